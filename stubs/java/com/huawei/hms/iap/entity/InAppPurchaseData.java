/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): a purchase's data, read
 * from its JSON text.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public long getPrice() {
        return data.optLong("price");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public String getPayOrderId() {
        return data.optString("payOrderId");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }
}
