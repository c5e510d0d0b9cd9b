// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.listeners.RewardAdListener).
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

/** Result of a rewarded ad load (RewardAdLoader): the ads keyed by slot id, or an error code. */
public interface RewardAdListener {
    void onAdFailed(int errorCode);

    void onAdsLoaded(Map<String, List<IRewardAd>> ads);
}
