package com.brilavan.pay.huawei.agents;

import android.app.Activity;
import android.os.Handler;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.playtime.rules.PlayTimeRules;

import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.brilavan.core.common.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PlayerInfoListener
        implements OnSuccessListener<PlayerExtraInfo>
{
    PlayerInfoListener(HuaweiAgent huaweiagent, Activity activity1)
    {
        huaweiAgent = huaweiagent;
        activity = activity1;
    }

    public void onSuccess(PlayerExtraInfo playerextrainfo) {
        if (playerextrainfo != null) {
            LogUtil.d(huaweiAgent.TAG, (new StringBuilder()).append("IsRealName: ").append(playerextrainfo.getIsRealName()).append(", IsAdult: ").append(playerextrainfo.getIsAdult()).append(", PlayerId: ").append(playerextrainfo.getOpenId()).append(", PlayerDuration: ").append(playerextrainfo.getPlayerDuration()).toString());
            if (!playerextrainfo.getIsAdult() && huaweiAgent.getIndulgeStatus() == 1) {
                if (PlayTimeRules.isPlayTimeAllowed()) {
                    // 允许游戏时段内，延迟到21:00弹出防沉迷弹窗
                    long currentTimeMillis = System.currentTimeMillis();
                    Date date = new Date(currentTimeMillis);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    String formatTimeStr = simpleDateFormat.format(date);
                    try {
                        long currentTimeMillisLong = simpleDateFormat.parse(formatTimeStr).getTime();
                        long startTimeMillisLong = simpleDateFormat.parse("21:00:00").getTime();
                        new Handler().postDelayed(new IndulgeDialogRunnable(this), startTimeMillisLong - currentTimeMillisLong);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.d(huaweiAgent.TAG, "The player is underage");
                    huaweiAgent.showIndulgeDialog(activity);
                }
            }
        } else {
            LogUtil.d(huaweiAgent.TAG, "Player extra info is empty.");
        }
        if (huaweiAgent.loginCallback != null) {
            huaweiAgent.loginCallback.invoke();
            huaweiAgent.loginCallback = null;
        }
    }

    final HuaweiAgent huaweiAgent;
    final Activity activity;
}
