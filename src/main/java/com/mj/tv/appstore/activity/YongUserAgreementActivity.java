/*
 * Loads one of two fixed web pages into a WebView, picking the page by the channel type inherited
 * from BaseActivity.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

public class YongUserAgreementActivity extends BaseActivity {

    private WebView webView ;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement_private);
        ActivityStack.getInstance().add(new SoftReference<>(this));
        webView = findViewById(R.id.web_view);
        // Any channelType containing "BH" anywhere, not only one equal to it, gets the first page.
        if(channelType.contains("BH")){
            webView.loadUrl("http://static.vendor.example/userPrivacyPolicyBh.html");
        }else {
            webView.loadUrl("http://static.vendor.example/userPrivacyPolicy.html");
        }
    }
}
