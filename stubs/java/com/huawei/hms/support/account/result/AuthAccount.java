/*
 * Stand-in for the Huawei HMS account sign-in SDK: a signed-in Huawei account. The stand-in
 * never signs anyone in, so no instance is ever handed out.
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private String displayName;
    private int accountFlag;

    public String getDisplayName() {
        return displayName;
    }

    public int getAccountFlag() {
        return accountFlag;
    }
}
