/*
 * Hosts a ViewPager with two RedFlowerListFragment pages, day at position 0 and week at position
 * 1, and passes each child the "field" argument this fragment received. The views and the pager
 * are set up only in onFragmentFirstVisible, so onClick and updateTabs rely on that having run
 * first. Tab clicks and page swipes both go through updateTabs, which styles the chosen tab, and
 * tab clicks also move the pager.
 */
package com.app.yueai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.presenter.Presenter;
import com.jieyuanhunlian.main.R;

/****************************************
 * 功能说明:红花、财富排行榜
 ****************************************/
public class RedFlowerWealthFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView dayTab;
    private TextView weekTab;

    /**
     * Kept so that getItem builds each child once and gives back the same instance on later calls.
     */
    private RedFlowerListFragment dayFragment;
    private RedFlowerListFragment weekFragment;

    /**
     * Read in onAfterCreate and copied into both children's arguments when they are created, so it
     * must be set before the pager first asks for a page.
     */
    private String rankField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_flower_wealth, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (getArguments() != null) {
            //魅力排行还是财富排行
            rankField = getArguments().getString("field");
        }
    }


    @Override
    protected Presenter getPresenter() {
        // Returns null because this fragment makes no requests of its own; all loading happens in
        // the child lists.
        return null;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Setting up on first visibility delays creating the pager, and with it the child lists
        // and their requests, until this tab is shown.
        findViews();
        bindListeners();
    }


    private void bindListeners() {
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
    }


    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dayTab = (TextView) findViewById(R.id.tv_day_list);
        weekTab = (TextView) findViewById(R.id.tv_week_list);

        // The child fragment manager ties the two list pages to this fragment's lifecycle instead
        // of the activity's.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step when the user swipes between pages instead of
                // tapping a tab.
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Styles the day tab as selected before the first page is shown.
        updateTabs(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day_list:
                updateTabs(0);
                // The pager's page-change callback may run updateTabs again with the same
                // position; that is harmless because the result is the same.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_week_list:
                updateTabs(1);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private void updateTabs(int position) {
        // Both tabs are reset first, so a position other than 0 or 1 leaves neither tab selected.
        dayTab.setSelected(false);
        dayTab.setTextColor(Color.parseColor("#404040"));
        weekTab.setSelected(false);
        weekTab.setTextColor(Color.parseColor("#404040"));

        switch (position) {
            case 0:
                dayTab.setSelected(true);
                dayTab.setTextColor(Color.parseColor("#FFFFFF"));
                weekTab.setSelected(false);
                weekTab.setTextColor(Color.parseColor("#404040"));
                break;
            case 1:
                dayTab.setSelected(false);
                dayTab.setTextColor(Color.parseColor("#404040"));
                weekTab.setSelected(true);
                weekTab.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }
    }


    /**
     * Fixed at two pages; getPageTitle returns an empty title because the tabs are separate
     * TextViews.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {

            // Any position other than 0 returns the week list.
            if (position == 0) {
                if (dayFragment == null) {
                    dayFragment = new RedFlowerListFragment();
                    Bundle bundle = new Bundle();
                    // These keys and values are the ones RedFlowerListFragment reads: "day" or
                    // "week" as list_type, and the shared rankField as field.
                    bundle.putString("list_type", "day");
                    bundle.putString("field",rankField);
                    dayFragment.setArguments(bundle);
                }
                return dayFragment;
            } else {
                if (weekFragment == null) {
                    weekFragment = new RedFlowerListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("list_type", "week");
                    bundle.putString("field",rankField);
                    weekFragment.setArguments(bundle);
                }
                return weekFragment;
            }
        }
    }

}
