/*
 * All fields are static, so the payment strings form one process-wide set shared by every
 * instance, and Java serialization writes none of them.
 */
package com.lenovo.stv.payment.c;

import java.io.Serializable;

/**
 * 调用pay接口需要的支付参数
 */
public class PayParams implements Serializable {
    public static String partnerId;
    public static String sign;
    public static String nonce;
    public static String timestamp;
    public static String returnUrl;
    public static String channel;
    public static String subject;
    public static String body;
    public static String tradeType;
}
