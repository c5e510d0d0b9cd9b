package com.brilavan.core.kinetic.common.param;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The app's parameters: the app id the host sets, the package name of CoreManager's context.
 */
public class Utils {
    private static String appId = "";

    public static void set_appid(String id) {
        appId = id;
    }

    public static String get_appid() {
        return appId;
    }

    public static String get_package_name() {
        return CoreManager.getInstance().getContext().getPackageName();
    }
}
