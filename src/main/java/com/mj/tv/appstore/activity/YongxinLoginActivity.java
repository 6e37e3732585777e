/*
 * Checks that both fields are filled, then sends the phone, password and stored user code to the
 * phone-auth call on a worker thread. The reply reaches the UI thread through handler as message
 * 10087. showLoginResult shows the server's message as a toast; when it contains 成功 the phone is
 * saved and the screen closes with its result set. The forgot-password link opens
 * YongxinForgetActivity.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Phone and password sign-in. On success the phone is stored as "PHONE" (the signed-in mark the
 * user centre and the course page read) and the screen ends with result code 666.
 */
public class YongxinLoginActivity extends BaseActivity {

    private EditText edt_phone;
    private EditText edt_psd;
    private Button btn_login;
    private TextView tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yongxin_login);
        //加入栈中
        ActivityStack.getInstance().add(new SoftReference<>(this));
        edt_phone = findViewById(R.id.edt_phone);
        edt_psd = findViewById(R.id.edt_psd);
        btn_login = findViewById(R.id.btn_login);
        tv_forget = findViewById(R.id.tv_forget);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edt_phone.getText().toString();
                String psd = edt_psd.getText().toString();
                // Checked before any request: an empty phone or password only shows a toast and
                // sends nothing.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psd)) {
                    Toast.makeText(YongxinLoginActivity.this, "请输入手机号码和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Map<String, String> params = new HashMap<>();
                // The device's stored user code, "" if none is stored, sent as userId alongside
                // the phone.
                params.put("userId", (String) PreferenceHelper.get(YongxinLoginActivity.this, "u_code", ""));
                params.put("mobilephone", phone);
                params.put("password", psd);
                // verifyCode stays empty and operatetype and authType are fixed, so requests from
                // this screen differ only in phone, password and the stored ids.
                params.put("verifyCode", "");
                params.put("operatetype", "0");
                params.put("apkType", apkType);
                params.put("channelType", channelType);
                params.put("authType", "signin");
                //登录
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = ApiClient.phoneAuth(params);
                        // The reply, possibly null or empty, goes to handler as the message
                        // object; 10087 is the what value handleMessage checks.
                        handler.obtainMessage(10087, json).sendToTarget();
                    }
                }).start();
            }
        });
        //忘记密码
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(YongxinLoginActivity.this, YongxinForgetActivity.class));
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built on the UI thread, so
     * its messages run there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10087) {
                showLoginResult((String) msg.obj);
            }
        }
    };

    /**
     * 显示登录结果
     */
    private void showLoginResult(String json) {
        try {
            // An empty reply shows nothing, and a reply without resultMsg is dropped by the catch,
            // so the user sees no message in either case.
            if (!TextUtils.isEmpty(json)) {
                String result = new JSONObject(json).getString("resultMsg");
                Toast.makeText(YongxinLoginActivity.this, result, Toast.LENGTH_SHORT).show();
                // Success is read only from 成功 in the message; the stored phone is taken from the
                // field when the reply arrives.
                if (result.contains("成功")) {
                    PreferenceHelper.put(YongxinLoginActivity.this, "PHONE", edt_phone.getText().toString());
                    setResult(666);
                    finish();
                }
            }
        } catch (Exception e) {
        }
    }
}
