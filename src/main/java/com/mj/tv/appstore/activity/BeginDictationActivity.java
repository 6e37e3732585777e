/*
 * Copies the word list from the intent, may shuffle the copy, and walks it with a single index.
 * showWord renders the entry at that index, and the next button advances it until the last entry,
 * where it finishes the screen instead. The answer button only reveals the word that showWord hid.
 * An empty or missing list ends the screen before any listener is set.
 */
package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.MeWordBean;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dictation: the words XbDictationActivity chose ("data"), one at a time, their pinyin first
 * and the word on request; shuffled when "suiji" is true, else in the order given.
 */
public class BeginDictationActivity extends BaseActivity {
    private TextView tvProgress;
    private TextView tvPinyin;
    private TextView tvWord;
    private Button btnAnswer;
    private Button btnNext;
    /**
     * A list separate from the extra, so shuffling reorders only this copy.
     */
    private List<MeWordBean.ResultBean> words = new ArrayList<>();
    /**
     * Position of the shown entry; the next button keeps it within 0 to size-1.
     */
    private int index = 0;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_dictation);
        // The stack holds this screen only through a SoftReference, not a strong one.
        ActivityStack.getInstance().add(new SoftReference<Activity>(this));
        tvProgress = findViewById(R.id.tv_progress);
        tvPinyin = findViewById(R.id.tv_pinyin);
        tvWord = findViewById(R.id.tv_word);
        btnAnswer = findViewById(R.id.btn_answer);
        btnNext = findViewById(R.id.btn_next);

        List<MeWordBean.ResultBean> data = (List<MeWordBean.ResultBean>) getIntent().getSerializableExtra("data");
        if (data != null) {
            words.addAll(data);
        }
        if (getIntent().getBooleanExtra("suiji", false)) {
            Collections.shuffle(words);
        }
        // The return is required here, because showWord's words.get(0) would throw on an empty
        // list.
        if (words.isEmpty()) {
            Toast toast = Toast.makeText(this, "没有要听写的字词", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvWord.setVisibility(View.VISIBLE);
            }
        });
        // The last word's button closes the dictation.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 words, taps move index from 0 to 1 to 2, and the tap at 2 finishes the
                // screen.
                if (index < words.size() - 1) {
                    index++;
                    showWord();
                } else {
                    finish();
                }
            }
        });
        showWord();
        // Focus starts on the next button, so key presses act on it first.
        btnNext.requestFocus();
    }

    //显示当前字词：拼音，字词先隐藏
    private void showWord() {
        MeWordBean.ResultBean word = words.get(index);
        // For example, index 0 of 5 words shows "1/5".
        tvProgress.setText((index + 1) + "/" + words.size());
        tvPinyin.setText(word.getWord_match());
        tvWord.setText(word.getWord());
        // INVISIBLE rather than GONE keeps the word's space, so revealing it does not shift the
        // layout.
        tvWord.setVisibility(View.INVISIBLE);
        // On the last entry the label changes to the finishing text, matching what a click does
        // there.
        btnNext.setText(index < words.size() - 1 ? "下一个" : "完成");
    }
}
