/*
 * Draws copies of one template LanternObject in a frame loop. Each onDraw moves and draws every
 * copy, then schedules the next frame INTERVAL ms later while any copies exist. The copies are
 * rebuilt whenever the size changes, so addFallObject may be called before layout.
 */
package com.dormevik.astro.widget.lantern;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sky behind the prayer lanterns: copies of a LanternObject falling and drifting, redrawn
 * about every frame.
 */
public class LanternPrayView extends View {
    /**
     * 16 ms between frames, about 60 per second.
     */
    private static final int INTERVAL = 16;

    private List<LanternObject> lanterns = new ArrayList<>();
    private LanternObject lanternObject;
    private int count;

    public LanternPrayView(Context context) {
        super(context);
    }

    public LanternPrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the sky with count copies of the lantern once the view has a size.
     */
    public void addFallObject(LanternObject lanternObject, int count) {
        this.lanternObject = lanternObject;
        this.count = count;
        // Before layout the width is 0, so filling is left to onSizeChanged.
        if (getWidth() > 0) {
            fill(getWidth(), getHeight());
        }
    }

    private void fill(int width, int height) {
        // Clearing first makes a repeat call or a resize replace the lanterns rather than add
        // more.
        lanterns.clear();
        for (int i = 0; i < count; i++) {
            lanterns.add(lanternObject.copy(width, height));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (lanternObject != null) {
            fill(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (LanternObject lantern : lanterns) {
            lantern.draw(canvas, getWidth(), getHeight());
        }
        // With no lanterns the loop stops; fill restarts it through invalidate.
        if (!lanterns.isEmpty()) {
            postInvalidateDelayed(INTERVAL);
        }
    }
}
