/*
 * Stand-in for RingProgress (com.ldoublem.ringPregressLibrary), written from the app's calls:
 * setDrawBg and setData(rings, animTime). Draws each ring as a gradient arc of progress/100 of a
 * turn with round caps, rings nested inwards, over a grey track when drawBg is on; animTime > 0
 * grows the arcs with a ValueAnimator.
 */
package com.ldoublem.ringPregressLibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RingProgress extends View {
    private final List<Ring> rings = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean drawBg;
    private float fraction = 1f;

    public RingProgress(Context context) {
        this(context, null);
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDrawBg(boolean drawBg) {
        this.drawBg = drawBg;
        invalidate();
    }

    /** Copies the list: callers clear and refill their own. */
    public void setData(List<Ring> data, int animTime) {
        rings.clear();
        rings.addAll(data);
        if (animTime > 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animTime);
            animator.addUpdateListener(a -> {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            fraction = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < rings.size(); i++) {
            Ring r = rings.get(i);
            float inset = stroke / 2 + i * stroke * 1.5f;
            oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                    (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
            if (drawBg) {
                paint.setShader(null);
                paint.setColor(Color.argb(40, 128, 128, 128));
                canvas.drawArc(oval, 0, 360, false, paint);
            }
            paint.setShader(new SweepGradient(oval.centerX(), oval.centerY(), new int[]{r.startColor, r.endColor, r.startColor}, null));
            canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(100, r.progress)) / 100f * fraction, false, paint);
        }
    }
}
