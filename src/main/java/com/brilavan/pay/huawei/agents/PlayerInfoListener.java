/*
 * Handles the player's extra info after a server-verified login. For a non-adult with indulge
 * status 1, it shows the minor dialog at once when outside allowed play time, or otherwise
 * schedules it for 21:00 through IndulgeDialogRunnable. Whatever the info, it then runs and clears
 * the agent's loginCallback, which is how a pay parked by EnvCheckListener resumes.
 */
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
    PlayerInfoListener(HuaweiAgent huaweiAgent, Activity activity)
    {
        this.huaweiAgent = huaweiAgent;
        this.activity = activity;
    }

    public void onSuccess(PlayerExtraInfo extraInfo) {
        if (extraInfo != null) {
            LogUtil.d(HuaweiAgent.TAG, "IsRealName: " + extraInfo.getIsRealName() + ", IsAdult: " + extraInfo.getIsAdult()
                    + ", PlayerId: " + extraInfo.getOpenId() + ", PlayerDuration: " + extraInfo.getPlayerDuration());
            if (!extraInfo.getIsAdult() && huaweiAgent.getIndulgeStatus() == 1) {
                if (PlayTimeRules.isPlayTimeAllowed()) {
                    // 允许游戏时段内，延迟到21:00弹出防沉迷弹窗
                    long currentTimeMillis = System.currentTimeMillis();
                    Date date = new Date(currentTimeMillis);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    String formatTimeStr = simpleDateFormat.format(date);
                    try {
                        // Both times are parsed back from HH:mm:ss, so they share the same date
                        // base and their difference is the delay. For example, at 19:30:00 the
                        // delay is 1.5 h, or 5,400,000 ms.
                        long currentTimeMillisLong = simpleDateFormat.parse(formatTimeStr).getTime();
                        long startTimeMillisLong = simpleDateFormat.parse("21:00:00").getTime();
                        // new Handler() binds to the calling thread's looper, so the dialog is
                        // shown on that thread.
                        new Handler().postDelayed(new IndulgeDialogRunnable(this), startTimeMillisLong - currentTimeMillisLong);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.d(HuaweiAgent.TAG, "The player is underage");
                    huaweiAgent.showIndulgeDialog(activity);
                }
            }
        } else {
            LogUtil.d(HuaweiAgent.TAG, "Player extra info is empty.");
        }
        // Runs whether the info was null, adult or minor, so a parked pay resumes even while a
        // minor dialog is pending.
        if (huaweiAgent.loginCallback != null) {
            huaweiAgent.loginCallback.invoke();
            huaweiAgent.loginCallback = null;
        }
    }

    final HuaweiAgent huaweiAgent;
    final Activity activity;
}
