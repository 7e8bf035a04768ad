/*
 * Hosts two swipeable pages under a tab strip, a MessageFragment at page 0 and a
 * ContactUserFragment at page 1, and passes outside calls on to the message page. initViews reads
 * the optional src flag and fills the two tab titles. It then attaches a pager adapter that
 * creates or reuses one fragment per page, and initIndicator builds the tabs from the same titles
 * and links them to the pager. Both getItem and instantiateItem keep messageFragment current, and
 * the public methods forward only when it exists.
 */
package chat.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.app.activity.BaseFragment;
import com.app.model.protocol.ChatListP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.views.ScaleTransitionPagerTitleView;
import com.hyphenate.chat.EMMessage;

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

public class MsgAndUserFragment extends BaseFragment {

    private ViewPager           viewPager;
    private MagicIndicator      magicIndicator;
    private ContactUserFragment contactUserFragment;

    /**
     * Each page fragment is added when getItem creates it, and only while its field is still null,
     * so a page is added at most once.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The number of titles sets both the pager's page count and the number of tabs.
     */
    private List<String>   titles    = new ArrayList<>();

    /**
     * Set from the src argument; when true, the back button is shown and the flag is passed to the
     * message page.
     */
    private boolean                 showBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_user, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // showBack stays false both when there are no arguments and when src is absent.
        if (!BaseUtils.isNull(getArguments())) {
            showBack = getArguments().getBoolean("src", false);
        }
        if (showBack) {
            ImageView iv_back = (ImageView) findViewById(R.id.iv_top_left);
            showView(iv_back);
            iv_back.setImageResource(R.drawable.icon_black_back);
            iv_back.setOnClickListener(new MsgAndUserFragment$1(this));
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        // The titles are cleared first so that a second call does not double the tabs.
        titles.clear();
        titles.add(getString(R.string.tab_shopping_cart));
        titles.add(getString(R.string.txt_contact));
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // With two titles the limit is 2, which covers the only other page, so neither page is
        // destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);


        // This must come after the titles are filled, because the navigator adapter reads its tab
        // count from them.
        initIndicator();

    }


    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int a() {
                // The tab count follows the titles list, so it matches the pager's getCount.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView a(Context context, final int position) {

                // Each tab has text size 17 and color #969696 normally, and size 19 with color
                // #2D2D2D when selected.
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(Color.parseColor("#969696"));
                simplePagerTitleView.setChooseTextSize(19);
                simplePagerTitleView.setNormalTextSize(17);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2D2D2D"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is captured separately for each tab, so tapping a title moves
                        // the pager to that page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator a(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line uses the fixed width set below rather than the title
                // width. It starts with acceleration, ends with deceleration, and is drawn in
                // opaque FF7458.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.a(context, 3.0));
                indicator.setLineWidth(UIUtil.a(context, 17.0));
                indicator.setRoundRadius(UIUtil.a(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FFFF7458"));
                return indicator;
            }
        });


        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.a(magicIndicator, viewPager);

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The message page is created only once; later calls reuse the same instance and
                // only renew its arguments.
                if (BaseUtils.isNull(messageFragment)) {
                    messageFragment = new MessageFragment();
                    fragments.add(messageFragment);
                }
                // The arguments are rebuilt on every call, so the page always sees the current
                // showBack.
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("src", showBack);
                messageFragment.setArguments(bundle2);
                return messageFragment;
            } else {
                // Any position other than 0 gives the contact page; getCount limits positions to 0
                // and 1.
                if (BaseUtils.isNull(contactUserFragment)) {
                    contactUserFragment = new ContactUserFragment();
                    fragments.add(contactUserFragment);
                }
                return contactUserFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, FragmentPagerAdapter finds the existing fragment by its tag
            // and skips getItem. That is why page 0 is captured again here: otherwise
            // messageFragment would stay null and the forwarding methods below would do nothing.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof MessageFragment) {
                messageFragment = (MessageFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is empty because the tab strip draws its own labels from titles.
            return "";
        }
    }

    /**
     * Set when the adapter builds or restores page 0. Until then it is null, which is why every
     * forwarding method checks it.
     */
    MessageFragment messageFragment;

    public void updateUsers(List<ChatListP.User> list) {
        // A null or empty list is dropped instead of being passed on.
        if (!BaseUtils.isNull(messageFragment)&&!BaseUtils.isEmptyList(list)) {
            messageFragment.updateUserList(list);
        }
    }

    public void refreshMessages() {
        if (!BaseUtils.isNull(messageFragment)) {
            messageFragment.refresh();
        }
    }


    public void receiveMessage(@NonNull EMMessage message, boolean isRead) {
        if (!BaseUtils.isNull(messageFragment)) {
            messageFragment.showLastMessage(message, isRead);
        }
    }


    public ChatListP.User getCurrentUser() {
        if (!BaseUtils.isNull(messageFragment)) {
            return messageFragment.getCurrentUser();
        }
        // Also null while page 0 has not been built.
        return null;
    }
}
