// Stand-in for the wheel picker library com.yaohao.wheelview (an obfuscated wheel widget, not on Maven
// Central): a vertical picker showing visibleItems rows from its adapter, the current one in the middle.
// A drag moves the rows, a fling throws them, and the wheel then settles on the nearest row. Changing
// listeners hear each change of the current row; scrolling listeners hear the start and the settled end.
package com.yaohao.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.yaohao.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ViewGroup {

    private static final int FRAME_MS = 16;
    private static final int SETTLE_MS = 200;

    private int visibleItems = 5;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    /** Height of one row; the scroll position is currentItem * itemHeight when the wheel rests. */
    private int itemHeight;
    /** The rows in place, by item index: the visible ones and one more at each end. */
    private final SparseArray<View> rows = new SparseArray<View>();
    private final List<View> spareRows = new ArrayList<View>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Scroller scroller;
    private final GestureDetector gestures;
    private boolean scrolling;
    private boolean touching;

    /** Advances a fling or settle by one frame, and settles once the scroller has stopped. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrY());
                postDelayed(this, FRAME_MS);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                moveTo(getScrollY() + Math.round(distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                scroller.fling(0, getScrollY(), 0, Math.round(-velocityY), 0, 0, 0, maxScroll());
                postDelayed(step, FRAME_MS);
                return true;
            }
        });
        // A held finger must still be able to drag.
        gestures.setIsLongpressEnabled(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        fill();
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        rows.clear();
        spareRows.clear();
        itemHeight = 0;
        fill();
        requestLayout();
    }

    /** Shows the item at once; an index outside the adapter is ignored. */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        scroller.forceFinished(true);
        removeCallbacks(step);
        int old = currentItem;
        currentItem = index;
        scrollTo(0, index * itemHeight);
        fill();
        if (old != index) {
            notifyChanged(old, index);
        }
        if (!touching) {
            settle();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Adds a changing listener. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Adds a scrolling listener. */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || itemHeight == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            scroller.forceFinished(true);
            removeCallbacks(step);
        }
        gestures.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A fling started by this release settles by itself when it stops.
            if (scroller.isFinished()) {
                settle();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.valueAt(i);
            measureChild(row, widthMeasureSpec, unbounded);
            width = Math.max(width, row.getMeasuredWidth());
            // Rows only ever grow the height, so a row changing text size does not shift the wheel.
            itemHeight = Math.max(itemHeight, row.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        // Row i sits at centreTop + i * itemHeight; scrolling by currentItem * itemHeight centres it.
        int centreTop = getPaddingTop() + (bottom - t - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.valueAt(i);
            int left = getPaddingLeft() + (innerWidth - row.getMeasuredWidth()) / 2;
            int top = centreTop + rows.keyAt(i) * itemHeight + (itemHeight - row.getMeasuredHeight()) / 2;
            row.layout(left, top, left + row.getMeasuredWidth(), top + row.getMeasuredHeight());
        }
        if (!scrolling) {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    private int maxScroll() {
        return Math.max(0, (adapter.getItemsCount() - 1) * itemHeight);
    }

    /** Scrolls to y (kept within the items) and makes the row nearest the middle current. */
    private void moveTo(int y) {
        y = Math.max(0, Math.min(y, maxScroll()));
        scrollTo(0, y);
        int index = (y + itemHeight / 2) / itemHeight;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            fill();
            notifyChanged(old, index);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Glides to the current row if the wheel is between rows; when it rests there, scrolling has ended. */
    private void settle() {
        int target = currentItem * itemHeight;
        if (getScrollY() != target) {
            scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SETTLE_MS);
            postDelayed(step, FRAME_MS);
        } else if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /** Puts in place the rows around the current item, reusing the rows that went out of range. */
    private void fill() {
        if (adapter == null) {
            return;
        }
        int reach = visibleItems / 2 + 1;
        int first = Math.max(0, currentItem - reach);
        int last = Math.min(adapter.getItemsCount() - 1, currentItem + reach);
        for (int i = rows.size() - 1; i >= 0; i--) {
            int index = rows.keyAt(i);
            if (index < first || index > last) {
                View row = rows.valueAt(i);
                removeView(row);
                spareRows.add(row);
                rows.removeAt(i);
            }
        }
        for (int index = first; index <= last; index++) {
            if (rows.get(index) == null) {
                View spare = spareRows.isEmpty() ? null : spareRows.remove(spareRows.size() - 1);
                View row = adapter.getItem(index, spare, this);
                addView(row);
                rows.put(index, row);
            }
        }
    }
}
