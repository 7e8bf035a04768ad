/*
 * Shows a two-tab pager whose tab titles and fragment arguments depend on the click_from value of
 * the CommonForm passed in as the activity parameter. onCreateContent sets the layout and reads
 * the form, and onAfterCreate then calls initViews. initViews fills titles and fragments in the
 * same order, attaches a RoomPagerAdapter, and calls initIndicator, which binds a MagicIndicator
 * tab strip to the same ViewPager. The titles list is shared by the pager adapter and the
 * navigator adapter, so it must be filled before either adapter is set. Clicking the top-left view
 * finishes the activity.
 */
package other.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import chat.fragment.MyWatchFragment;
import chat.fragment.WatchMeFragment;

import com.app.activity.BaseActivity;
import com.app.form.CommonForm;
import com.wyb.otherpagelib.R;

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

import com.app.views.ScaleTransitionPagerTitleView;

public class UserVisitorActivity extends BaseActivity {

    /**
     * Entry i labels the fragment at index i of fragments; after initViews both lists hold two
     * entries.
     */
    private List<String> titles = new ArrayList<>();
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    /**
     * Caller's parameter; getClick_from() == 1 selects the follow wording and arguments, and any
     * other value selects the watch wording.
     */
    private CommonForm form;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_visitor);
        super.onCreateContent(savedInstanceState);

        // getParam() can yield null when no parameter was passed; a new CommonForm is then used so
        // the getClick_from() calls in initViews have an object to read.
        form = (CommonForm) getParam();
        if (form == null) {
            form = new CommonForm();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Runs after onCreateContent, so form is already non-null here.
        initViews();
    }

    private void initViews() {

        if (form.getClick_from() == 1) {

            titles.add(getString(R.string.txt_follow_me));
            titles.add(getString(R.string.txt_i_follow));

        } else {

            titles.add(getString(R.string.txt_who_watch_me));
            titles.add(getString(R.string.txt_me_watch_who));
        }


        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_list);
        fragments = new ArrayList<>();

        // Repeats the same check as the titles so the order stays aligned: index 0 is always a
        // WatchMeFragment and index 1 a MyWatchFragment.
        if (form.getClick_from() == 1) {

            WatchMeFragment fragment = new WatchMeFragment();
            Bundle args = new Bundle();
            // In follow mode each fragment also gets a type, 1 for WatchMeFragment and 2 for
            // MyWatchFragment; the other branch passes only click_from 0.
            args.putInt("click_from", 1);
            args.putInt("type", 1);
            fragment.setArguments(args);
            fragments.add(fragment);

            MyWatchFragment myWatchFragment = new MyWatchFragment();
            Bundle myArgs = new Bundle();
            myArgs.putInt("click_from", 1);
            myArgs.putInt("type", 2);
            myWatchFragment.setArguments(myArgs);
            fragments.add(myWatchFragment);

        } else {

            WatchMeFragment fragment = new WatchMeFragment();
            Bundle args = new Bundle();
            args.putInt("click_from", 0);
            fragment.setArguments(args);
            fragments.add(fragment);

            MyWatchFragment myWatchFragment = new MyWatchFragment();
            Bundle myArgs = new Bundle();
            myArgs.putInt("click_from", 0);
            myWatchFragment.setArguments(myArgs);
            fragments.add(myWatchFragment);
        }

        //适配器
        RoomPagerAdapter adapter = new RoomPagerAdapter(getSupportFragmentManager());
        // A limit equal to the fragment count (2) keeps both pages in memory, so switching tabs
        // does not recreate either fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        //设置第一个当前项
        viewPager.setCurrentItem(0);


        // Must come after viewPager is assigned, because the title click listeners and
        // ViewPagerHelper.bind both use it.
        initIndicator();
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
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(titles.get(index));
                pagerTitleView.setNormalColor(getResources().getColor(R.color.color_tab_unselector2));
                pagerTitleView.setTextSize(17.0f);
                pagerTitleView.setBold(true);
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.color_txt_title));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title view, so tapping the second title sets the
                        // pager to item 1.
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 50dp width set below rather than
                // at the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(getResources().getColor(R.color.mainColor));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the highlighted
        // title and line follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Serves the prebuilt fragments by position instead of creating them in getItem.
     */
    class RoomPagerAdapter extends FragmentPagerAdapter {

        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, not fragments, so the two lists must stay the same
            // length or getItem would read past the end of fragments.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
