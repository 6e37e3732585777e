/*
 * Turns a text view into a countdown. Construction snapshots the view's text and enabled state,
 * each tick shows the whole seconds left with the view disabled, and the finish restores the
 * snapshot.
 */
package com.mj.tv.appstore.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down on the "get code" button: shows the seconds left, disabled; restores it at the end. */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView view;
    private final CharSequence text;
    private final boolean enabled;

    public CodeCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
        this.enabled = view.isEnabled();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Rounds up, so 59001 ms shows "60s" and 1 ms shows "1s"; "0s" never appears because
        // onFinish replaces the text.
        view.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(enabled);
    }
}
