/*
 * Holds only the status reply's result code as a string; other reply fields are not kept.
 */
package com.mj.tv.appstore.pojo;

/** Activity (promotion) status: "0001".."0005" or open. */
public class ActivityDataBean {
    private String result;

    public String getResult() {
        return result;
    }
}
