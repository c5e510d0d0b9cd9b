package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Base of the native ad data handed to the host. The host shows the data in a view of its own and
 * registers that view here; the ad network's listener binds the ad to it.
 */
public abstract class NativeData {
    private RegisterListener registerListener;

    public void setRegisterListener(RegisterListener listener) {
        registerListener = listener;
    }

    /**
     * Called by the host with its ad view; handed on to the listener, if one is set.
     */
    public void registerAd(ViewGroup adView, List<View> clickableViews, FrameLayout.LayoutParams layoutParams) {
        if (registerListener != null) {
            registerListener.registerAd(adView, clickableViews, layoutParams);
        }
    }

    public interface RegisterListener {
        void registerAd(ViewGroup adView, List<View> clickableViews, FrameLayout.LayoutParams layoutParams);
    }
}
