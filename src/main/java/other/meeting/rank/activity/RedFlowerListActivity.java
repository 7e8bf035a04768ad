/*
 * Shows two rankings, one of flowers and one of wealth, as two RedFlowerWealthFragment pages in a
 * ViewPager under a MagicIndicator tab strip, plus a help dialog that has its own pager and tab
 * strip. onCreateContent sets the layout, finds the views, wires the back and help buttons, then
 * builds the pages. That order matters, because initPages and initIndicator use the viewPager and
 * magicIndicator fields that initViews assigns. The titles, descriptions and fragments lists are
 * filled in the same index order, 0 for flowers and 1 for wealth, and every adapter and indicator
 * reads them by that index.
 */
package other.meeting.rank.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import other.meeting.rank.fragment.RedFlowerWealthFragment;
import com.app.views.ScaleTransitionPagerTitleView;

/**
 * 描述:红花榜， 财富榜
 */
public class RedFlowerListActivity extends BaseActivity implements View.OnClickListener
{

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Built on the first tap of the help button and then kept, so later taps reopen the same
     * dialog with the page it was last on.
     */
    private Dialog tipDialog;

    /**
     * Parallel to titles and descriptions: index 0 is the flower list and index 1 the wealth list.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private List<String> descriptions;


    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_redflowerlist);
        super.onCreateContent(savedInstanceState);

        // initViews must come first; otherwise initPages would call methods on a null viewPager
        // and throw a NullPointerException.
        initViews();
        initListeners();
        initPages();
    }

    private void initPages()
    {
        titles = new ArrayList<>();
        titles.add(getResString(R.string.red_list));
        titles.add(getResString(R.string.wealth_list));

        descriptions = new ArrayList<>();
        descriptions.add(getResString(R.string.red_list_description));
        descriptions.add(getResString(R.string.wealth_list_description));

        fragments = new ArrayList<>();
        Fragment fragment;
        Bundle bundle;
        // Both pages are the same fragment class and differ only in the "field" argument, "flower"
        // for index 0 and "wealth" for index 1. The loop bound of 2 must match titles.size(),
        // because MyPagerAdapter counts pages from titles but takes them from fragments.
        for (int i = 0; i < 2; i++)
        {
            fragment = new RedFlowerWealthFragment();
            bundle = new Bundle();
            if (i == 0){
                bundle.putString("field", "flower");
            } else {
                bundle.putString("field", "wealth");
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // The limit equals the page count (2), so the other page is kept alive off screen and is
        // not rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Runs after the lists are filled and the adapter is set, because the navigator adapter
        // reads titles for its count and labels.
        initIndicator();
    }

    private void initViews()
    {
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initListeners()
    {
        findViewById(R.id.img_left).setOnClickListener(this);
        findViewById(R.id.img_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The left image closes the screen, and the right image opens the help dialog.
        if (id == R.id.img_left)
        {
            finish();
        }
        else if (id == R.id.img_right)
        {
            showTipDialog();
        }
    }

    private void initIndicator()
    {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                // Each tab shows titles[index] in grey, dark when selected. Tapping a tab moves
                // the pager to that index through the captured final index.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#969696"));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2D2D2D"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the underline has the fixed 17dp width set below rather than the
                // width of the title, and it is 3dp high.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 17));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.color_main_txt));
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swipes
        // move the underline. Tab taps go the other way through setCurrentItem.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

    }

    /**
     * Works like initIndicator but takes labels from descriptions, uses white text at half alpha
     * when unselected, and draws a 25dp by 2dp white line. The parameters shadow the fields, so
     * taps move the dialog's pager, not the activity's.
     */
    private void bindTipIndicator(MagicIndicator magicIndicator, final ViewPager viewPager)
    {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                // The count comes from descriptions, which has two entries in the same order as
                // the two tip pages, so each label matches its page.
                return descriptions == null ? 0 : descriptions.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(descriptions.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#80ffffff"));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 25));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void showTipDialog()
    {
        // Only the first call builds the dialog; every call shows it.
        if (tipDialog == null)
        {
            tipDialog = new Dialog(this, R.style.custom_dialog2);
            View dialogRoot = LayoutInflater.from(this).inflate(R.layout.dialog_red_flower_tip, null);
            tipDialog.setContentView(dialogRoot);
            tipDialog.setCancelable(true);

            Window dialogWindow = tipDialog.getWindow();
            if (null != dialogWindow)
            {
                // A zero ARGB color is fully transparent, so only the inflated layout is visible.
                // -1 is MATCH_PARENT, so the window fills the screen in both directions.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                dialogWindow.setLayout(-1, -1); // set this for change custom dialog width&height
            }

            ImageView imgClose = (ImageView) dialogRoot.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismissing does not release the dialog, so showTipDialog can show it again
                    // without rebuilding it.
                    tipDialog.dismiss();
                }
            });

            MagicIndicator magicIndicator = (MagicIndicator) dialogRoot.findViewById(R.id.magic_indicator);
            final ViewPager viewPager = (ViewPager) dialogRoot.findViewById(R.id.view_pager);

            // The pages are added in the same order as descriptions, flower tip first and wealth
            // tip second, so tab index and page index agree.
            List<View> views = new ArrayList<>();
            View view1 = LayoutInflater.from(this).inflate(R.layout.item_red_flower_tip, null);
            views.add(view1);
            View view2 = LayoutInflater.from(this).inflate(R.layout.item_wealth_tip, null);
            views.add(view2);

            viewPager.setAdapter(new MyViewPagerAdapter(views, this));
            bindTipIndicator(magicIndicator, viewPager);
        }

        tipDialog.show();
    }

    /**
     * Serves the prebuilt fragments by position. getCount uses titles.size() while getItem indexes
     * fragments, so the two lists must stay the same length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter
    {
        MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }

    }

    /**
     * Pages over a fixed list of already inflated views. Each view is its own key: instantiateItem
     * adds the view and returns it, isViewFromObject compares by identity, and destroyItem removes
     * it so it can be added again later.
     */
    public class MyViewPagerAdapter extends PagerAdapter
    {
        private List<View> views;
        private Context context;

        public MyViewPagerAdapter(List<View> views, Context context)
        {
            this.views = views;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        // 加载一个View
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        // 销毁一个View
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }
}
