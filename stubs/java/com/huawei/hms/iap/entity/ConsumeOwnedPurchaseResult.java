/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): a consumed purchase.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
