// Stand-in for the Huawei IAP SDK (com.huawei.hms.iap.entity): request for the owned purchases.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
