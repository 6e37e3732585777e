/*
 * Overrides both startScroll forms so every scroll uses mDuration once it is set above zero; with
 * setDuration(800) each page turn lasts 800 ms whatever the caller asked for.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A Scroller whose scrolls all take the time set by setDuration (ViewPager page turns). */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 0;// 0: keep the time the caller asks for

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration > 0 ? mDuration : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form passes 250 ms into the five-argument form, so mDuration applies
        // here too.
        startScroll(startX, startY, dx, dy, 250);
    }
}
