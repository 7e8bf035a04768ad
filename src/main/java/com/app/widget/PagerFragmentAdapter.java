/*
 * Feeds a ViewPager from a caller-owned list of fragments, looked up by position. getItemPosition
 * returns POSITION_NONE for every page, so each notifyDataSetChanged makes the pager drop and
 * re-add its pages; edits to the list appear after that call.
 */
package com.app.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerFragmentAdapter extends FragmentStatePagerAdapter {

	FragmentManager fragmentManager;
	List<Fragment> fragments;
	Context context;

	public PagerFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
