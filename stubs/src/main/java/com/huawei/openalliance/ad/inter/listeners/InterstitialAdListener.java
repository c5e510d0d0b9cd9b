// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener).
package com.huawei.openalliance.ad.inter.listeners;

/** Events of an interstitial ad (InterstitialAd). */
public interface InterstitialAdListener {
    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdLoaded();

    void onAdOpened();

    void onAdClicked();
}
