/*
 * Adds nothing to TextView except the two-argument constructor that layout XML inflation uses.
 */
package com.mj.tv.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The pinyin line of TermsActivity. A pinyin typeface is not shipped with the app, so it draws
 * with the system font, as a TextView.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
