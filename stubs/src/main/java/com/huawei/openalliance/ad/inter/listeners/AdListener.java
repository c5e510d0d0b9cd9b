// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.listeners.AdListener).
package com.huawei.openalliance.ad.inter.listeners;

/** Events of a splash ad (PPSSplashView). */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdDismissed();
}
