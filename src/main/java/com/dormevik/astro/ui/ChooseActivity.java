/*
 * Builds a tabbed chooser in which up to three pages (ChooseConstellationFragment,
 * ChooseArchivesFragment, ChooseStarFragment) sit in a ViewPager under a MagicIndicator tab strip.
 * onCreate reads the int "direction" extra, setFragment hands it to every page, and pages are then
 * dropped before bindView wires the adapter. The titles in mDataList and the fragments in pages
 * are parallel lists: a tab index, a page index and the toolbar title all use the same position,
 * so any removal must hit both lists at the same index. A tab tap and a swipe both change the page
 * and set the toolbar title to "选择" plus the channel name.
 */
package com.dormevik.astro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ChoosePageAdapter;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.fragment.ChooseArchivesFragment;
import com.dormevik.astro.ui.fragment.ChooseConstellationFragment;
import com.dormevik.astro.ui.fragment.ChooseStarFragment;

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

public class ChooseActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Tab titles in page order; index 1 is the archives channel, which onCreate looks up by value.
     */
    private static final String[] CHANNELS = new String[]{"星座", "档案", "明星"};
    private List<String> tmpDataList = Arrays.asList(CHANNELS);
    /**
     * A resizable copy is needed because onCreate removes titles, and a list from Arrays.asList is
     * fixed-size and throws UnsupportedOperationException on remove.
     */
    private List<String> mDataList = new ArrayList<>(tmpDataList);
    private ChoosePageAdapter pageAdapter;
    /**
     * Fragments in the same order as mDataList.
     */
    private List<Fragment> pages = new ArrayList<>();
    /**
     * Read from the intent in onCreate, 1 when the extra is absent, and copied into each page's
     * arguments.
     */
    private int direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        Intent intent = getIntent();
        // Must be read before setFragment, which puts it into the page arguments.
        direction = intent.getIntExtra("direction", 1);
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
        // All three pages are built first; the removals below trim them, so the adapter in
        // bindView sees only the pages that remain.
        setFragment();
        // Only the presence of the extra counts, not its value.
        if (intent.hasExtra("notConstellation")) {
            mDataList.remove(0);
            pages.remove(0);
        }
        if (!UserService.getInstance().isLogin()) {
            // the archives page may have shifted if the first page was removed
            int archivesIndex = mDataList.indexOf(CHANNELS[1]);
            // For example, after the constellation page is removed the titles are 档案, 明星, so
            // indexOf gives 0 and only the star page remains.
            mDataList.remove(archivesIndex);
            pages.remove(archivesIndex);
        }
        bindView();
    }


    private void setFragment() {
        // One Bundle, holding only the direction, is given as arguments to all three fragments.
        Bundle bundle = new Bundle();
        bundle.putInt("direction", direction);
        Fragment chooseConstellationFragment = new ChooseConstellationFragment();
        chooseConstellationFragment.setArguments(bundle);
        Fragment chooseArchivesFragment = new ChooseArchivesFragment();
        chooseArchivesFragment.setArguments(bundle);
        Fragment chooseStarFragment = new ChooseStarFragment();
        chooseStarFragment.setArguments(bundle);
        pages.add(chooseConstellationFragment);
        pages.add(chooseArchivesFragment);
        pages.add(chooseStarFragment);
    }

    private void bindView() {
        // The adapter gets the trimmed pages list, so the pager shows the same pages as the tabs.
        pageAdapter = new ChoosePageAdapter(getSupportFragmentManager(), pages);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(pageAdapter);
        // A swipe names the page shown in the toolbar title, as a tap on its tab title does.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                kToolbar.setTitle("选择" + mDataList.get(position));
            }
        });

        final MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows mDataList, which matches pages after onCreate's removals.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour moves between text_four and white as the pager scrolls toward
                // or away from its page.
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(ChooseActivity.this, R.color.text_four));
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                        SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) v;
                        kToolbar.setTitle("选择" + mDataList.get(index));
                        // Selected tab text is drawn at 16 and other tabs at 15, judged by the
                        // view's selected state when it is tapped.
                        if (simplePagerTitleView.isSelected()) {
                            simplePagerTitleView.setTextSize(16);
                        } else {
                            simplePagerTitleView.setTextSize(15);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 20dp line under the title, and a 2dp radius on a
                // 4dp-high line rounds its ends fully.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The leading edge accelerates and the trailing edge decelerates, so the line
                // stretches and then shrinks as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.WHITE);
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);


        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The ColorDrawable only supplies width: its 40dp intrinsic width becomes the gap between
        // neighbouring titles, with none before the first or after the last.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(ChooseActivity.this, 40);
            }
        });
        // Feeds pager scroll and selection into the indicator so the tab line and title colours
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
