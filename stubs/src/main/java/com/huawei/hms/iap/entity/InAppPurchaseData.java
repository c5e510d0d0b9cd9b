// Stand-in for the Huawei IAP SDK (com.huawei.hms.iap.entity): a purchase read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads only product id, token, payload and state from the JSON; missing keys give empty strings
 * and a state of -1.
 */
public class InAppPurchaseData {
    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;
    private final int purchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
        purchaseToken = object.optString("purchaseToken");
        developerPayload = object.optString("developerPayload");
        purchaseState = object.optInt("purchaseState", -1);
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
