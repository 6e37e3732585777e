/*
 * Collects a phone number, verification code and password and sends them to the server through
 * ApiClient. Both network calls run on new threads and post their JSON back to the handler field:
 * 10086 for the code request and 10087 for the submission. The handler runs on the main thread and
 * shows the server's resultMsg as a toast. A submission whose message reports success closes the
 * screen.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.CodeCountDownTimer;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YongxinForgetActivity extends BaseActivity {

    private EditText edt_code;
    private Button btn_Code;
    private EditText edt_phone;
    private EditText edt_psd;
    private Button btn_reg;
    private TextView tvPrivacyPolicy;
    private TextView tvUserAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yongxin_forget);
        //加入栈中
        ActivityStack.getInstance().add(new SoftReference<>(this));
        edt_phone = findViewById(R.id.edt_phone);
        btn_Code = findViewById(R.id.btn_code);
        edt_code = findViewById(R.id.edt_code);
        edt_psd = findViewById(R.id.edt_psd);
        btn_reg = findViewById(R.id.btn_reg);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edt_phone.getText().toString();
                String code = edt_code.getText().toString();
                String psd = edt_psd.getText().toString();
                // All three fields must be non-empty before anything is sent; the phone number is
                // not otherwise checked here.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(psd)) {
                    Toast.makeText(YongxinForgetActivity.this, "请输入手机号码、验证码或者密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Map<String, String> params = new HashMap<>();
                // userId is the stored "u_code" preference, an empty string when none is stored,
                // the same value the code request sends.
                params.put("userId", (String) PreferenceHelper.get(YongxinForgetActivity.this, "u_code", ""));
                params.put("mobilephone", phone);
                params.put("password", psd);
                params.put("verifyCode", code);
                params.put("operatetype", "1");
                params.put("apkType", apkType);
                params.put("channelType", channelType);
                params.put("authType", "signup");

                // The call runs off the main thread; its result, possibly empty, is used again
                // only in handleMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = ApiClient.phoneAuth(params);
                        handler.obtainMessage(10087, json).sendToTarget();
                    }
                }).start();


            }
        });

        // Each click starts a new request and a 60-second countdown on btn_Code that ticks every
        // second; the countdown starts at once, without waiting for the reply.
        btn_Code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike on submission, the phone is sent as typed, even when empty.
                final String phone = edt_phone.getText().toString();
                //发送验证码
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the stored "u_code" (empty if unset), "0" and the phone; the reply
                        // comes back as message 10086.
                        String json = ApiClient.sendVerifyCode((String) PreferenceHelper.get(YongxinForgetActivity.this, "u_code", ""), "0", phone);
                        handler.obtainMessage(10086, json).sendToTarget();
                    }
                }).start();

                //读秒
                new CodeCountDownTimer(btn_Code, 60000L, 1000L).start();
            }
        });
    }
    /**
     * Created with the activity on the main thread, so results are handled there and can show
     * toasts or finish the activity; message codes other than 10086 and 10087 are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10086:
                    showSendCodeResult((String) msg.obj);
                    break;
                case 10087:
                    showRegisterResult((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示验证码发送结果
     */
    private void showSendCodeResult(String json) {
        // A null or empty reply shows nothing; a reply that is not JSON or lacks resultMsg throws,
        // and the exception is ignored.
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                String result = jo.getString("resultMsg");
                Toast.makeText(YongxinForgetActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示提交结果
     */
    private void showRegisterResult(String json) {
        // Same parsing as the code result, but the toast is shown for longer.
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                String result = jo.getString("resultMsg");
                Toast.makeText(YongxinForgetActivity.this, result, Toast.LENGTH_LONG).show();

                // The screen closes only when resultMsg contains "成功"; any other message leaves
                // the form open for another try.
                if (jo.getString("resultMsg").contains("成功")) {
                    finish();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
