package com.dormevik.astro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list, in its order.
 */
public class ChoosePageAdapter extends FragmentPagerAdapter {

    private List<Fragment> pages;

    public ChoosePageAdapter(FragmentManager fm, List<Fragment> pages) {
        // Only the visible page is moved to RESUMED and the others stay STARTED, so page fragments
        // should start their work in onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance for each position, so the list's order must stay fixed
        // while the adapter is in use.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
