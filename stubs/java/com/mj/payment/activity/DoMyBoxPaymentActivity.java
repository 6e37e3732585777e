/*
 * Stand-in for the DoMyBox billing screen (its pay SDK is not in this build): closes at once
 * as unpaid, see ChannelPaymentStandIn.
 */
package com.mj.payment.activity;

public class DoMyBoxPaymentActivity extends ChannelPaymentStandIn {
}
