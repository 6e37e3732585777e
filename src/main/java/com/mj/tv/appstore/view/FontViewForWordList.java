/*
 * Renders a FontBean as a horizontal row of columns, one per character of its word. Each column
 * holds a yellow pinyin line over a white character on a dark box, and setFont rebuilds the whole
 * row each time.
 */
package com.mj.tv.appstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.tv.appstore.pojo.FontBean;

import java.util.List;

/**
 * One word of a dictation table: each character in a box with its pinyin above it, side by side.
 */
public class FontViewForWordList extends LinearLayout {

    public FontViewForWordList(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Shows the word; the i-th pinyin goes over the i-th character, missing ones stay empty. */
    public void setFont(FontBean font) {
        // Clearing first lets the same view be reused for another word without stacking old
        // columns.
        removeAllViews();
        // A null word is treated as empty, which gives an empty row.
        String word = font.getWord() == null ? "" : font.getWord();
        List<String> matches = font.getMatches();
        for (int i = 0; i < word.length(); i++) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView pinyin = new TextView(getContext());
            // The word "大海" with matches ["dà"] puts "dà" over the first character and an empty
            // line over the second; null matches leave every line empty.
            pinyin.setText(matches != null && i < matches.size() ? matches.get(i) : "");
            pinyin.setTextColor(Color.parseColor("#FFEB3B"));
            pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            pinyin.setGravity(Gravity.CENTER);
            column.addView(pinyin);
            TextView character = new TextView(getContext());
            character.setText(String.valueOf(word.charAt(i)));
            character.setTextColor(Color.WHITE);
            character.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            character.setGravity(Gravity.CENTER);
            character.setBackgroundColor(Color.parseColor("#3E5C76"));
            // Adds 8 dp of side padding, converted for the screen's density.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            character.setPadding(pad, 0, pad, 0);
            column.addView(character);
            addView(column);
        }
    }
}
