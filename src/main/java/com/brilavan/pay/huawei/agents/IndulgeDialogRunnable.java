package com.brilavan.pay.huawei.agents;

class IndulgeDialogRunnable
        implements Runnable
{
    IndulgeDialogRunnable(PlayerInfoListener playerinfolistener)
    {
        listener = playerinfolistener;
    }

    public void run() {
        listener.huaweiAgent.showIndulgeDialog(listener.activity);
    }

    final PlayerInfoListener listener;
}
