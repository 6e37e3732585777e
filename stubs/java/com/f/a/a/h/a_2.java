/*
 * Stand-in for the WeChat open SDK's payment request (obfuscated name com.f.a.a.h.a_2, PayReq).
 */
package com.f.a.a.h;

public class a_2 {
    public String appId;
    public String partnerId;
    /** prepayId */
    public String ceY;
    /** packageValue */
    public String ceZ;
    /** nonceStr */
    public String cdc;
    /** timeStamp */
    public String cdb;
    public String sign;
}
