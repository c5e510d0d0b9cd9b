// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.listeners.BannerAdListener).
package com.huawei.openalliance.ad.inter.listeners;

/** Events of a banner ad (PPSBannerView). */
public interface BannerAdListener {
    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdLoaded();
}
