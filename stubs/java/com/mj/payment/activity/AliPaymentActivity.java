/*
 * Stand-in for the Ali TV (YunOS) billing screen (its pay SDK is not in this build): closes at once
 * as unpaid, see ChannelPaymentStandIn.
 */
package com.mj.payment.activity;

public class AliPaymentActivity extends ChannelPaymentStandIn {
}
