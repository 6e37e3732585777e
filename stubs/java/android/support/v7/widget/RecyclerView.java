/*
 * Stand-in for RecyclerView of the Android support library (android.support.v7.widget; served
 * only as an AAR, see the README): a small working list. Its Adapter makes one view holder per
 * item (no recycling: child i is always item i) and the list lays all of them out in a column,
 * or in a row when its LinearLayoutManager is HORIZONTAL; it scrolls by its own scroll offset.
 * Scrolls, smooth ones too, jump straight to their end; they wait for the first layout. A
 * focused item is scrolled into view. No touch scrolling, no item decorations or animations.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layout;
    private SmoothScroller pendingScroll;
    /** Length of the laid-out items along the list, with padding. */
    private int extent;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    /** Scrolls as little as needed to show the item whole. */
    public void scrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext());
        scroller.setTargetPosition(position);
        startScroll(scroller);
    }

    /** Goes through the layout manager's smoothScrollToPosition. */
    public void smoothScrollToPosition(int position) {
        if (layout != null) {
            layout.smoothScrollToPosition(this, new State(), position);
        }
    }

    /** Scrolls along the list only, within its items. */
    @Override
    public void scrollBy(int x, int y) {
        boolean horizontal = isHorizontal();
        int size = horizontal ? getWidth() : getHeight();
        int offset = (horizontal ? getScrollX() + x : getScrollY() + y);
        offset = Math.max(0, Math.min(offset, extent - size));
        // Sets the view's own scroll offset, so getScrollX and getScrollY change while the
        // children's getLeft and getTop do not; the library's RecyclerView moves its children
        // instead and its scrollTo only logs an error, whereas here scrollTo is not overridden and
        // moves the offset past this clamp.
        super.scrollTo(horizontal ? offset : 0, horizontal ? 0 : offset);
    }

    boolean isHorizontal() {
        // With no layout manager the items stand in a column; the library's RecyclerView then
        // skips layout and logs an error.
        return layout != null && layout.isHorizontal();
    }

    void startScroll(SmoothScroller scroller) {
        pendingScroll = scroller;
        if (isLaidOut() && !isLayoutRequested()) {
            runPendingScroll();
        }
    }

    private void runPendingScroll() {
        SmoothScroller scroller = pendingScroll;
        pendingScroll = null;
        if (scroller != null && scroller.getTargetPosition() >= 0 && scroller.getTargetPosition() < holders.size()) {
            scroller.onTargetFound(this, holders.get(scroller.getTargetPosition()).itemView);
        }
    }

    /** Makes, keeps or drops holders so there is one per item, and binds each. */
    void bindAll() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = holders.size() - 1; i >= count; i--) {
            holders.remove(i);
            removeViewAt(i);
        }
        for (int i = 0; i < count; i++) {
            bind(i);
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    void bind(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.itemViewType != type) {
            ViewHolder created = adapter.onCreateViewHolder(this, type);
            created.itemViewType = type;
            if (holder == null) {
                holders.add(created);
            } else {
                holders.set(position, created);
                removeViewAt(position);
            }
            addView(created.itemView, position);
            holder = created;
        }
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean horizontal = isHorizontal();
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginH = lp.leftMargin + lp.rightMargin;
            int marginV = lp.topMargin + lp.bottomMargin;
            child.measure(getChildMeasureSpec(horizontal ? free : widthSpec, padH + marginH, lp.width),
                    getChildMeasureSpec(horizontal ? heightSpec : free, padV + marginV, lp.height));
            int w = child.getMeasuredWidth() + marginH;
            int h = child.getMeasuredHeight() + marginV;
            along += horizontal ? w : h;
            across = Math.max(across, horizontal ? h : w);
        }
        setMeasuredDimension(resolveSize((horizontal ? along : across) + padH, widthSpec),
                resolveSize((horizontal ? across : along) + padV, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        int pos = horizontal ? getPaddingLeft() : getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = horizontal ? pos + lp.leftMargin : getPaddingLeft() + lp.leftMargin;
            int top = horizontal ? getPaddingTop() + lp.topMargin : pos + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            pos = horizontal ? child.getRight() + lp.rightMargin : child.getBottom() + lp.bottomMargin;
        }
        extent = pos + (horizontal ? getPaddingRight() : getPaddingBottom());
        scrollBy(0, 0);
        runPendingScroll();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        scrollToPosition(indexOfChild(child));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Items get plain MarginLayoutParams even without a layout manager; the library gets
        // RecyclerView.LayoutParams from its layout manager and throws IllegalStateException when
        // none is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    /** Makes and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every item; holders whose view type is unchanged are kept. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    /** One item's view. */
    public abstract static class ViewHolder {

        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Says how the items stand; see LinearLayoutManager. */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        boolean isHorizontal() {
            return false;
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            Log.e("RecyclerView", "You must override smoothScrollToPosition to support smooth scrolling");
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (recyclerView != null) {
                recyclerView.startScroll(smoothScroller);
            }
        }
    }

    /** Passed to smoothScrollToPosition; holds nothing here. */
    public static class State {
    }

    /** Brings one item into view; see LinearSmoothScroller. */
    public abstract static class SmoothScroller {

        private int targetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }

        /** Scrolls the laid-out list so the target item's view stands where this scroller wants it. */
        abstract void onTargetFound(RecyclerView recyclerView, View targetView);
    }
}
