// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.NativeAdLoader).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.AdInventory;

/**
 * Loads native ads from stubs.AdInventory. loadAds answers later on the main looper: the ad of each
 * slot that has one, keyed by slot id, or AdInventory.NO_FILL when none has.
 */
public class NativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** The inventory holds one ad per slot, so each list has that one ad whatever count asks. */
    public void loadAds(int count, boolean test) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, List<INativeAd>> ads = new HashMap<>();
                for (String adId : adIds) {
                    AdInventory.Ad ad = AdInventory.get(adId);
                    if (ad != null) {
                        List<INativeAd> list = new ArrayList<>();
                        list.add(new NativeAd(ad));
                        ads.put(adId, list);
                    }
                }
                if (ads.isEmpty()) {
                    listener.onAdFailed(AdInventory.NO_FILL);
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }
}
