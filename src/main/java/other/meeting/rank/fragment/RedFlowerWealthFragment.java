/*
 * Hosts a two-page pager of rankings, day at position 0 and week at 1, each a
 * RedFlowerListFragment given its list type and this fragment's own rank field. Views, the pager
 * adapter and tab listeners are set up only in onFragmentFirstVisible, and onClick and selectTab
 * rely on that having run. Tab taps and page swipes both go through selectTab, which keeps the
 * highlighted tab matching the page shown. This container has no presenter, and loading happens in
 * the child lists.
 */
package other.meeting.rank.fragment;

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
import com.wyb.otherpagelib.R;

public class RedFlowerWealthFragment extends BaseFragment implements View.OnClickListener{

    private TextView dayTab, weekTab;
    private ViewPager pager;

    /**
     * Cached so that getItem builds each child only once; FragmentPagerAdapter asks getItem only
     * for pages its FragmentManager does not already hold.
     */
    private RedFlowerListFragment dayFragment, weekFragment;

    /**
     * Read from the arguments and passed unchanged to both children; it stays null when no
     * arguments were given.
     */
    private String rankField;      //排行字段  财富值：wealth

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_red_flower_wealth, container, false);
        setRootView(contentView);
        return contentView;
    }
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if(getArguments() != null){
            rankField = getArguments().getString("field");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Views are bound on first visibility rather than in onAfterCreate, so until then dayTab,
        // weekTab and pager are null.
        initViews();
        bindTabClicks();
    }

    private void bindTabClicks() {
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
    }

    private void initViews(){
        pager = (ViewPager) findViewById(R.id.viewPager);
        dayTab = (TextView) findViewById(R.id.tv_day_list);
        weekTab = (TextView) findViewById(R.id.tv_week_list);

        // The child fragment manager keeps both list fragments under this fragment rather than the
        // activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Swipes go through selectTab so the highlight follows the page.
                selectTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the day page with its tab highlighted.
        selectTab(0);
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap highlights the tab and moves the pager; if the page changes, onPageSelected calls
        // selectTab again with the same index, which sets the same state.
        if (id == R.id.tv_day_list) {
            selectTab(0);
            pager.setCurrentItem(0);
        } else if (id == R.id.tv_week_list) {
            selectTab(1);
            pager.setCurrentItem(1);
        }
    }

    private void selectTab(int index) {
        // Both tabs are first reset to unselected gray, so an index other than 0 or 1 leaves
        // neither highlighted.
        dayTab.setSelected(false);
        dayTab.setTextColor(Color.parseColor("#404040"));
        weekTab.setSelected(false);
        weekTab.setTextColor(Color.parseColor("#404040"));

        switch (index) {
            case 0: {
                dayTab.setSelected(true);
                dayTab.setTextColor(Color.parseColor("#FFFFFF"));
                weekTab.setSelected(false);
                weekTab.setTextColor(Color.parseColor("#404040"));
                break;
            }
            case 1: {
                dayTab.setSelected(false);
                dayTab.setTextColor(Color.parseColor("#404040"));
                weekTab.setSelected(true);
                weekTab.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            }
            default:
                break;
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the day list; any other position, which given getCount is only 1,
            // builds the week list with the same field.
            switch (position) {
                case 0:
                    if (dayFragment == null) {
                        dayFragment = new RedFlowerListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("list_type", "day");
                        bundle.putString("field", rankField);
                        dayFragment.setArguments(bundle);
                    }
                    return dayFragment;
                default:
                    if (weekFragment == null) {
                        weekFragment = new RedFlowerListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("list_type", "week");
                        bundle.putString("field", rankField);
                        weekFragment.setArguments(bundle);
                    }
                    return weekFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every title is empty, because the tabs are separate TextViews rather than pager
            // titles.
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tabs and the two cases in getItem.
            return 2;
        }
    }

    @Override
    protected com.app.presenter.Presenter getPresenter() {
        return null;
    }
}
