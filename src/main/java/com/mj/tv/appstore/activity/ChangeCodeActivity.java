/*
 * On a tap, trims the typed code and rejects it when empty, then calls the blocking exchangeCode
 * on a new thread. The reply's resultMsg is posted back to the UI thread and shown both in the
 * result text and as a toast. apkType, channelType and jsessionId are fields inherited from
 * BaseActivity.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;

import org.json.JSONObject;

/** The redeem-code screen: the code goes to the backend, which adds the course it stands for. */
public class ChangeCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_code);
        final EditText codeEdit = findViewById(R.id.edt_change_code);
        final TextView resultText = findViewById(R.id.tv_change_code_result);
        findViewById(R.id.btn_change_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = codeEdit.getText().toString().trim();
                // Whitespace-only input trims to "" and is stopped here with the hint, and no
                // request is sent.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ChangeCodeActivity.this, R.string.change_code_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // ApiClient calls block on the network, which Android does not allow on the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String result = ApiClient.exchangeCode(code, apkType, channelType, jsessionId);
                        // Views may only be changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This default stays when the reply is null, is not JSON or has no
                                // resultMsg, since each of those makes the parse throw.
                                String msg = "兑换失败，请稍后重试";
                                try {
                                    msg = new JSONObject(result).getString("resultMsg");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                resultText.setText(msg);
                                Toast.makeText(ChangeCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
