/*
 * Replaces the default smooth scroll with a scroller whose only change is the fit distance, so a
 * scrolled-to item settles centred in the list.
 */
package com.mj.tv.appstore.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/** A LinearLayoutManager whose smooth scroll brings the target item to the middle of the list. */
public class CenterLayoutManagerForTextbook extends LinearLayoutManager {

    public CenterLayoutManagerForTextbook(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        /** Moves the item's centre onto the list's centre. */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // This is the box centre minus the item centre, and snapPreference is ignored. A box
            // of 0..1000 and an item at 700..900 give 500 - 800 = -300, so the item moves 300 px
            // toward the start. Integer halving can leave it one pixel off.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
