/*
 * Stand-in for the Huawei HMS update SDK (com.huawei.updatesdk): the description of a newer version.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
