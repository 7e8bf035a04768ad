/*
 * Shows two gift lists, received and sent, as two ReceivedGiftsFragment pages in a ViewPager with
 * a MagicIndicator tab strip. initViews runs from onAfterCreate once the layout is set. It fills
 * titles, builds the fragments with a "type" argument, attaches the adapter and then builds the
 * indicator, and ViewPagerHelper.bind keeps tab and page in step. titles and fragments are filled
 * in the same order, and the adapter counts titles while serving fragments, so the two lists must
 * stay the same length.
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
import com.app.yueai.fragment.ReceivedGiftsFragment;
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
 *送出礼物  和  收到礼物
 */

public class UserGiftActivity extends BaseActivity {




    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Built once in initViews; the adapter hands out these same instances by index.
     */
    private List<Fragment> fragments;
    /**
     * Page labels in tab order. Both the pager adapter and the navigator adapter use this list for
     * their page count.
     */
    private List<String> titles = new ArrayList<>();
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usergift);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        initViews();
    }

    private void initViews() {
        titles.add(getString(R.string.txt_gifts_received));
        titles.add(getString(R.string.txt_gifts_send));


        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_list);

        fragments =  new ArrayList<>();
        ReceivedGiftsFragment myGiftsFragment=new ReceivedGiftsFragment();
        Bundle myGifs = new Bundle();
        // One fragment class serves both tabs. Type 1 goes with the first title (received) and
        // type 0 with the second (sent).
        myGifs.putInt("type", 1);
        myGiftsFragment.setArguments(myGifs);

        ReceivedGiftsFragment sendGiftFragment=new ReceivedGiftsFragment();
        Bundle sendGif = new Bundle();
        sendGif.putInt("type", 0);
        sendGiftFragment.setArguments(sendGif);

         fragments.add(myGiftsFragment);
        fragments.add(sendGiftFragment);


        RoomPagerAdapter adapter=new RoomPagerAdapter(getSupportFragmentManager());
        // A limit equal to the page count, here 2, keeps both pages alive when switching rather
        // than rebuilding them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // Opens on the first tab, the received list.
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
        // tab when it scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, matching the pager adapter's count of 2.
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
                // Tapping a tab selects its page; the bind call below then moves the indicator to
                // match.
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
        // Binding forwards viewPager scroll and selection events to the indicator, which now has
        // its navigator.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
    class RoomPagerAdapter extends FragmentPagerAdapter {
        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment at index i. i runs over titles.size(), so fragments
            // needs at least as many entries.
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
