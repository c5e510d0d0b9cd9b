// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.views.NativeVideoView).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

/**
 * Video view of a native ad. When PPSNativeView hands it an ad it plays it: later on the main
 * looper onVideoStart, then onVideoComplete.
 */
public class NativeVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoEventListener listener;
    private INativeAd nativeAd;

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoEventListener(VideoEventListener listener) {
        this.listener = listener;
    }

    /** The ad last handed over to play, or null. */
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    /** Plays the ad; the listener set at each event's time hears of it. */
    void play(INativeAd ad) {
        nativeAd = ad;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoStart();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }
                });
            }
        });
    }

    public interface VideoEventListener {
        void onControlPanelHide(boolean autoHide, int hideDelay);

        void onControlPanelShow(boolean autoShow, int showDelay);

        void onVideoComplete();

        void onVideoMute(boolean muted);

        void onVideoPause();

        void onVideoStart();

        void onVideoStop();
    }
}
