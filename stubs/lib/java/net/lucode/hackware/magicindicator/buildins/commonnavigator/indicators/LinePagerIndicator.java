/*
 * Stand-in for MagicIndicator 1.7's LinePagerIndicator, written from the app's calls: a rounded line
 * of lineHeight, yOffset above the bottom, in the first colour, as wide as the title (or lineWidth,
 * centred, in MODE_EXACTLY); while scrolling its ends move to the next title along the interpolators.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineHeight, lineWidth, roundRadius, yOffset, left, right;
    private Interpolator start = new LinearInterpolator(), end = new LinearInterpolator();
    private List<Rect> titles;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        start = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        end = interpolator;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is ever used here. MagicIndicator's LinePagerIndicator keeps the
        // whole list and, while scrolling, blends from the colour for the current position to the
        // colour for the next one.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles = titleBounds;
    }

    private float edge(Rect r, boolean leftEdge) {
        // Any mode other than MODE_EXACTLY uses the title's own edges here. In MagicIndicator,
        // MODE_WRAP_CONTENT instead follows the bounds of the title's content.
        if (mode != MODE_EXACTLY) return leftEdge ? r.left : r.right;
        return r.exactCenterX() + (leftEdge ? -lineWidth : lineWidth) / 2;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (titles == null || position < 0 || position >= titles.size()) return;
        Rect a = titles.get(position), b = titles.get(Math.min(position + 1, titles.size() - 1));
        left = edge(a, true) + (edge(b, true) - edge(a, true)) * start.getInterpolation(offset);
        right = edge(a, false) + (edge(b, false) - edge(a, false)) * end.getInterpolation(offset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - yOffset;
        canvas.drawRoundRect(left, bottom - lineHeight, right, bottom, roundRadius, roundRadius, paint);
    }
}
