// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.views.PPSSplashView).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

import stubs.AdInventory;

/**
 * Splash ad view. loadAd answers later on the main looper: loaded when one of the slot param's ad
 * ids has an ad in stubs.AdInventory, then dismissed after HiAdSplash's slogan time; else failed
 * with AdInventory.NO_FILL.
 */
public class PPSSplashView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSlotParam adSlotParam;
    private int logoResId;
    private int mediaNameResId;
    private AdListener listener;

    public PPSSplashView(Context context) {
        super(context);
    }

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setLogoResId(int resId) {
        logoResId = resId;
    }

    public void setMediaNameResId(int resId) {
        mediaNameResId = resId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HiAdSplash splash = HiAdSplash.getInstance(getContext());
                if (!splash.isAvailable(adSlotParam)) {
                    listener.onAdFailedToLoad(AdInventory.NO_FILL);
                    return;
                }
                listener.onAdLoaded();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, splash.getSloganDefTime());
            }
        });
    }
}
