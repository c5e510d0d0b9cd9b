// Stand-in for the HMS games SDK (com.huawei.hms.jos.games): the players client.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;

import stubs.HmsState;

public class PlayersClient {

    PlayersClient() {
    }

    /**
     * The player of HmsState.playerId, signed now: the signature is HmsState.playerSign(playerId, ts),
     * or a wrong one when HmsState.badPlayerSign is set.
     */
    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        String playerId = HmsState.playerId;
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = HmsState.badPlayerSign ? HmsState.playerSign(playerId, ts + "-wrong") : HmsState.playerSign(playerId, ts);
        return Task.forResult(new Player(playerId, HmsState.openId(), HmsState.playerLevel, ts, sign));
    }

    /**
     * Real-name and adult unless HmsState.playerMinor; fails with HmsState.playerInfoFailureCode
     * when set. Play duration is not tracked by the stand-in (0).
     */
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        int code = HmsState.playerInfoFailureCode;
        if (code != 0) {
            return Task.forException(new ApiException(new Status(code, "player info failed: " + code)));
        }
        return Task.forResult(new PlayerExtraInfo(true, !HmsState.playerMinor, HmsState.openId(), 0));
    }
}
