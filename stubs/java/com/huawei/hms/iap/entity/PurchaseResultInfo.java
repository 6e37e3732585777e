/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): the checkout's result
 * (0 paid, 60000 cancelled, -1 failed); an unpaid result carries no purchase data.
 */
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {

    private final int returnCode;

    public PurchaseResultInfo(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * This is null even for a paid result (code 0), while HMS returns the purchase JSON then.
     */
    public String getInAppPurchaseData() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }
}
