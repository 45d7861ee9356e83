/*
 * Stand-in for CursorWheelLayout (github.hellocsl.cursorwheel), written from the app's calls:
 * setAdapter(CycleWheelAdapter), setOnMenuSelectedListener, setSelection, getSelectedPosition.
 * The adapter's item views sit evenly on a circle; a drag turns the wheel, and on release (or
 * after setSelection) it snaps the nearest item into the cursor slot at the top and reports it to
 * the listener. The first layout reports the starting item (0).
 */
package github.hellocsl.cursorwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CursorWheelLayout extends ViewGroup {
    private CycleWheelAdapter adapter;
    private OnMenuSelectedListener listener;
    private int selected;
    private float rotation;
    private float lastAngle;
    private boolean reported;
    private ValueAnimator animator;

    public CursorWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CycleWheelAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getView(this, i));
        selected = 0;
        rotation = 0;
        reported = false;
        requestLayout();
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setSelection(int position) {
        int n = getChildCount();
        if (n == 0 || position < 0 || position >= n) return;
        float target = -position * step();
        float diff = ((target - rotation) % 360 + 540) % 360 - 180;
        snap(rotation + diff, position);
    }

    private float step() {
        return 360f / Math.max(1, getChildCount());
    }

    private void snap(float target, final int position) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(rotation, target).setDuration(300);
        animator.addUpdateListener(a -> {
            rotation = (float) a.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                select(position);
            }
        });
        animator.start();
    }

    private void select(int position) {
        selected = position;
        if (listener != null) listener.onItemSelected(this, getChildAt(position), position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int item = MeasureSpec.makeMeasureSpec(Math.min(getMeasuredWidth(), getMeasuredHeight()) / 5, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(item, item);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t, item = Math.min(w, h) / 5;
        float radius = Math.min(w, h) / 2f - item / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            double a = Math.toRadians(-90 + rotation + i * step());
            int cx = (int) (w / 2f + radius * Math.cos(a)), cy = (int) (h / 2f + radius * Math.sin(a));
            getChildAt(i).layout(cx - item / 2, cy - item / 2, cx + item / 2, cy + item / 2);
        }
        if (!reported && getChildCount() > 0) {
            reported = true;
            post(() -> select(selected));
        }
    }

    private float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return getChildCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (getChildCount() == 0) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastAngle = angle(e);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float a = angle(e), d = a - lastAngle;
                rotation += d > 180 ? d - 360 : d < -180 ? d + 360 : d;
                lastAngle = a;
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int n = getChildCount(), k = Math.round(-rotation / step());
                snap(-k * step(), ((k % n) + n) % n);
                return true;
        }
        return false;
    }

    public static abstract class CycleWheelAdapter {
        public abstract int getCount();

        public abstract View getView(View parent, int position);

        public abstract Object getItem(int position);
    }

    public interface OnMenuSelectedListener {
        void onItemSelected(CursorWheelLayout parent, View view, int pos);
    }
}
