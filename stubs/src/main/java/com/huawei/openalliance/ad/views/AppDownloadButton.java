// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.views.AppDownloadButton).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;

/**
 * Download button of a native app ad; PPSNativeView.register(AppDownloadButton) binds the ad. A
 * click tells the click action listener onClickActionValid when an ad is bound, else
 * onClickActionFailed.
 */
public class AppDownloadButton extends Button {
    private INativeAd nativeAd;
    private OnClickActionListener clickActionListener;

    public AppDownloadButton(Context context) {
        super(context);
    }

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setNativeAd(INativeAd ad) {
        nativeAd = ad;
    }

    /** The bound ad, or null. */
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    /** Shows the bound ad's call to action as the button text, when it has one. */
    public void refreshStatus() {
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getCta())) {
            setText(nativeAd.getCta());
        }
    }

    public void setClickActionListener(OnClickActionListener listener) {
        clickActionListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (clickActionListener != null) {
            if (nativeAd != null) {
                clickActionListener.onClickActionValid(this);
            } else {
                clickActionListener.onClickActionFailed(this);
            }
        }
        return handled;
    }
}
