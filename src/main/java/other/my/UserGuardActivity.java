package other.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.app.activity.BaseActivity;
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

import other.my.fragment.GuardMeFragment;
import other.my.fragment.MyGuardFragment;
import com.app.views.ScaleTransitionPagerTitleView;

/**
 * 用户的守护页(守护我的和我守护的)
 */
public class UserGuardActivity extends BaseActivity {
    /**
     * The tab strip, bound to viewPager in initIndicator.
     */
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * The pages in tab order: GuardMeFragment first, then MyGuardFragment.
     */
    private List<Fragment> fragments;
    /**
     * Tab labels, in the same order as fragments; initPages appends, so it must run only once.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * The explanation overlay. It is created in initPages and stays null before then, which is why
     * the click handlers check it.
     */
    private View explainView;
    /**
     * Declared here but never assigned in this code.
     */
    private ImageView explainIcon;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userguard);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initPages();
    }

    private void initPages() {
        titles.add(getString(R.string.guard_me));
        titles.add(getString(R.string.my_guard));
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_list);

        fragments = new ArrayList<>();
        GuardMeFragment guardMeFragment = new GuardMeFragment();
        MyGuardFragment myGuardFragment = new MyGuardFragment();
        fragments.add(guardMeFragment);
        fragments.add(myGuardFragment);
        RoomPagerAdapter roomPagerAdapter = new RoomPagerAdapter(getSupportFragmentManager());
        // Setting the limit to the page count keeps both pages alive across tab switches.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(roomPagerAdapter);
        viewPager.setCurrentItem(0);
        // Runs after the adapter is set, because the final bind step ties the strip to this pager.
        initIndicator();
        ViewGroup rootView = getRootView();
        // Inflating against rootView without attaching builds layout params suited to that parent;
        // the view is added explicitly on the next line.
        explainView = LayoutInflater.from(this)
                .inflate(com.app.liveroomwidget.R.layout.layout_guardranking_explain, rootView, false);
        rootView.addView(explainView);
        // The overlay starts hidden and is shown only from the top-right icon.
        explainView.setVisibility(View.GONE);
        findViewById(R.id.iv_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the overlay above the page content; it is hidden again only through
                // iv_close.
                if (explainView != null)
                    explainView.setVisibility(View.VISIBLE);
            }
        });
        // Looked up after the overlay joins the root view, so a close button inside the overlay
        // layout can be found here.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (explainView != null)
                    explainView.setVisibility(View.GONE);
            }
        });
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Controls how the strip scrolls to keep the selected title in view; it matters only if
        // the titles overflow the width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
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
                // Tapping a title selects the matching page, and swipes update the strip through
                // ViewPagerHelper.bind.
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
                // MODE_EXACTLY draws the underline at the fixed 50dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.mainColor));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Serves pages from the outer fragments list, and FragmentPagerAdapter calls getItem only when
     * a position has no fragment in the manager yet.
     */
    class RoomPagerAdapter extends FragmentPagerAdapter {
        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, so position must be below fragments.size().
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so each title needs a fragment at the same index.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
