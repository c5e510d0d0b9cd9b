// Stand-in for the Huawei update SDK (com.huawei.updatesdk.service.appmgr.bean): an offered update.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Holds an offered update's package name and version name, both set once at construction.
 */
public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String packageName;
    private final String versionName;

    public ApkUpgradeInfo(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }
}
