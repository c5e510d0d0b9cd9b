// Stand-in for the HMS JOS SDK (com.huawei.hms.jos): entry point.
package com.huawei.hms.jos;

import android.app.Activity;

public final class JosApps {
    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
