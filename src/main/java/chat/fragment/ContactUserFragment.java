/*
 * Hosts a ViewPager of contact lists (friends, lovers and, for users whose role is above zero,
 * singles) with three text tabs kept in step with the pager. initViews builds the titles list,
 * whose size sets both the adapter's page count and the offscreen limit. It then routes tab clicks
 * and page swipes into selectTab, which restyles the tabs and moves the pager. Child fragments are
 * created on demand by the inner adapter and cached in fields, so each page's fragment is built
 * once per ContactUserFragment.
 */
package chat.fragment;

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
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.fragment.ActiveUserFragment;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页：好友、恋人、单身
 */
public class ContactUserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 好友
     */
    private TextView likeTab;
    /**
     * 恋人
     */
    private TextView loverTab;
    /**
     * 单身
     */
    private TextView singlesTab;
    /**
     * Made visible only when the singles page exists, that is when the local user's role is above
     * zero.
     */
    private View singlesIndicator;
    private ViewPager viewPager;

    /**
     * Tab views in page order: index 0 friends, 1 lovers, 2 singles.
     */
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * Each child fragment the adapter creates is appended here once.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * One entry per page; the adapter's getCount returns its size, so adding a title adds a page.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * 好友列表
     */
    private FriendFragment friendFragment;
    /**
     * 情侣列表
     */
    private LoverFragment loverFragment;
    /**
     * 单身在线列表
     */
    private ActiveUserFragment activeFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_user, container, false);
        setRootView(view);
        return view;
    }

    /**
     * Views are set up after the base class has created the fragment and set the root view.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        likeTab = (TextView) findViewById(R.id.tv_like);
        loverTab = (TextView) findViewById(R.id.tv_lover);
        singlesTab = (TextView) findViewById(R.id.tv_singles);
        singlesIndicator = findViewById(R.id.v_singles);
        tabViews.add(likeTab);
        tabViews.add(loverTab);
        tabViews.add(singlesTab);
        // Without a local user the method returns after collecting the tab views, leaving titles
        // empty and the pager with no adapter and no listeners.
        UserSimpleP currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        if (BaseUtils.isNull(currentUser)) {
            return;
        }
        titles.add(getString(R.string.txt_friend));
        titles.add(getString(R.string.txt_lover));
        // The role decides the page count. For example, role 1 yields 3 titles and 3 pages, while
        // role 0 yields 2, so the singles page cannot be reached by swiping.
        if (currentUser.getUser_role() > 0) {
            titles.add(getString(R.string.txt_single));
            singlesIndicator.setVisibility(View.VISIBLE);
        } else {
            singlesIndicator.setVisibility(View.GONE);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        // The offscreen limit equals the page count (2 or 3), so every page's fragment stays alive
        // while the user swipes between them.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setAdapter(adapter);
        bindListeners();
        //默认显示第一页
        viewPager.setCurrentItem(0);
    }

    private void bindListeners() {
        likeTab.setOnClickListener(this);
        loverTab.setOnClickListener(this);
        singlesTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through selectTab as well, which calls setCurrentItem for the page
                // that is already shown.
                selectTab(position);
            }
        });
    }

    /**
     * Maps each tab view's id to its page index.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_like) {
            selectTab(0);
        } else if (id == R.id.tv_lover) {
            selectTab(1);
        } else if (id == R.id.tv_singles) {
            selectTab(2);
        }
    }

    /**
     * Highlights the chosen tab, resets the other two, then moves the pager. An index outside 0 to
     * 2 skips the styling but still reaches setCurrentItem.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                highlightTab(likeTab);
                resetTab(loverTab);
                resetTab(singlesTab);
                break;
            case 1:
                highlightTab(loverTab);
                resetTab(likeTab);
                resetTab(singlesTab);
                break;
            case 2:
                highlightTab(singlesTab);
                resetTab(loverTab);
                resetTab(likeTab);
                break;
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * Selected style: white text on the bg2 shape.
     */
    private void highlightTab(TextView textView) {
        if (BaseUtils.isNull(textView)) {
            return;
        }
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setBackgroundResource(R.drawable.shape_contact_bg2);
    }

    /**
     * Unselected style: grey text on the bg1 shape.
     */
    private void resetTab(TextView textView) {
        if (BaseUtils.isNull(textView)) {
            return;
        }
        textView.setTextColor(Color.parseColor("#FF666666"));
        textView.setBackgroundResource(R.drawable.shape_contact_bg1);
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    /**
     * Position 0 gives the friend list, 1 the lover page, and any other position the active-user
     * list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (BaseUtils.isNull(friendFragment)) {
                    friendFragment = new FriendFragment();
                    fragments.add(friendFragment);
                }
                return friendFragment;
            } else if (position == 1) {
                if (BaseUtils.isNull(loverFragment)) {
                    loverFragment = new LoverFragment();
                    fragments.add(loverFragment);
                }
                return loverFragment;
            } else {
                if (BaseUtils.isNull(activeFragment)) {
                    activeFragment = new ActiveUserFragment();
                    Bundle bundle = new Bundle();
                    // Stores SOURCE_SINGLE under the "src" key in the active-user fragment's
                    // arguments.
                    bundle.putInt("src", ActiveUserFragment.SOURCE_SINGLE);
                    activeFragment.setArguments(bundle);
                    fragments.add(activeFragment);
                }
                return activeFragment;
            }
        }

        @Override
        public int getCount() {
            // Follows titles, so the count is 2 or 3 depending on the user's role.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty; the separate tab text views serve as the labels.
            return "";
        }
    }
}
