/*
 * Shared part of the stand-ins for the channel payment screens that Payment_V2_Activity opens (the
 * vendors' billing, not in this build): each closes at once as unpaid ("back" = 0), with the result
 * code Payment_V2_Activity takes (payRequestCode).
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mj.tv.appstore.activity.BaseActivity;

public abstract class ChannelPaymentStandIn extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TAG", getClass().getSimpleName() + ": 渠道支付不可用，未支付");
        Intent i = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("back", 0);
        i.putExtras(bd);
        setResult(payRequestCode.intValue(), i);
        finish();
    }
}
