/*
 * Starts the HiAd SDK at most once per process through a lazily created singleton, with both
 * methods synchronized.
 */
package ads.huawei;

import android.content.Context;

import com.huawei.openalliance.ad.inter.HiAd;

/**
 * Initializes the Huawei ads SDK once per process; later calls do nothing.
 */
public class AdSdkInitializer {
    private static AdSdkInitializer instance = null;

    private boolean initialized = false;

    public static synchronized AdSdkInitializer getInstance() {
        if (instance == null) {
            instance = new AdSdkInitializer();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before initialize(), so if that call throws, later calls still return
        // early.
        initialized = true;
        HiAd.getInstance(context).initialize();
    }
}
