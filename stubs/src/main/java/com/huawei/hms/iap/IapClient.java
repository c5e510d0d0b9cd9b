// Stand-in for the Huawei IAP SDK (com.huawei.hms.iap): the in-app purchase client.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import stubs.HmsState;

/**
 * Answers from stubs.HmsState: env ready unless a failure code is set; the purchase page's
 * result is cancelled unless the next purchase was set paid; owned purchases are those added.
 */
public class IapClient {

    public Task<IsEnvReadyResult> isEnvReady() {
        int code = HmsState.envFailureCode;
        if (code != 0) {
            Intent resolution = new Intent(HmsState.ACTION_RESOLUTION);
            resolution.putExtra("statusCode", code);
            return Task.forException(new IapApiException(new Status(code, "env not ready: " + code, resolution)));
        }
        return Task.forResult(new IsEnvReadyResult(0));
    }

    /**
     * The result's status resolves to the purchase page for the product and payload asked; a
     * product that is owned and not yet consumed fails with 60051.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        for (String json : HmsState.ownedPurchases()) {
            if (req.getProductId().equals(productId(json))) {
                return Task.forException(new IapApiException(new Status(60051, "product already owned")));
            }
        }
        Intent page = new Intent(HmsState.ACTION_PURCHASE);
        page.putExtra("productId", req.getProductId());
        page.putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", page)));
    }

    /**
     * Reads the purchase page's intent: cancelled, unless the next purchase was set paid; then the
     * purchase of that intent's product and payload is owned until consumed.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (!HmsState.nextPurchasePaid) {
            return new PurchaseResultInfo(HmsState.PURCHASE_CANCELLED, null);
        }
        HmsState.nextPurchasePaid = false;
        String json = HmsState.addOwnedPurchase(data.getStringExtra("productId"), data.getStringExtra("developerPayload"));
        return new PurchaseResultInfo(0, json);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> dataList = HmsState.ownedPurchases();
        List<String> signatures = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (String json : dataList) {
            signatures.add(HmsState.sign(json));
            items.add(productId(json));
        }
        return Task.forResult(new OwnedPurchasesResult(0, dataList, signatures, items));
    }

    private static String productId(String purchaseJson) {
        try {
            return new InAppPurchaseData(purchaseJson).getProductId();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Succeeds and removes the owned purchase with the request's token. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        HmsState.consumeOwnedPurchase(req.getPurchaseToken());
        return Task.forResult(new ConsumeOwnedPurchaseResult(0));
    }
}
