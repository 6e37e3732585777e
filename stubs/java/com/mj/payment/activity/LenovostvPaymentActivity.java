/*
 * Stand-in for the Lenovo billing screen (its pay SDK is not in this build): closes at once
 * as unpaid, see ChannelPaymentStandIn.
 */
package com.mj.payment.activity;

public class LenovostvPaymentActivity extends ChannelPaymentStandIn {
}
