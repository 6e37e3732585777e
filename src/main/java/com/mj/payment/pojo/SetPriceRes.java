/*
 * Wraps the array under the reply's "result" key; getResult is null when that key is missing.
 */
package com.mj.payment.pojo;

import java.util.List;

/** The price list reply (getSetPrice). */
public class SetPriceRes {
    private List<SetPriceApk> result;

    public List<SetPriceApk> getResult() {
        return result;
    }
}
