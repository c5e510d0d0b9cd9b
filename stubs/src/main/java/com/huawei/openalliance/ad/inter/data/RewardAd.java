// Stand-in for the Huawei ads SDK: the rewarded ad that RewardAdLoader serves, backed by a
// stubs.AdInventory ad.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import stubs.AdInventory;

/**
 * A rewarded ad read from an inventory ad. show reports, each later on the main looper: shown, then
 * completed, rewarded and closed when the inventory ad says the viewer watches to the end, else
 * only closed.
 */
public class RewardAd implements IRewardAd {
    private final AdInventory.Ad ad;

    public RewardAd(AdInventory.Ad ad) {
        this.ad = ad;
    }

    @Override
    public void show(Activity activity, final IRewardAdStatusListener listener) {
        final boolean watchToEnd = ad.watchToEnd;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (watchToEnd) {
                            listener.onAdCompleted();
                            listener.onRewarded();
                        }
                        listener.onAdClosed();
                    }
                });
            }
        });
    }
}
