// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.data.IRewardAd).
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/** A loaded rewarded ad. */
public interface IRewardAd {
    /** Plays the ad; the listener hears of it later on the main looper. */
    void show(Activity activity, IRewardAdStatusListener listener);
}
