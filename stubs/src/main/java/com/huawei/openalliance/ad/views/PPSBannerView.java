// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.views.PPSBannerView).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

import stubs.AdInventory;

/**
 * Banner ad view. loadAd answers later on the main looper: loaded when the slot has an ad in
 * stubs.AdInventory, else failed with AdInventory.NO_FILL.
 */
public class PPSBannerView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerSize bannerSize;
    private BannerAdListener listener;

    public PPSBannerView(Context context) {
        super(context);
    }

    public PPSBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AdInventory.get(adId) != null) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdInventory.NO_FILL);
                }
            }
        });
    }
}
