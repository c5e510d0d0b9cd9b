package com.brilavan.core.common.ui;

import android.content.Context;

public class DipUtils {
    /**
     * dip to pixels at the context's display density, rounded.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dipValue * density);
    }
}
