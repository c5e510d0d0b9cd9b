// Stand-in for the Huawei IAP SDK (com.huawei.hms.iap.entity): the purchases owned, not consumed.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final int returnCode;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;
    private final List<String> itemList;

    public OwnedPurchasesResult(int returnCode, List<String> inAppPurchaseDataList,
                                List<String> inAppSignature, List<String> itemList) {
        this.returnCode = returnCode;
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
        this.itemList = itemList;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /** Purchase JSON, one per owned purchase. */
    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    /** Signature of each purchase JSON, same order. */
    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    /** Product id of each purchase, same order. */
    public List<String> getItemList() {
        return itemList;
    }
}
