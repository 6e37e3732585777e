/*
 * A diagnostic page that shows the current request parameters, two remote images and the raw
 * responses of two API calls. The menu call and the index call each run on their own thread. They
 * post their JSON to the main-thread handler as message 100 and message 500, and each code fills
 * its own TextView. The two responses may arrive in either order.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.api.ApiClient;
import com.mj.sdk.config.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import java.lang.ref.SoftReference;

public class TestPageActivity extends BaseActivity {

    private TextView indexText;
    private ImageView codeImage;
    private TextView myDataText;
    private TextView paramText;
    private Integer pageIndex = 0;
    private ImageView image1;
    private ImageView image2;


    /**
     * Message 100 goes to indexText and message 500 goes to myDataText. A null or empty payload
     * shows the label prefix followed by "null". A payload that is not a String fails the cast,
     * and the exception message is shown instead.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        if (msg.obj == null) {
                            indexText.setText(RequestCodes.labelPrefix + "null");
                            return;
                        }
                        String menuJson = (String) msg.obj;
                        if (TextUtils.isEmpty(menuJson)) {
                            indexText.setText(RequestCodes.labelPrefix + "null");
                        } else {
                            indexText.setText(RequestCodes.labelPrefix + menuJson);
                        }

                    } catch (final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                indexText.setText(e.getMessage());
                            }
                        });
                    }
                    break;
                case 500:
                    try {
                        if (msg.obj == null) {
                            myDataText.setText(RequestCodes.labelPrefix + "null");
                            return;
                        }
                        String myJson = (String) msg.obj;
                        if (TextUtils.isEmpty(myJson)) {
                            myDataText.setText(RequestCodes.labelPrefix + "null");
                        } else {
                            myDataText.setText(RequestCodes.labelPrefix + myJson);
                        }
                    } catch (final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myDataText.setText(e.getMessage());
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_page);
        ActivityStack.getInstance().push(new SoftReference<Activity>(this));
        indexText = findViewById(R.id.index_data);
        codeImage = findViewById(R.id.iv_code);
        myDataText = findViewById(R.id.my_data);
        paramText = findViewById(R.id.tv_parm);
        // apkType, channelType, authManager and appVersionCode are not declared here and come from
        // BaseActivity. Fields are joined with "/", so missing stored ID and u_code values leave
        // the text ending in "//".
        paramText.setText(RequestCodes.labelPrefix + apkType + "/" + channelType + "/" + DeviceUtils.getDeviceCode(this) + "/" + authManager.getAuthority() + "/" + (String) PreferenceHelper.get(this, "ID", "") + "/" + (String) PreferenceHelper.get(this, "u_code", ""));
        image1 = findViewById(R.id.iv_1);
        image2 = findViewById(R.id.iv_2);
        // Both images come from the same host and path. One uses http and the other https.
        loadImage(image1, "http://img.appstore-images.example/upload/pics/ott_mj_v1/ttp.png");
        loadImage(image2, "https://img.appstore-images.example/upload/pics/ott_mj_v1/ttps.png");
        // This try only covers starting the threads. An exception thrown inside either thread's
        // run never reaches this catch.
        try {
            loadMenu();
            loadData();
        } catch (Exception e) {
            Toast.makeText(this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pageIndex is never changed in this class, so the page argument is "0".
                String myJson = ApiClient.fetchIndex(apkType, channelType, "" + String.valueOf(pageIndex), authManager.getAuthority());
                handler.obtainMessage(500, myJson).sendToTarget();
            }
        }).start();
    }

    private void loadMenu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The apkType values "xx_tb_rjb" and "xx_tb_3in1" request the "V3_HOME_HEAD_MENU"
                // key. Every other apkType requests "V2_HOME_HEAD_MENU".
                if (TextUtils.equals("xx_tb_rjb", apkType) || TextUtils.equals("xx_tb_3in1", apkType)) {
                    String menuJson = ApiClient.fetchMenu("V3_HOME_HEAD_MENU", apkType, channelType, null, authManager.getAuthority(), TestPageActivity.this, appVersionCode);
                    handler.obtainMessage(100, menuJson).sendToTarget();
                } else {
                    String menuJson = ApiClient.fetchMenu("V2_HOME_HEAD_MENU", apkType, channelType, null, authManager.getAuthority(), TestPageActivity.this, appVersionCode);
                    handler.obtainMessage(100, menuJson).sendToTarget();
                }
            }
        }).start();
    }
}
