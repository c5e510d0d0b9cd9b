// Stand-in for the HMS analytics utility (com.huawei.hms.support.hianalytics): nothing is sent.
package com.huawei.hms.support.hianalytics;

public final class HiAnalyticsUtils {
    private static final HiAnalyticsUtils INSTANCE = new HiAnalyticsUtils();

    private boolean logEnabled;

    private HiAnalyticsUtils() {
    }

    public static HiAnalyticsUtils getInstance() {
        return INSTANCE;
    }

    public void enableLog() {
        logEnabled = true;
    }
}
