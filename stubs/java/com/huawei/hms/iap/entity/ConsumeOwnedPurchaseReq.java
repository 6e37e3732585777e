/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): a request to consume a purchase.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {

    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
