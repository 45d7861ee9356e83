/*
 * Shows the user's collected items in two tabs, a ViewPager of CollectNewsFragment and
 * CollectPsychologyFragment under a MagicIndicator tab strip. setFragment fills pages in the same
 * order as CHANNELS, and bindView then builds the pager adapter and the tabs, so it must run after
 * setFragment. Tapping a tab and swiping both select the page and set the toolbar title to the
 * channel name followed by " 收藏".
 */
package com.dormevik.astro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ChoosePageAdapter;
import com.dormevik.astro.ui.fragment.CollectNewsFragment;
import com.dormevik.astro.ui.fragment.CollectPsychologyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CollectActivity extends BaseActivity {

    private ViewPager mViewPager;
    private static final String[] CHANNELS = new String[]{"星闻", "心测"};
    /**
     * Fixed-size list from Arrays.asList; nothing here removes from it, and its order must match
     * pages.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ChoosePageAdapter pageAdapter;
    /**
     * Filled by setFragment with news at index 0 and psychology at index 1, matching CHANNELS.
     */
    private List<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // Runs before bindView, whose adapter needs the filled pages list.
        setFragment();
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
        bindView();
    }

    private void setFragment() {
        // 收藏新闻
        Fragment collectNewsFragment = new CollectNewsFragment();
        // 收藏心测
        Fragment collectPsychologyFragment = new CollectPsychologyFragment();
        pages.add(collectNewsFragment);
        pages.add(collectPsychologyFragment);
    }

    private void bindView() {
        // Reuses ChoosePageAdapter with the two collection pages.
        pageAdapter = new ChoosePageAdapter(getSupportFragmentManager(), pages);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(pageAdapter);
        // A swipe names the page shown in the toolbar title, as a tap on its tab title does.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to position 1, for example, gives the title "心测 收藏".
                kToolbar.setTitle(mDataList.get(position) + " 收藏");
            }
        });

        final MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One tab per channel, two in all.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // The title colour moves from gray to black as its page becomes current.
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                        SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) v;
                        kToolbar.setTitle(mDataList.get(index) + " 收藏");
                        // Selected tab text is drawn at 16 and others at 15, judged by the view's
                        // selected state when it is tapped.
                        if (simplePagerTitleView.isSelected()) {
                            simplePagerTitleView.setTextSize(16);
                        } else {
                            simplePagerTitleView.setTextSize(15);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Only mode, width and colour are set, giving a fixed 15dp black line under the
                // current tab; other line settings keep the library's values.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setColors(Color.BLACK);
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection to the indicator so swipes move the tab line and
        // title colours.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }



}
