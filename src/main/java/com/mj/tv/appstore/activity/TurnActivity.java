/*
 * Shows the title of the running activity, fetched on a worker thread with the app type, channel
 * and session the base activity holds. Any failure to fetch or read a title shows a fixed
 * no-activity text instead, and the back button just closes the screen.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;

import org.json.JSONObject;

/** The page of the activity now running (the user centre opens it when the backend says one is on). */
public class TurnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);
        final TextView title = findViewById(R.id.tv_turn_title);
        findViewById(R.id.btn_turn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = ApiClient.getActivityStatus(apkType, channelType, "false", jsessionId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or malformed reply, or one with no title, throws here and falls
                        // to the fixed text.
                        try {
                            title.setText(new JSONObject(result).getString("title"));
                        } catch (Exception e) {
                            title.setText("暂时无相关活动");
                        }
                    }
                });
            }
        }).start();
    }
}
