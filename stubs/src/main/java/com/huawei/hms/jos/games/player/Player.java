// Stand-in for the HMS games SDK (com.huawei.hms.jos.games.player): the current player.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String openId;
    private final int level;
    private final String signTs;
    private final String playerSign;

    public Player(String playerId, String openId, int level, String signTs, String playerSign) {
        this.playerId = playerId;
        this.openId = openId;
        this.level = level;
        this.signTs = signTs;
        this.playerSign = playerSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }

    public int getLevel() {
        return level;
    }

    /** When the signature was issued (milliseconds, decimal). */
    public String getSignTs() {
        return signTs;
    }

    /** Signature over playerId and signTs, checked by stubs.LoginVerifyServer. */
    public String getPlayerSign() {
        return playerSign;
    }

    @Override
    public String toString() {
        return "Player{playerId=" + playerId + ", openId=" + openId + ", level=" + level + ", signTs=" + signTs + "}";
    }
}
