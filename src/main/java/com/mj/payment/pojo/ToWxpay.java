/*
 * Read-only holder of the seven WeChat app-pay values, filled by key name from the "toWxpay"
 * object. All of them are strings, including timestamp.
 */
package com.mj.payment.pojo;

/** WeChat pay parameters (getPayInfo "toWxpay"); the key is "packages", not WeChat's "package". */
public class ToWxpay {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * A Java field cannot be named package because that is a reserved word, so the value is
     * carried under this name.
     */
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
