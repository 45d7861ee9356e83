/*
 * Places one child per adapter item side by side, each a 1/visibleItems slice of the width, with
 * the child at currentItem centred and the others placed by their distance from it. A drag builds
 * up a pixel offset. Each time the offset passes half an item width, the current item steps by one
 * and the offset is rebased. On release, an animator eases the remaining offset back to zero.
 * Every change of item goes through setCurrentItem, so setViewAdapter must come first.
 */
package com.dormevik.astro.widget.horizontalWheelView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormevik.astro.widget.horizontalWheelView.adapter.AbstractWheelTextImageAdapter;
import com.dormevik.astro.widget.horizontalWheelView.view.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel of the adapter's items, the current one in the middle and visibleItems
 * across. Dragging moves it item by item (wrapping round when cyclic); each change of the current
 * item is told to the changing listeners and to the adapter.
 */
public class HorizontalWheelView extends ViewGroup {

    private AbstractWheelTextImageAdapter viewAdapter;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Items across the width; itemWidth and onMeasure clamp it with max(1, …), so zero never
     * divides.
     */
    private int visibleItems = 5;
    private boolean isCyclic;
    private int currentItem;
    /**
     * Pixel shift added to every child's left edge during a drag and the settle animation. After
     * each move it is at most half an item width.
     */
    private float offset;
    private float lastX;
    private ValueAnimator animator;

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        requestLayout();
    }

    /**
     * Builds every child up front in index order, so child i is item i. removeAllViews drops the
     * views of any earlier adapter.
     */
    public void setViewAdapter(AbstractWheelTextImageAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        removeAllViews();
        for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
            addView(viewAdapter.getItem(i, this));
        }
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getChildCount();
        if (count == 0) return;
        if (isCyclic) {
            // Wraps any index into 0..count-1, negatives included. With 5 items, -1 gives (-1 % 5
            // + 5) % 5 = 4, and 7 gives 2. A non-cyclic wheel silently ignores an out-of-range
            // index.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        requestLayout();
        // Listeners hear only real changes. The adapter's onChange below runs even when the same
        // index is set again.
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        viewAdapter.onChange(this);
    }

    /**
     * Slot width, at least 1 px; for example, 500 px wide with 5 visible items gives 100.
     */
    private int itemWidth() {
        return Math.max(1, getWidth() / Math.max(1, visibleItems));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is measured to exactly one slot wide with unconstrained height. The wheel's
        // height is the tallest child, resolved against the parent's spec.
        int itemSpec = MeasureSpec.makeMeasureSpec(width / Math.max(1, visibleItems), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount(), w = itemWidth();
        for (int i = 0; i < count; i++) {
            int d = i - currentItem;
            // In cyclic mode the distance is wrapped to roughly ±count/2, so items past the end
            // show on the near side. With 7 items and current 0, item 6 gets d = -1 and sits just
            // left of centre.
            if (isCyclic && d > count / 2) d -= count;
            if (isCyclic && d < -count / 2) d += count;
            // Centres the current slot. With a 500 px view and w = 100, d = 0 gives left 200 and d
            // = 1 gives 300; the drag offset then shifts them all.
            int left = (int) ((r - l) / 2 - w / 2 + d * w + offset);
            View child = getChildAt(i);
            child.layout(left, 0, left + w, child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch, so child item views never receive taps and every gesture becomes a
        // wheel drag.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle so it cannot overwrite the offset the
                // finger is building.
                if (animator != null) animator.cancel();
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getX() - lastX;
                lastX = event.getX();
                int w = itemWidth();
                // Steps once per half-width crossed. A right drag (positive offset) goes to the
                // previous item, and the offset is rebased by a full width so nothing jumps: with
                // w = 100, offset 60 becomes -40 and currentItem drops by one.
                while (Math.abs(offset) > w / 2f) {
                    int step = offset > 0 ? -1 : 1;
                    // At either end of a non-cyclic wheel, the drag is dropped instead of stepping
                    // past the edge.
                    if (!isCyclic && (currentItem + step < 0 || currentItem + step >= getChildCount())) {
                        offset = 0;
                        break;
                    }
                    offset += step * w;
                    setCurrentItem(currentItem + step);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Slides the leftover offset to 0 over 200 ms; the current item does not change on
                // release.
                animator = ValueAnimator.ofFloat(offset, 0).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (float) animation.getAnimatedValue();
                        requestLayout();
                    }
                });
                animator.start();
                return true;
        }
        return false;
    }
}
