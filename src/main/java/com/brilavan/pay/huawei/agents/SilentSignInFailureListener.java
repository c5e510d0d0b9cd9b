/*
 * Decides what follows a failed silent sign-in. Status 907135003 is ignored. With forced login on,
 * or status 2002, signVerified is reset and the sign-in intent opens on the UI thread; otherwise
 * the game is told login succeeded and any waiting pay fails with the status code.
 */
package com.brilavan.pay.huawei.agents;

import android.app.Activity;

import com.huawei.hmf.tasks.OnFailureListener;

import com.huawei.hms.common.ApiException;
import com.brilavan.core.common.utils.LogUtil;

class SilentSignInFailureListener
        implements OnFailureListener
{
    SilentSignInFailureListener(HuaweiAgent huaweiAgent, Activity activity)
    {
        this.huaweiAgent = huaweiAgent;
        this.activity = activity;
    }

    public void onFailure(Exception exception) {
        // Failures that are not ApiException are ignored.
        if (exception instanceof ApiException) {
            int statusCode = ((ApiException) exception).getStatusCode();
            LogUtil.e(HuaweiAgent.TAG, "silent sign in fail, status: " + statusCode);
            if (statusCode != 907135003) if (huaweiAgent.isForceLoginEnabled() || statusCode == 2002) {
                huaweiAgent.signVerified = false;
                activity.runOnUiThread(new SignInRetryRunnable(this));
            } else {
                huaweiAgent.notifySocialLoginSuccess();
                huaweiAgent.failPendingPay(statusCode + "");
            }
        }
    }

    final HuaweiAgent huaweiAgent;
    final Activity activity;
}
