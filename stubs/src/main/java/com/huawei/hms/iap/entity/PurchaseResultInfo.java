// Stand-in for the Huawei IAP SDK (com.huawei.hms.iap.entity): result of the purchase page.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int returnCode;
    private final String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /** The purchase JSON when paid, else null. */
    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
