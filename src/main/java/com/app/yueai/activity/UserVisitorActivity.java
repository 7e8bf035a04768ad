/*
 * Shows two related user lists in a ViewPager with a MagicIndicator tab strip, choosing between
 * two tab pairs from the CommonForm parameter. When click_from is 1, the tabs are the follow lists
 * and both fragments get click_from 1 plus a type of 1 or 2. Otherwise the tabs are the visitor
 * lists, and both fragments get click_from 0 with no type. initViews runs from onAfterCreate,
 * after onCreateContent has stored the form. It attaches the adapter and builds the indicator,
 * which ViewPagerHelper.bind keeps in step with the pages.
 */
package com.app.yueai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.app.activity.BaseActivity;
import com.app.form.CommonForm;
import com.app.yueai.fragment.MyWatchFragment;
import com.app.yueai.fragment.WatchMeFragment;
import com.jieyuanhunlian.main.R;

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

import other.view.ScaleTransitionPagerTitleView;

/*
 *本类为:  谁看过我
 */

public class UserVisitorActivity extends BaseActivity  {


    /**
     * Read in onCreateContent and checked twice in initViews, once for titles and once for
     * fragments. Both checks must agree so each title sits above its own fragment.
     */
    private CommonForm commonForm;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> titles = new ArrayList<>();
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_visitor);
        super.onCreateContent(savedInstanceState);
        // With no parameter an empty form is used, so initViews can call its getters without a
        // null check.
        commonForm = (CommonForm) getParam();
        if (null == commonForm){
            commonForm = new CommonForm();
        }

    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        initViews();
    }

    private void initViews() {
        // Titles and fragments are chosen by the same test. The adapter counts titles while
        // serving fragments, so both lists get two entries in matching order.
        if (commonForm.getClick_from() == 1){
            titles.add(getString(R.string.txt_follow_me));
            titles.add(getString(R.string.txt_i_follow));
        } else {
            titles.add(getString(R.string.txt_who_watch_me));
            titles.add(getString(R.string.txt_me_watch_who));
        }




        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_list);

        fragments =  new ArrayList<>();
        if (commonForm.getClick_from() == 1){
            WatchMeFragment watchMeFragment=new WatchMeFragment();
            Bundle watchMe = new Bundle();
            // Follow mode: the first page is a WatchMeFragment with type 1 and the second is a
            // MyWatchFragment with type 2, both flagged click_from 1.
            watchMe.putInt("click_from",1);
            watchMe.putInt("type", 1);
            watchMeFragment.setArguments(watchMe);
            fragments.add(watchMeFragment);


            MyWatchFragment myWatchFragment=new MyWatchFragment();
            Bundle myWatch = new Bundle();
            myWatch.putInt("click_from",1);
            myWatch.putInt("type",2);
            myWatchFragment.setArguments(myWatch);
            fragments.add(myWatchFragment);



        } else {
            WatchMeFragment watchMeFragment=new WatchMeFragment();
            Bundle watchMe = new Bundle();
            // Visitor mode passes click_from 0 and no type argument, so each fragment receives
            // only that flag.
            watchMe.putInt("click_from",0);
            watchMeFragment.setArguments(watchMe);
            fragments.add(watchMeFragment);


            MyWatchFragment myWatchFragment=new MyWatchFragment();
            Bundle myWatch = new Bundle();
            myWatch.putInt("click_from",0);
            myWatchFragment.setArguments(myWatch);
            fragments.add(myWatchFragment);
        }

        RoomPagerAdapter adapter=new RoomPagerAdapter(getSupportFragmentManager());
        // With two pages, a limit of 2 keeps both alive when switching rather than rebuilding
        // them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // Always opens on the first tab of whichever pair was chosen.
        viewPager.setCurrentItem(0);
        initIndicator();

        findViewById(com.app.hx_lib.R.id.iv_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the horizontal point, 0.65 of the width, at which the navigator places the selected
        // tab. Tab count and labels come from titles, the same list the pager adapter counts.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(getResources().getColor(com.wyb.otherpagelib.R.color.color_tab_unselector2));
                titleView.setTextSize(17);
                titleView.setBold(true);
                titleView.setSelectedColor(getResources().getColor(com.wyb.otherpagelib.R.color.color_txt_title));
                // Tapping a tab selects its page; the binding below moves the indicator to match.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(com.app.core.R.color.mainColor));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Connects viewPager scroll and selection events to the indicator built above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
    class RoomPagerAdapter extends FragmentPagerAdapter {
        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Serves the prebuilt fragment for index i. i runs over titles.size(), so fragments
            // must hold at least that many entries.
            return fragments.get(i);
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
