// Stand-in for the Huawei ads SDK (com.huawei.openalliance.ad.inter.HiAdSplash).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

import stubs.AdInventory;

/**
 * Splash settings, one per process: the slogan time after which a loaded splash is dismissed, and
 * whether a splash slot has an ad in stubs.AdInventory.
 */
public class HiAdSplash {
    private static HiAdSplash instance;

    private int sloganDefTime = 2000;

    private HiAdSplash() {
    }

    public static synchronized HiAdSplash getInstance(Context context) {
        if (instance == null) {
            instance = new HiAdSplash();
        }
        return instance;
    }

    /** Milliseconds a loaded splash shows before it is dismissed. */
    public void setSloganDefTime(int millis) {
        sloganDefTime = millis;
    }

    public int getSloganDefTime() {
        return sloganDefTime;
    }

    /** True when one of the param's ad ids has an ad in the inventory. */
    public boolean isAvailable(AdSlotParam param) {
        for (String adId : param.getAdIds()) {
            if (AdInventory.get(adId) != null) {
                return true;
            }
        }
        return false;
    }
}
