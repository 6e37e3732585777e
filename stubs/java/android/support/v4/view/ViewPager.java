/*
 * Stand-in for ViewPager of the Android support library (android.support.v4.view; served only as
 * an AAR, see the README): shows the pages of a PagerAdapter one at a time. All pages are made
 * when the adapter is set and stand side by side, each as wide as the pager; the pager scrolls
 * to the current one. An animated page change runs on the private field mScroller (an
 * android.widget.Scroller, stepped once a frame), so a Scroller put there by reflection
 * (BaseActivity.setScrollDuration) sets the scroll time. Only the current page's views take
 * focus. No paging by touch or keys: callers use setCurrentItem.
 */
package android.support.v4.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MAX_SETTLE_DURATION = 600;

    /** The adapter's object for each page, by position. */
    private final List<Object> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int curItem;
    private Scroller mScroller;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            Scroller scroller = mScroller;
            scroller.computeScrollOffset();
            scrollTo(scroller.getCurrX(), 0);
            if (scroller.isFinished()) {
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
            } else {
                postOnAnimation(this);
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setViewPager(null);
            this.adapter.startUpdate(this);
            // Pages go only through destroyItem, and this pager never removes child views itself;
            // the library's ViewPager also removes its non-decor children after destroying the
            // pages.
            for (int i = pages.size() - 1; i >= 0; i--) {
                this.adapter.destroyItem(this, i, pages.remove(i));
            }
            this.adapter.finishUpdate(this);
        }
        this.adapter = adapter;
        curItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.setViewPager(this);
            dataSetChanged();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** Animated once the pager has been laid out, as the support library does. */
    public void setCurrentItem(int item) {
        setCurrentItem(item, isLaidOut());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (pages.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, pages.size() - 1));
        // The library returns early when the item is already current and pages exist; here a
        // repeat call still cancels any settle and scrolls back to that page.
        boolean changed = item != curItem;
        curItem = item;
        if (changed) {
            adapter.startUpdate(this);
            adapter.setPrimaryItem(this, item, pages.get(item));
            adapter.finishUpdate(this);
        }
        int dx = item * pageWidth() - getScrollX();
        removeCallbacks(settle);
        mScroller.abortAnimation();
        if (!isLaidOut()) {
            requestLayout(); // onLayout scrolls to the page
        } else if (smoothScroll && dx != 0) {
            // One page (dx equal to pageWidth) gives 200 + 400 = 600 ms, the cap, and half a page
            // gives 400 ms; the library takes (pages + 1) * 100 ms, so 200 ms for one page, also
            // capped at 600.
            int duration = Math.min(MAX_SETTLE_DURATION, 200 + 400 * Math.abs(dx) / pageWidth());
            mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
            }
            postOnAnimation(settle);
        } else {
            scrollTo(getScrollX() + dx, 0);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Brings the pages in line with the adapter's count (the adapter's notifyDataSetChanged). */
    void dataSetChanged() {
        // getItemPosition is never asked, so pages below the count are kept as they are; the
        // library's notifyDataSetChanged destroys those reported as POSITION_NONE and moves the
        // others.
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= count; i--) {
            adapter.destroyItem(this, i, pages.remove(i));
        }
        for (int i = pages.size(); i < count; i++) {
            pages.add(adapter.instantiateItem(this, i));
        }
        curItem = Math.max(0, Math.min(curItem, count - 1));
        if (count > 0) {
            adapter.setPrimaryItem(this, curItem, pages.get(curItem));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private int pageWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /** The position of the page this child view shows, or -1. */
    private int positionOf(View child) {
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.isViewFromObject(child, pages.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + Math.max(0, positionOf(child)) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (mScroller.isFinished()) {
            scrollTo(curItem * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = pageWidth();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(l / width, (l % width) / (float) width, l % width);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && positionOf(child) == curItem) {
                child.addFocusables(views, direction, focusableMode);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && positionOf(child) == curItem
                    && child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    public interface OnPageChangeListener {

        /** The pager scrolled: the page at the left edge, and how far (0..1, pixels) past it. */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /** SCROLL_STATE_SETTLING when an animated page change starts, SCROLL_STATE_IDLE at its end. */
        void onPageScrollStateChanged(int state);
    }
}
