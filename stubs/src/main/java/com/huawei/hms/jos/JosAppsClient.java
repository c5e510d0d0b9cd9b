// Stand-in for the HMS JOS SDK (com.huawei.hms.jos): game services init.
package com.huawei.hms.jos;

import stubs.HmsState;

public class JosAppsClient {

    JosAppsClient() {
    }

    /** Records the init in HmsState.josInited. */
    public void init() {
        HmsState.josInited = true;
    }
}
