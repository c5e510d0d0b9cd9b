/*
 * Login callback that calls pay() again with the parked pay's activity and params, repeating the
 * throttle and the environment check.
 */
package com.brilavan.pay.huawei.agents;

class ResumePayAction
        implements HuaweiAgent.LoginCallback
{
    ResumePayAction(EnvCheckListener listener)
    {
        this.listener = listener;
    }

    public void invoke() {
        listener.huaweiAgent.pay(listener.activity, listener.payParams);
    }

    final EnvCheckListener listener;
}
