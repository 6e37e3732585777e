/*
 * Adds the three power_ fields to SetPriceApk. Gson also fills inherited private fields, so one
 * reply entry fills both levels.
 */
package com.mj.payment.pojo;

/** One product of the new price list (getSetPriceV2): a SetPriceApk for a stage, grade and subject. */
public class SetPriceApkV2 extends SetPriceApk {
    private String power_stage;
    private String power_grade;
    private String power_subject;

    public String getPower_stage() {
        return power_stage;
    }

    public String getPower_grade() {
        return power_grade;
    }

    public String getPower_subject() {
        return power_subject;
    }
}
