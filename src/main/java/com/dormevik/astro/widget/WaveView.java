package com.dormevik.astro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live recording wave: the latest samples (single bytes, -128..127) drawn as bars about the
 * middle line, newest on the right.
 */
public class WaveView extends View {
    /**
     * 160 bars across the view; on a 480 px wide view they stand 3 px apart.
     */
    private final short[] samples = new short[160];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E8C27A"));
        paint.setStrokeWidth(3);
    }

    /**
     * Appends one sample, drops the oldest and redraws.
     */
    public void addData(short data) {
        // Shifts every sample one place left; the one at index 0 is dropped.
        System.arraycopy(samples, 1, samples, 0, samples.length - 1);
        samples[samples.length - 1] = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f, step = getWidth() / (float) samples.length;
        for (int i = 0; i < samples.length; i++) {
            // Magnitude 128 reaches the edge: on a 200 px tall view a sample of 64 draws 50 px
            // each side of the middle; silence still draws a 2 px bar.
            float amp = Math.max(1, Math.abs(samples[i]) / 128f * mid);
            canvas.drawLine(i * step, mid - amp, i * step, mid + amp, paint);
        }
    }
}
