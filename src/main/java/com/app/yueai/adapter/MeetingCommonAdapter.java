/*
 * Fragment pager adapter over a list the caller supplies. The page count is the list size and each
 * position returns the fragment at that index, so list order is page order.
 */
package com.app.yueai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MeetingCommonAdapter extends FragmentPagerAdapter{
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public MeetingCommonAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager=fm;
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position){
        return fragments.get(position);
    }

    @Override
    public int getCount(){
        return fragments.size();
    }

}
