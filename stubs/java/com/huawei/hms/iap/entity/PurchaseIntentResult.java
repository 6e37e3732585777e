/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): a purchase intent, whose
 * status's resolution opens the checkout. It carries no signed payment data.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {

    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentData() {
        return null;
    }

    public String getPaymentSignature() {
        return null;
    }
}
