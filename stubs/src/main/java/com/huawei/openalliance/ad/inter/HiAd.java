// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.HiAd).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

/** The ads SDK's entry: one per process; initialize marks the SDK initialized. */
public class HiAd {
    private static HiAd instance;

    private boolean initialized;

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    /** Log settings; the stand-in logs nothing, so they are accepted and not used. */
    public void initLog(boolean enable, int level) {
    }

    public void initialize() {
        initialized = true;
    }

    /** Whether initialize has been called. */
    public boolean isInitialized() {
        return initialized;
    }
}
