/*
 * Shows who visited the user: onCreateContent swaps to an empty layout, places a WatchMeFragment
 * with click_from 0 in its content frame, then sets the title and a back button that finishes the
 * activity. initViewPager and initIndicator build a two-tab layout in which a ViewPager holds
 * WatchMeFragment and MyWatchFragment under a MagicIndicator. In that layout the titles list sets
 * the tab count for both the indicator adapter and RoomPagerAdapter, while pages come from
 * fragments, so both lists must stay the same length and order.
 */
package chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import chat.fragment.MyWatchFragment;
import chat.fragment.WatchMeFragment;

import com.app.activity.BaseActivity;
import com.app.views.ScaleTransitionPagerTitleView;

import demo.tuboshu.com.chatlib.R;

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

public class VisitorActivity extends BaseActivity {
    /**
     * Created empty, so counts are zero rather than null before initViewPager fills the two
     * labels.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Pages in the same order as titles; null until initViewPager runs.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;


    private MagicIndicator magicIndicator;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor);
        super.onCreateContent(savedInstanceState);
        // Replaces the visitor layout with the empty one, whose fl_content frame receives the
        // fragment below.
        setContentView(R.layout.activity_empty);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        WatchMeFragment watchMeFragment = new WatchMeFragment();
        Bundle bundle=new Bundle();
        // Both fragment setups in this class pass click_from 0.
        bundle.putInt("click_from",0);
        watchMeFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction commit even after state was saved, at the
        // cost of not restoring it.
        ft.replace(R.id.fl_content, watchMeFragment).commitAllowingStateLoss();
        // BaseActivity.onCreateContent runs a second time, now on the empty layout, before the
        // title and back button are set.
        super.onCreateContent(savedInstanceState);

        setTitle(R.string.txt_who_watch_me);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

    }

    private void initViewPager() {
        titles.add(getString(R.string.txt_who_watch_me));
        titles.add(getString(R.string.txt_me_watch_who));

        magicIndicator =  findViewById(R.id.magic_indicator);
        viewPager =  findViewById(R.id.vp_list);
        fragments = new ArrayList<>();
        WatchMeFragment watchMeFragment = new WatchMeFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("click_from",0);
        watchMeFragment.setArguments(bundle);
        fragments.add(watchMeFragment);
        MyWatchFragment myWatchFragment = new MyWatchFragment();
        Bundle bundle1=new Bundle();
        bundle1.putInt("click_from",0);
        myWatchFragment.setArguments(bundle1);
        fragments.add(myWatchFragment);


        RoomPagerAdapter adapter = new RoomPagerAdapter(getSupportFragmentManager());
        // A limit equal to the page count keeps both pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        initIndicator();
        // The pager layout must contain iv_top_left, or this call fails.
        findViewById(R.id.iv_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reports zero tabs if titles is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_tab_unselector2));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setBold(true);

                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_txt_title));
                // Tapping a title moves the pager to that tab; index is final so each listener
                // keeps its own value.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 50 dp width set below instead of the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 50.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                // The two interpolators drive the line's leading and trailing edges separately as
                // it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.mainColor));
                indicator.setYOffset(UIUtil.dip2px(context, 3.0));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scrolling and page selection to the indicator, so both stay on
        // the same tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Serves fragments by position but counts pages from titles, so a position must also be valid
     * in fragments.
     */
    class RoomPagerAdapter extends FragmentPagerAdapter {


        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet.
            return fragments.get(position);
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
