/*
 * Builds a two-tab screen of user lists, each tab an ActiveUserFragment that differs only in the
 * "src" argument it receives: SOURCE_ACTIVE for the first, SOURCE_INVITE for the second. A
 * MagicIndicator tab strip is bound to the ViewPager, so tapping a tab moves the pager and swiping
 * the pager moves the strip. The tv_all_select text is shown only while the first page is
 * selected, and tapping it asks the first fragment to toggle select-all. titles and fragments are
 * parallel lists filled together in initViewPager, and both adapters take their counts from
 * titles.
 */
package com.app.liveroomwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.liveroomwidget.fragment.ActiveUserFragment;
import com.app.views.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 活跃用户界面
 */
public class ActiveUserActvity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Tab captions; the caption at index i labels fragments.get(i).
     */
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * Shown only for the first page; its clicks are routed to fragments.get(0).
     */
    private TextView tv_all_select;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and the init calls, since everything
        // after it looks views up by id.
        setContentView(R.layout.activity_active_user);
        super.onCreateContent(savedInstanceState);
        // initViews has to run first, because initListeners and initViewPager dereference
        // tv_all_select, viewPager and magicIndicator, which are assigned there.
        initViews();
        initListeners();
        initViewPager();
    }

    private void initViewPager() {
        titles = new ArrayList<>();
        titles.add("活跃列表");
        titles.add("单身团");

        fragments = new ArrayList<>();
        // Loop index 0 gets SOURCE_ACTIVE and index 1 gets SOURCE_INVITE, matching the order of
        // the two titles added above.
        for (int i = 0; i < 2; i++) {
            ActiveUserFragment fragment = new ActiveUserFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putInt("src", ActiveUserFragment.SOURCE_ACTIVE);
            } else {
                bundle.putInt("src", ActiveUserFragment.SOURCE_INVITE);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // With two pages, a limit of 2 keeps both fragments attached, so switching tabs does not
        // tear down the first fragment that tv_all_select talks to.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(0);

        // Runs after the adapter is set, so the indicator is bound to a pager that already has its
        // pages.
        initMagicIndicator();

    }


    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // A pivot of 0.65 sets where in the strip the selected tab settles when the navigator
        // scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // index is final so that each title's click listener jumps to its own page.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#969696"));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2D2D2D"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 17dp width set below rather than at the
                // title's width; the line is 3dp high with 1dp rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // An accelerating start and a decelerating end make the line stretch and then
                // catch up while it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF7458"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the strip follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Visibility changes only here, on page selection. Before the first switch it
                // keeps the layout's value, because setCurrentItem(0) ran before this listener was
                // added.
                if (position == 0){
                    tv_all_select.setVisibility(View.VISIBLE);
                }else{
                    tv_all_select.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    private void initViews() {
        super.initializeView();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_all_select = (TextView) findViewById(R.id.tv_all_select);
    }

    private void initListeners() {
        super.initializeListener();
        findViewById(R.id.img_left).setOnClickListener(this);
        tv_all_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.tv_all_select) {
            // Index 0 is the SOURCE_ACTIVE fragment; the adapter keeps this entry pointing at the
            // instance that is actually attached.
            if (fragments != null && fragments.size() > 0){
                ((ActiveUserFragment)fragments.get(0)).toggleSelectAll();
            }
        }
    }

    /**
     * Hands out the prebuilt fragments, and keeps the list pointing at the instances the pager
     * actually attaches (which may be restored ones). getCount reads titles, so
     * titles and fragments must stay the same length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // the position yet.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a new fragment from getItem or the one already held by the
            // FragmentManager; storing it replaces the prebuilt list entry.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
