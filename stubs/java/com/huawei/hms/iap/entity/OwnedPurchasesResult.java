/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): the user's purchases, with
 * their signatures (none here).
 */
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {

    /**
     * Both lists start empty here, while HMS fills them with the owned purchases.
     */
    private final List<String> inAppPurchaseDataList = new ArrayList<>();
    private final List<String> inAppSignature = new ArrayList<>();

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
