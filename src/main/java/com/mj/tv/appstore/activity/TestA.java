/*
 * A demo page with three steps, each shown as either a big or a small layout. Clicking a step's
 * small layout expands that step and collapses the other two. After any click, exactly one step is
 * big and the other two are small. The starting visibility comes from the layout file.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mj.tv.appstore.R;

/**
 * 测试
 */

public class TestA extends BaseActivity {

    private LinearLayout step1Big;
    private LinearLayout step1Small;
    private LinearLayout step2Big;
    private LinearLayout step2Small;
    private LinearLayout step3Big;
    private LinearLayout step3Small;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_stub_success_v2);
        step1Big = findViewById(R.id.lin_step_1_big);
        step1Small = findViewById(R.id.lin_step_1_samll);
        step2Big = findViewById(R.id.lin_step_2_big);
        step2Small = findViewById(R.id.lin_step_2_samll);
        step3Big = findViewById(R.id.lin_step_3_big);
        step3Small = findViewById(R.id.lin_step_3_samll);

        // Step 1's big layout takes initial focus.
        step1Big.requestFocus();
        // Only the small layouts have click listeners. A big layout is collapsed by clicking
        // another step's small one.
        step1Small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler sets all six views, so the result does not depend on which step was
                // open before.
                step1Big.setVisibility(View.VISIBLE);
                step1Small.setVisibility(View.GONE);
                step2Big.setVisibility(View.GONE);
                step2Small.setVisibility(View.VISIBLE);
                step3Small.setVisibility(View.VISIBLE);
                step3Big.setVisibility(View.GONE);
            }
        });
        step2Small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step1Big.setVisibility(View.GONE);
                step1Small.setVisibility(View.VISIBLE);
                step2Big.setVisibility(View.VISIBLE);
                step2Small.setVisibility(View.GONE);
                step3Small.setVisibility(View.VISIBLE);
                step3Big.setVisibility(View.GONE);
            }
        });
        step3Small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step1Big.setVisibility(View.GONE);
                step1Small.setVisibility(View.VISIBLE);
                step2Big.setVisibility(View.GONE);
                step2Small.setVisibility(View.VISIBLE);
                step3Small.setVisibility(View.GONE);
                step3Big.setVisibility(View.VISIBLE);
            }
        });

    }
}
