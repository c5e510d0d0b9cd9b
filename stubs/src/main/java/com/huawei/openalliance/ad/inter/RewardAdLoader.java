// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.RewardAdLoader).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.AdInventory;

/**
 * Loads rewarded ads from stubs.AdInventory. loadAds answers later on the main looper: the ad of
 * each slot that has one, keyed by slot id, or AdInventory.NO_FILL when none has.
 */
public class RewardAdLoader implements IRewardAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** The inventory holds one ad per slot, so each list has that one ad whatever count asks. */
    @Override
    public void loadAds(int count, boolean test) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, List<IRewardAd>> ads = new HashMap<>();
                for (String adId : adIds) {
                    AdInventory.Ad ad = AdInventory.get(adId);
                    if (ad != null) {
                        List<IRewardAd> list = new ArrayList<>();
                        list.add(new RewardAd(ad));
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
