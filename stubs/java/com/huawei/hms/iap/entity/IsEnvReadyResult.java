/*
 * Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap.entity): the IAP environment is ready.
 */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
