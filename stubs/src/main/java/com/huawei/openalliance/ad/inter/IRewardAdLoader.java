// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.IRewardAdLoader).
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

/** Loads rewarded ads for its slot ids. */
public interface IRewardAdLoader {
    void setListener(RewardAdListener listener);

    void loadAds(int count, boolean test);
}
