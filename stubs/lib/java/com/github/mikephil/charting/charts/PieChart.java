/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), written from the
 * app's calls: a donut chart drawn on the Canvas. Slices follow the data set's values and colours
 * (gaps of sliceSpace px, optionally rounded), values drawn on them through the data's formatter
 * (percentages when usePercentValues), a hole and a translucent ring, the legend (colour squares
 * with the labels) at the side asked for, the no-data text, and a grow animation (animateY).
 * Touch (rotation, tap highlight) is not handled.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private Highlight[] highlights;
    private String noDataText = "No chart data available.";
    private boolean usePercentValues, drawHole = true, drawCenterText = true, drawEntryLabels = true;
    private boolean rotationEnabled = true, highlightPerTap = true, roundedSlices;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int centerTextColor = Color.BLACK, entryLabelColor = Color.WHITE;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f, entryLabelTextSize = 13f;
    private float dragDecelerationFrictionCoef = 0.9f, phaseY = 1f;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The description is kept but never drawn here; the library draws its text in the lower right
     * corner while it is enabled, which it is by default.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Offsets around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = dp(left);
        offsetTop = dp(top);
        offsetRight = dp(right);
        offsetBottom = dp(bottom);
    }

    /**
     * The coefficient is stored as given and never read, because this stub has no drag spin. The
     * library keeps it below 1, and uses it with the rotation flag to slow a flung chart.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * Centre text settings are stored only and onDraw draws no centre text. The library draws its
     * centre text inside the hole.
     */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDrawRoundedSlices(boolean enabled) {
        roundedSlices = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sp) {
        entryLabelTextSize = sp;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * The highlights are kept and a redraw is asked for, but onDraw ignores them. The library
     * draws highlighted slices pushed outward by the data set's selection shift.
     */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    /** Grows the slices from nothing over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        if (entries == null || entries.isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(sp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float left = offsetLeft + getPaddingLeft(), top = offsetTop + getPaddingTop();
        float right = getWidth() - offsetRight - getPaddingRight(), bottom = getHeight() - offsetBottom - getPaddingBottom();
        float legendWidth = drawLegend(canvas, set, left, top, right, bottom);
        if (!legend.drawInside) {
            if (legend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT) right -= legendWidth;
            else if (legend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT) left += legendWidth;
        }
        float radius = Math.max(0, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float total = 0;
        for (PieEntry e : entries) total += Math.abs(e.getValue());
        if (total == 0) return;
        float ring = radius - inner, mid = inner + ring / 2f;
        float gap = (float) Math.toDegrees(set.getSliceSpace() / Math.max(1f, radius));
        float cap = roundedSlices && drawHole ? (float) Math.toDegrees(ring / 2f / Math.max(1f, mid)) : 0f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF middle = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f * phaseY;
            paint.setColor(set.getColor(i));
            if (cap > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ring);
                paint.setStrokeCap(Paint.Cap.ROUND);
                float s = sweep - gap - 2 * cap;
                if (s > 0) canvas.drawArc(middle, angle + gap / 2 + cap, s, false, paint);
                paint.setStyle(Paint.Style.FILL);
            } else if (sweep > gap) {
                canvas.drawArc(outer, angle + gap / 2, sweep - gap, true, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        angle = rotationAngle;
        float valueRadius = drawHole ? mid : radius * 0.6f;
        for (PieEntry e : entries) {
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
            double a = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(a) * valueRadius, y = cy + (float) Math.sin(a) * valueRadius;
            if (set.isDrawValues()) {
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(sp(data.getValueTextSize()));
                canvas.drawText(data.getValueFormatter().getFormattedValue(value), x, y + paint.getTextSize() / 3, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(sp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y + paint.getTextSize() * 1.4f, paint);
            }
            angle += sweep;
        }
    }

    /** Draws the legend in the given area and gives the width it takes. */
    private float drawLegend(Canvas canvas, PieDataSet set, float left, float top, float right, float bottom) {
        List<PieEntry> entries = set.getEntries();
        paint.setTextSize(sp(11));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = sp(8), line = paint.getTextSize() * 1.4f + dp(legend.yEntrySpace), space = dp(legend.xEntrySpace);
        boolean vertical = legend.orientation == Legend.LegendOrientation.VERTICAL;
        float width = 0, height = vertical ? line * entries.size() : line;
        for (PieEntry e : entries) {
            float w = box + dp(4) + (e.getLabel() == null ? 0 : paint.measureText(e.getLabel()));
            width = vertical ? Math.max(width, w) : width + w + space;
        }
        float x = legend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT ? right - width
                : legend.horizontalAlignment == Legend.LegendHorizontalAlignment.CENTER ? (left + right - width) / 2 : left;
        float y = (legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP ? top
                : legend.verticalAlignment == Legend.LegendVerticalAlignment.CENTER ? (top + bottom - height) / 2 : bottom - height) + dp(legend.yOffset);
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel();
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y + (line - box) / 2, x + box, y + (line + box) / 2, paint);
            paint.setColor(legend.textColor);
            if (label != null) canvas.drawText(label, x + box + dp(4), y + line / 2 + paint.getTextSize() / 3, paint);
            if (vertical) y += line;
            else x += box + dp(4) + (label == null ? 0 : paint.measureText(label)) + space;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        return width + space;
    }
}
