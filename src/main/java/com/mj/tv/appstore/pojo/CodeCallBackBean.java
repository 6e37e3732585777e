/*
 * Holds a scan's state code and message; state reads 0 and the message null until filled.
 */
package com.mj.tv.appstore.pojo;

/** Scan callback state (queryCodeCallback): 1 scanned, 2 done with result_msg. */
public class CodeCallBackBean {
    private int state;
    private String result_msg;

    public int getState() {
        return state;
    }

    public String getResult_msg() {
        return result_msg;
    }
}
