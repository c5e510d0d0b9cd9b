/*
 * Delayed task that shows the agent's minor dialog on the activity held by the PlayerInfoListener
 * that scheduled it.
 */
package com.brilavan.pay.huawei.agents;

class IndulgeDialogRunnable
        implements Runnable
{
    IndulgeDialogRunnable(PlayerInfoListener listener)
    {
        this.listener = listener;
    }

    public void run() {
        listener.huaweiAgent.showIndulgeDialog(listener.activity);
    }

    final PlayerInfoListener listener;
}
