// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.listeners.NativeAdListener).
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

/** Result of a native ad load (NativeAdLoader): the ads keyed by slot id, or an error code. */
public interface NativeAdListener {
    void onAdsLoaded(Map<String, List<INativeAd>> ads);

    void onAdFailed(int errorCode);
}
