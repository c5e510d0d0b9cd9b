// Stand-in for the HMS games SDK (com.huawei.hms.jos.games.buoy): the floating buoy window.
package com.huawei.hms.jos.games.buoy;

import stubs.HmsState;

/** Draws nothing: the shown state is kept in HmsState.floatWindowShown. */
public class BuoyClient {

    public void showFloatWindow() {
        HmsState.floatWindowShown = true;
    }

    public void hideFloatWindow() {
        HmsState.floatWindowShown = false;
    }

    public boolean isFloatWindowShown() {
        return HmsState.floatWindowShown;
    }
}
