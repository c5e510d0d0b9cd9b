/*
 * Opens the interactive sign-in intent for the listener's activity; it is posted to the UI thread
 * after silent sign-in fails.
 */
package com.brilavan.pay.huawei.agents;

class SignInRetryRunnable
        implements Runnable
{
    SignInRetryRunnable(SilentSignInFailureListener listener)
    {
        this.listener = listener;
    }

    public void run() {
        listener.huaweiAgent.startSignInIntent(listener.activity);
    }

    final SilentSignInFailureListener listener;
}
