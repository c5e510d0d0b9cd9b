package com.brilavan.pay.huawei.agents;

class SignInRetryRunnable
        implements Runnable
{
    SignInRetryRunnable(SilentSignInFailureListener silentsignfailurelistener)
    {
        listener = silentsignfailurelistener;
    }

    public void run() {
        listener.huaweiAgent.startSignInIntent(listener.activity);
    }

    final SilentSignInFailureListener listener;
}
