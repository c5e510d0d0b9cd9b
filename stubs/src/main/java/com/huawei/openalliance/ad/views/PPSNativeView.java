// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.views.PPSNativeView).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;

import java.util.List;

/**
 * Container of a native ad's views. register binds the ad; with a NativeVideoView the ad is handed
 * to it, which plays it. register(AppDownloadButton) binds the ad to the button when the bound ad
 * is a download app.
 */
public class PPSNativeView extends RelativeLayout {
    private INativeAd nativeAd;
    private List<View> clickableViews;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        nativeAd = ad;
    }

    public void register(INativeAd ad, NativeVideoView videoView) {
        nativeAd = ad;
        videoView.play(ad);
    }

    public void register(INativeAd ad, List<View> clickableViews, NativeVideoView videoView) {
        this.clickableViews = clickableViews;
        register(ad, videoView);
    }

    /**
     * True, with the bound ad handed to the button, when an ad is bound and it is a download app;
     * else false and the button stays unbound.
     */
    public boolean register(AppDownloadButton button) {
        if (nativeAd instanceof NativeAd && ((NativeAd) nativeAd).isDownloadApp()) {
            button.setNativeAd(nativeAd);
            return true;
        }
        return false;
    }

    /** The bound ad, or null. */
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    /** The clickable views given with the last register that took them, or null. */
    public List<View> getClickableViews() {
        return clickableViews;
    }
}
