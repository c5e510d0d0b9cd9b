// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.InterstitialAd).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

import stubs.AdInventory;

/**
 * An interstitial ad served from stubs.AdInventory. loadAd answers later on the main looper:
 * loaded when the slot has an ad, else failed with AdInventory.NO_FILL. show reports opened, then
 * closed, each later; a shown ad is used up (isLoaded turns false).
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AdInventory.get(adId) != null) {
                    loaded = true;
                    listener.onAdLoaded();
                } else {
                    loaded = false;
                    listener.onAdFailed(AdInventory.NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed();
                    }
                });
            }
        });
    }
}
