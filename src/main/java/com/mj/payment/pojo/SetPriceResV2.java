/*
 * Same wrapper shape as SetPriceRes, but typed to SetPriceApkV2 entries.
 */
package com.mj.payment.pojo;

import java.util.List;

/** The new price list reply (getSetPriceV2); the payment screen keeps only its grade's entries. */
public class SetPriceResV2 {
    private List<SetPriceApkV2> result;

    public List<SetPriceApkV2> getResult() {
        return result;
    }

    /**
     * The only setter among these beans; it lets a caller swap in another list after parsing.
     */
    public void setResult(List<SetPriceApkV2> result) {
        this.result = result;
    }
}
