/*
 * Stand-in for LinearSmoothScroller of the Android support library (android.support.v7.widget;
 * served only as an AAR, see the README): scrolls a RecyclerView so its target item stands where
 * calculateDtToFit says (by default: whole, with the least scrolling). The scroll jumps to its
 * end at once; there is no speed or timing to set.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {

    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    public LinearSmoothScroller(Context context) {
    }

    /**
     * How far to move the item (along the list, in pixels) so that its view [viewStart, viewEnd]
     * fits the list's box [boxStart, boxEnd], both as they stand on screen now.
     */
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        if (snapPreference == SNAP_TO_START) {
            return boxStart - viewStart;
        }
        if (snapPreference == SNAP_TO_END) {
            return boxEnd - viewEnd;
        }
        if (viewStart < boxStart) {
            return boxStart - viewStart;
        }
        if (viewEnd > boxEnd) {
            return boxEnd - viewEnd;
        }
        return 0;
    }

    @Override
    void onTargetFound(RecyclerView list, View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The snap is always SNAP_TO_ANY and the move is one scrollBy jump; the library animates
        // the move and snaps to the start or end when it had to scroll toward a target that was
        // off screen.
        if (list.isHorizontal()) {
            int dt = calculateDtToFit(view.getLeft() - lp.leftMargin - list.getScrollX(),
                    view.getRight() + lp.rightMargin - list.getScrollX(),
                    list.getPaddingLeft(), list.getWidth() - list.getPaddingRight(), SNAP_TO_ANY);
            list.scrollBy(-dt, 0);
        } else {
            int dt = calculateDtToFit(view.getTop() - lp.topMargin - list.getScrollY(),
                    view.getBottom() + lp.bottomMargin - list.getScrollY(),
                    list.getPaddingTop(), list.getHeight() - list.getPaddingBottom(), SNAP_TO_ANY);
            list.scrollBy(0, -dt);
        }
    }
}
