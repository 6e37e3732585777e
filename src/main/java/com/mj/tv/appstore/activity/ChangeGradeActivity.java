/*
 * Builds one button per grade code passed in the Intent, marks the current grade, and on a click
 * asks the server to move the course from oldObjId to the chosen grade. The request runs on a
 * worker thread and its reply comes back to the UI thread. There the server's message is shown as
 * a toast; a message containing 成功 stores the new grade under userGrade and closes the screen.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import org.json.JSONObject;

/**
 * Moves the paid course to another grade. The user centre passes apkType, the grade now
 * (oldObjId), the grade codes grade1..grade6 with their names name1..name6, and JSESSIONID.
 */
public class ChangeGradeActivity extends BaseActivity {

    /**
     * The grade code the user is on now; read once in onCreate and sent as the old grade with
     * every change request.
     */
    private String oldObjId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_grade);
        oldObjId = getIntent().getStringExtra("oldObjId");
        TextView now = findViewById(R.id.tv_change_grade_now);
        LinearLayout grades = findViewById(R.id.lin_change_grade);
        // Slots 1 to 6 are read in order and a slot with no grade code is skipped, so passing
        // grade1, grade2 and grade4 gives three buttons in that order.
        for (int i = 1; i <= 6; i++) {
            final String grade = getIntent().getStringExtra("grade" + i);
            String name = getIntent().getStringExtra("name" + i);
            if (TextUtils.isEmpty(grade)) {
                continue;
            }
            if (grade.equals(oldObjId)) {
                now.setText(getString(R.string.change_grade_now, name));
            }
            Button button = (Button) getLayoutInflater().inflate(R.layout.item_change_grade, grades, false);
            button.setText(name);
            // Only the current grade's button is marked selected; it stays clickable like the
            // others.
            button.setSelected(grade.equals(oldObjId));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeGrade(grade);
                }
            });
            grades.addView(button);
        }
    }

    private void changeGrade(final String grade) {
        final String apkType = getIntent().getStringExtra("apkType");
        final String sessionId = getIntent().getStringExtra("JSESSIONID");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = ApiClient.changeGrade(apkType, oldObjId, grade, sessionId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Default shown when the reply cannot be read or has no resultMsg, since
                        // any parse failure lands in the catch below.
                        String msg = "切换失败，请稍后重试";
                        try {
                            msg = new JSONObject(result).getString("resultMsg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ChangeGradeActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // Success is judged only by the word 成功 in the server's message; any other
                        // message leaves the screen open so the user can pick again.
                        if (msg.contains("成功")) {
                            PreferenceHelper.put(ChangeGradeActivity.this, "userGrade", grade);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
