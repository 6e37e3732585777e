/*
 * Stand-in for the LeTV billing screen (its pay SDK is not in this build): closes at once
 * as unpaid, see ChannelPaymentStandIn.
 */
package com.mj.payment.activity;

public class LePaymentActivity extends ChannelPaymentStandIn {
}
