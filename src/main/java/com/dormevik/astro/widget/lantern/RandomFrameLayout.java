package com.dormevik.astro.widget.lantern;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dormevik.astro.model.PrayModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the floating prayer lanterns, one RandomLanternView per prayer, each at a random place
 * that keeps clear of the lanterns already shown where there is room.
 */
public class RandomFrameLayout extends FrameLayout {
    /**
     * If none of the tries is clear, the last one is used and the lantern overlaps others.
     */
    private static final int TRIES = 30;

    private Random random = new Random();
    private List<Rect> places = new ArrayList<>();
    private OnClickListener lanternClickListener;

    public RandomFrameLayout(Context context) {
        super(context);
    }

    public RandomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Taps on other users' lanterns go to this listener, the view tagged with its PrayModel; the
     * user's own lanterns carry no prayer and take no taps.
     */
    public void setOnLanternClickListener(OnClickListener listener) {
        lanternClickListener = listener;
    }

    /**
     * Adds a lantern for the prayer; call once the layout has its size.
     */
    public void updateView(PrayModel prayModel) {
        RandomLanternView lanternView = new RandomLanternView(getContext());
        lanternView.setData(prayModel);
        // UNSPECIFIED as a whole spec means no limit, so the lantern takes its natural size.
        lanternView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = lanternView.getMeasuredWidth();
        int height = lanternView.getMeasuredHeight();
        Rect place = new Rect();
        for (int i = 0; i < TRIES; i++) {
            // The bound stays at least 1 for nextInt; a lantern larger than the layout, or one
            // added before layout, lands at 0.
            int left = random.nextInt(Math.max(getWidth() - width, 1));
            int top = random.nextInt(Math.max(getHeight() - height, 1));
            place.set(left, top, left + width, top + height);
            if (!overlaps(place)) break;
        }
        // Kept even when it overlaps, so later lanterns avoid it too.
        places.add(place);
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = place.left;
        params.topMargin = place.top;
        addView(lanternView, params);
        // Only tagged lanterns take taps; the listener is read here, so set it before adding
        // lanterns.
        if (lanternView.getTag() != null) {
            lanternView.setOnClickListener(lanternClickListener);
        }
    }

    private boolean overlaps(Rect place) {
        for (Rect other : places) {
            if (Rect.intersects(place, other)) return true;
        }
        return false;
    }
}
