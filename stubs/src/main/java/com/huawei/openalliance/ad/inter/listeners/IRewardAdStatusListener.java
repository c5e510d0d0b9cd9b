// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener).
package com.huawei.openalliance.ad.inter.listeners;

/** Events of a rewarded ad being shown (IRewardAd.show). */
public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onRewarded();

    void onAdCompleted();

    void onAdClosed();

    void onAdError(int errorCode, int extra);
}
