/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap): the IAP client. It answers unpaid:
 * the environment is ready, but the purchase intent's checkout screen (CheckoutActivity) closes as
 * cancelled, the user owns no purchases and there is nothing to consume.
 */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public class IapClient {

    /** The purchase result code the checkout screen puts in its result ("returnCode"). */
    public static final String RETURN_CODE = "returnCode";

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    /** A purchase intent whose resolution is the checkout screen. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent checkout = new Intent(context, CheckoutActivity.class);
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", checkout)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult());
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.forException(new IapApiException(new Status(60051, "no owned purchase to consume")));
    }

    /** The checkout screen's result; no result counts as a failure (-1). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data == null ? -1 : data.getIntExtra(RETURN_CODE, -1));
    }
}
