/*
 * Stand-in for MagicIndicator 1.7's ClipPagerTitleView, written from the app's calls: draws its text
 * in the text colour, and in the clip colour over the part the indicator covers (all of it when
 * selected; while scrolling, the part on the side the indicator is on).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends View implements IPagerTitleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor, clipColor;
    private float clipFrom, clipTo;

    public ClipPagerTitleView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setClipColor(int color) {
        clipColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int pad = UIUtil.dip2px(getContext(), 10);
        Paint.FontMetrics fm = paint.getFontMetrics();
        setMeasuredDimension(resolveSize((int) paint.measureText(text) + 2 * pad, widthSpec),
                resolveSize((int) (fm.descent - fm.ascent) + pad, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2, y = (getHeight() - fm.ascent - fm.descent) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        canvas.save();
        canvas.clipRect(getWidth() * clipFrom, 0, getWidth() * clipTo, getHeight());
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    private void clip(float from, float to) {
        clipFrom = from;
        clipTo = to;
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clip(0, 1);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clip(0, 0);
    }

    /**
     * In this stub, leaving always keeps the clip colour on the right part and entering on the
     * left part, whichever way the pages move. MagicIndicator's ClipPagerTitleView gets the scroll
     * direction (leftToRight) with each leave and enter call and clips from the matching side.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        clip(leavePercent, 1);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        clip(0, enterPercent);
    }
}
