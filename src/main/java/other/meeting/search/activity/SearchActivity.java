/*
 * Hosts the search screen: a back button, a tab strip and a pager that each move the other, with a
 * single conditional-search page. Selecting a tab sets the pager item, and selecting a page sets
 * the current tab and hides its badge. The presenter is created lazily and asked for users on
 * every resume. The user it returns through showSimpleUsers is stored as the user controller's
 * current local user.
 */
package other.meeting.search.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;

import other.meeting.search.fragment.AccurateSearchFragment;
import other.meeting.search.fragment.ConditionalSearchFragment;
import other.meeting.search.iview.ISearchView;
import other.meeting.search.presenter.SearchPresenter;

public class SearchActivity extends BaseActivity implements View.OnClickListener, ISearchView {

    private ImageView backButton;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private SearchPresenter presenter;
    private String[] titles;
    private ConditionalSearchFragment conditionalFragment;
    private AccurateSearchFragment accurateFragment;

    @Override
    protected Presenter getPresenter() {
        return getSearchPresenter();
    }

    /**
     * Lazy creation lets getPresenter and onResume share one presenter instance.
     */
    protected SearchPresenter getSearchPresenter() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before initViews, which looks views up by id and would otherwise
        // find nothing.
        setContentView(R.layout.activity_search);
        super.onCreateContent(savedInstanceState);
        initViews();
        bindListeners();
    }

    private void initViews() {
        // The single title gives the strip one tab and also serves as the pager's page title, so
        // titles must have at least getCount entries.
        titles = new String[]{getResString(R.string.conditions_for_marriage)};
        backButton = (ImageView) findViewById(R.id.img_back);
        tabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The loop index is copied into a final local so the anonymous tab entry can read it
            // later.
            final int index = i;
            // getTabTitle() supplies the tab title; both icon getters return 0.
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }

        tabLayout.setTabData(tabs);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // The badge on the tab the user lands on is cleared as the page is shown.
                tabLayout.hideMsg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Paired with onPageSelected above, this keeps tab and page in step whichever one
                // the user touches.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Tab and pager are both set to the first position so they start out matching.
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void showSimpleUsers(UserSimpleP p) {
        UserControllerImpl.getInstance().setCurrentLocalUser(p);
    }


    /**
     * getItem ignores its index and returns one cached conditional fragment. This is correct only
     * while getCount is 1, because a second position would receive the same instance.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (conditionalFragment == null) {
                conditionalFragment = new ConditionalSearchFragment();
            }
            return conditionalFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes titles directly, so it must stay below titles.length.
            return titles[position];
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the stored local user each time the screen returns
        // to the front.
        getSearchPresenter().requestUsers();
    }
}
