// Stand-in for the Huawei IAP SDK (com.huawei.hms.iap.entity): a purchase page to start.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    /** Its resolution starts the purchase page. */
    public Status getStatus() {
        return status;
    }
}
