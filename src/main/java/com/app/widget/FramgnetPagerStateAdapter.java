/*
 * Supplies a ViewPager from a caller-owned list of fragments, with each position mapping to its
 * list index. It extends FragmentPagerAdapter, so created fragments stay attached in the
 * FragmentManager.
 */
package com.app.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FramgnetPagerStateAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied.
     */
    List<Fragment> fragments;

    public FramgnetPagerStateAdapter(FragmentManager fm, List<Fragment> fra) {
        super(fm);
        this.fragments = fra;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
