/*
 * Stand-in for the Funshion account SDK: an account saved on the device. The stand-in saves none.
 */
package com.funshion.sdk.account;

public class FunAccount {

    private int type;

    /** 1 for a Funshion account, other values for guest accounts. */
    public int getType() {
        return type;
    }
}
