package com.brilavan.ad.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The host's container over the game activity. Ad views go into one layer laid over the
 * activity's content, created on the first addADView.
 */
public class ADContainer {
    private final Activity activity;
    private FrameLayout layer;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Adds the view to the layer. A view without layout params sits at the bottom, full width,
     * where a banner goes. Every type of ad goes into the same layer.
     */
    public void addADView(View view, String type) {
        if (layer == null) {
            layer = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (view.getLayoutParams() != null) {
            layer.addView(view);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layer.addView(view, params);
        }
    }
}
