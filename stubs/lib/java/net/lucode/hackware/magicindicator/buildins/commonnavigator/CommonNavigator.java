/*
 * Stand-in for MagicIndicator 1.7's CommonNavigator, written from the app's calls: on attach, a
 * horizontally scrolling row of the adapter's titles (getTitleContainer) over its indicator; page
 * events set the titles' states, move the indicator and keep the current title in view.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scroll;
    private LinearLayout titles;
    private IPagerIndicator indicator;
    private int position;
    private float offset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (titles != null) onAttachToMagicIndicator();
    }

    public LinearLayout getTitleContainer() {
        return titles;
    }

    @Override
    public void onAttachToMagicIndicator() {
        removeAllViews();
        Context c = getContext();
        scroll = new HorizontalScrollView(c);
        scroll.setFillViewport(true);
        scroll.setHorizontalScrollBarEnabled(false);
        FrameLayout layer = new FrameLayout(c);
        titles = new LinearLayout(c);
        int n = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < n; i++) titles.addView((View) adapter.getTitleView(c, i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        indicator = adapter == null ? null : adapter.getIndicator(c);
        if (indicator != null) layer.addView((View) indicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layer.addView(titles, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        scroll.addView(layer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        onPageSelected(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titles == null) return;
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            View v = titles.getChildAt(i);
            bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) indicator.onPositionDataProvide(bounds);
        onPageScrolled(position, offset, 0);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        this.position = position;
        this.offset = offset;
        if (titles == null) return;
        if (indicator != null) indicator.onPageScrolled(position, offset, offsetPixels);
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) t.onLeave(i, n, offset);
            else if (i == position + 1) t.onEnter(i, n, offset);
            else t.onLeave(i, n, 1);
        }
        if (position < 0 || position >= n) return;
        View a = titles.getChildAt(position), b = titles.getChildAt(Math.min(position + 1, n - 1));
        float mid = (a.getLeft() + a.getRight()) / 2f * (1 - offset) + (b.getLeft() + b.getRight()) / 2f * offset;
        // This stub always keeps the current title at the middle of the scroll view.
        // MagicIndicator's CommonNavigator instead places it at a scroll pivot that
        // setScrollPivotX can change, and only that pivot's default is the centre.
        scroll.scrollTo((int) (mid - scroll.getWidth() / 2f), 0);
    }

    @Override
    public void onPageSelected(int index) {
        if (titles == null) return;
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) titles.getChildAt(i);
            if (i == index) t.onSelected(i, n);
            else t.onDeselected(i, n);
        }
    }
}
