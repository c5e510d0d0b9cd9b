/*
 * Handles a successful IAP environment check for one pay request. If the fee table has an item for
 * the pay's id and price, the purchase starts at once when login is verified. Otherwise the pay is
 * parked as pending and a game login starts; its ResumePayAction callback retries the pay.
 */
package com.brilavan.pay.huawei.agents;

import android.app.Activity;

import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayParams;

class EnvCheckListener
        implements OnSuccessListener<IsEnvReadyResult>
{
    EnvCheckListener(HuaweiAgent huaweiAgent, PayParams payParams, Activity activity)
    {
        this.huaweiAgent = huaweiAgent;
        this.payParams = payParams;
        this.activity = activity;
    }

    public void onSuccess(IsEnvReadyResult result) {
        if (result != null) {
            LogUtil.i(HuaweiAgent.TAG, "result: " + result.getReturnCode());
            FeeInfo.FeeItem feeItem = huaweiAgent.mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
            // With no matching fee item, no purchase starts and the game receives no result for
            // this pay.
            if (feeItem != null) {
                // signVerified becomes true only after the login server accepts the player's
                // signature.
                if (!huaweiAgent.signVerified) {
                    huaweiAgent.pendingPayParams = payParams;
                    huaweiAgent.setLoginCallback(new ResumePayAction(this));
                    huaweiAgent.startGameLogin(activity);
                } else {
                    huaweiAgent.startPay(activity, payParams);
                }
            }
        }
    }

    final HuaweiAgent huaweiAgent;
    final PayParams payParams;
    final Activity activity;
}
