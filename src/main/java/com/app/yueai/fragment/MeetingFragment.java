/*
 * Drives the meeting home screen. On creation it registers with EventBus, binds views and click
 * listeners, then asks MeetingPresenter for the home configuration. When showHomeConfig receives
 * that configuration, it builds one MeetingCommonFragment tab per product menu and wires the
 * ViewPager and MagicIndicator to the same titles list; it may also show a poster dialog and set
 * up OSS uploads. Pull-to-refresh and load-more go to the tab now shown, or reload the
 * configuration while no tabs exist. Clicks pass through SingleClickAspect before handleClick
 * routes them, and EventBus events lower the open-live counters behind the open-live message.
 */
package com.app.yueai.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.OssServiceControl;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.event.DialogCancelEvent;
import com.app.model.event.OpenLiveMsgEvent;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.PosterB;
import com.app.picasso.RoundCornerTransformation;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.utils.HomeDialogShowUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.iview.IMeetingView;
import com.app.yueai.presenter.MeetingPresenter;
import com.jieyuanhunlian.main.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.view.ScaleTransitionPagerTitleView;

/**
 * function:约会页
 *
 */
@SuppressLint("InflateParams")
public class MeetingFragment extends BaseFragment implements View.OnClickListener, IMeetingView {
    /**
     * Built once in the static initializer; onClick pairs it with the fragment and the view to
     * make a join point for each click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Set to true whenever finishRefresh runs with a layout present; this class never sets it back
     * to false.
     */
    public boolean refreshed = false;
    private ImagePresenter imagePresenter;
    private RefreshLayout refreshLayout;
    private Banner banner;
    /**
     * Lets showBanners initialize the banner only for the first non-empty list it receives.
     */
    private boolean bannerShown = false;
    private MeetingPresenter meetingPresenter;
    private ViewPager viewPager;
    private View meetingTopView;
    private AppBarLayout appBarLayout;
    private View nearbyView;
    private View matchView;
    private View rankView;
    private View memberView;
    private View openLiveMsgLayout;
    private TextView msgText;
    private TextView openLiveText;
    private List<Fragment> fragments;
    private List<String> titles;
    private Context context;
    /**
     * Dispatch count and live count last passed to updateOpenLiveMsg; OpenLiveMsgEvent lowers them
     * and shows them again.
     */
    private int openLiveCount;
    private int openLiveTotal;
    /**
     * 1 or 2 depending on which count the message shows, handed to LiveController.openLive on
     * click; stays 0 until updateOpenLiveMsg sets it.
     */
    private int openLiveType;
    /**
     * Poster dialog, kept so dismissDialog can cancel it when a DialogCancelEvent arrives.
     */
    private Dialog guideDialog;

    static {
        preClinit();
    }

    // Static join point describing onClick(View), used when dispatching clicks through SingleClickAspect
    private static void preClinit() {
        Factory factory = new Factory("MeetingFragment.java", MeetingFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.app.yueai.fragment.MeetingFragment", "android.view.View", "view", "",
                        "void"), 298);
    }

    @Override
    protected Presenter getPresenter() {
        // Returns the lazily created instance, so BaseFragment and this class work with the same
        // presenter.
        return getMeetingPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(OpenLiveMsgEvent openLiveMsgEvent) {
        // Type 1 lowers the dispatch count and types 2 and above lower the live count, never below
        // zero. Example: counts 3 and 0 with a type-1 event become 2 and 0, so the message then
        // shows 2 as a dispatch message.
        if (openLiveMsgEvent.getLive_type() == 1) {
            if (openLiveCount > 0) openLiveCount--;
        } else if (openLiveMsgEvent.getLive_type() >= 2) {
            if (openLiveTotal > 0) openLiveTotal--;
        }
        updateOpenLiveMsg(openLiveCount, openLiveTotal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreaddialogCancel(DialogCancelEvent event) {
        if (event == null) return;
        // Only type-1 events that carry the show flag close the poster dialog; other events are
        // ignored.
        if (event.getType() == 1 && event.isShow()) {
            dismissDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attaching context for the OSS setup in showHomeConfig, which skips that step
        // while it is null.
        if (context != null) this.context = context;
    }

    protected MeetingPresenter getMeetingPresenter() {
        if (meetingPresenter == null) {
            meetingPresenter = new MeetingPresenter(this);
        }
        return meetingPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {
        TextView tv_top_center = (TextView) findViewById(R.id.txt_top_center);
        tv_top_center.setText(R.string.app_name);
        tv_top_center.setTextColor(getResources().getColor(com.wyb.otherpagelib.R.color.color_txt_title));
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        imagePresenter = new ImagePresenter(-1);
        banner = (Banner) findViewById(R.id.v_banner);
        viewPager = (ViewPager) findViewById(R.id.vp_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.v_bar_layout);
        meetingTopView = findViewById(R.id.v_meeting_top);
        nearbyView = findViewById(R.id.v_nearby);
        matchView = findViewById(R.id.v_match);
        rankView = findViewById(R.id.v_rank);
        memberView = findViewById(R.id.v_member);
        openLiveMsgLayout = findViewById(R.id.ll_open_live_msg);
        msgText = (TextView) findViewById(R.id.tv_msg);
        openLiveText = (TextView) findViewById(R.id.tv_open_live);
        setListeners();
        // Requested only after views and listeners are bound, because showHomeConfig writes to the
        // ViewPager, the top-right icon and the tab lists.
        getMeetingPresenter().loadHomeConfig();
    }

    /**
     * Replaces both lists with new ones, so fragments and titles always have the same size and
     * index i in each refers to the same menu entry; the adapter and indicator read them by that
     * index.
     */
    private void initFragments(HomeConfigP homeConfigP) {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        for (int i = 0; i < homeConfigP.getProduct_menus().size(); i++) {
            MeetingCommonFragment meetingCommonFragment = new MeetingCommonFragment();
            Bundle bundle = new Bundle();
            // Each tab learns which menu it serves only through the h_type argument.
            bundle.putInt("h_type", homeConfigP.getProduct_menus().get(i).getH_type());
            meetingCommonFragment.setArguments(bundle);
            fragments.add(meetingCommonFragment);
            titles.add(homeConfigP.getProduct_menus().get(i).getName());
        }
        // The adapter needs the child fragment manager, so paging is wired only while attached;
        // the lists are still replaced when it is not.
        if (isAdded()) {
            RoomPagerAdapter pagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
            // With the limit equal to the tab count, every tab stays alive offscreen. With 4 menus
            // the limit is 4, so switching tabs never recreates a page.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(pagerAdapter);
            initIndicator();
            if (fragments.size() > 0) {
                viewPager.setCurrentItem(0);
                // titleViews holds entries only after the navigator has built its title views; the
                // first title gets the selected size of 19, as in onPageSelected.
                if (titleViews.size() > 0) {
                    titleViews.get(0).setTextSize(19);
                }
            }
        }
    }

    private void setListeners() {
        nearbyView.setOnClickListener(this);
        matchView.setOnClickListener(this);
        rankView.setOnClickListener(this);
        memberView.setOnClickListener(this);
        openLiveText.setOnClickListener(this);
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        //需隐藏直播时不显示开播入口
        if (UserControllerImpl.getInstance().isHideLive()) {
            findViewById(R.id.iv_top_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_top_right).setVisibility(View.VISIBLE);
            // The listener is attached only when the icon is visible.
            findViewById(R.id.iv_top_right).setOnClickListener(this);
        }
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Pull-to-refresh: each entry in fragments is a MeetingCommonFragment, so the cast
            // holds, and the ViewPager index picks the tab on screen.
            @Override
            public void a(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Without tabs there is nothing to refresh, so both states end through
                // finishRefreshAndLoadMore and the configuration is requested again, which builds
                // the tabs once it returns menus.
                if (!BaseUtils.isEmpty(fragments)) {
                    MeetingCommonFragment meetingCommonFragment = (MeetingCommonFragment) fragments.get(viewPager.getCurrentItem());
                    meetingCommonFragment.refresh();
                } else {
                    finishRefreshAndLoadMore();
                    getMeetingPresenter().loadHomeConfig();
                }
            }

            // Load-more follows the same rule: the current tab loads its next page, or the
            // configuration is reloaded when no tabs exist.
            @Override
            public void b(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (!BaseUtils.isEmpty(fragments)) {
                    MeetingCommonFragment meetingCommonFragment = (MeetingCommonFragment) fragments.get(viewPager.getCurrentItem());
                    meetingCommonFragment.loadMore();
                } else {
                    finishRefreshAndLoadMore();
                    getMeetingPresenter().loadHomeConfig();
                }
            }
        });
    }

    /**
     * Public so tabs or the presenter can end the pull-to-refresh; the null check covers calls
     * made before initView.
     */
    public void finishRefresh() {
        if (null != refreshLayout) {
            refreshLayout.i();  // 结束刷新
            refreshed = true;
        }
    }

    /**
     * Indexes fragments directly when isLoadMore is true, so at least one tab must exist; false
     * ends the refresh.
     */
    public void finishLoad(boolean isLoadMore) {
        if (isLoadMore) {
            MeetingCommonFragment meetingCommonFragment = (MeetingCommonFragment) fragments.get(viewPager.getCurrentItem());
            meetingCommonFragment.loadMore();
        } else {
            finishRefresh();
        }
    }

    /**
     * Calls both layout methods in this order; does nothing before initView has found the layout.
     */
    public void finishRefreshAndLoadMore() {
        if (null != refreshLayout) {
            refreshLayout.o();
            refreshLayout.n();
        }
    }

    /**
     * Static target that the closure runs after SingleClickAspect lets the click through, so it
     * receives the fragment as a parameter. View ids not listed here fall through with no action.
     */
    static final void handleClick(MeetingFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            //搜索
            case R.id.iv_top_left:
                BaseControllerFactory.getFunctionRouter().gotoSearch();
                break;
            //进入我要开播页面
            case R.id.iv_top_right:
                BaseControllerFactory.getFunctionRouter().gotoOpenLive();
                break;
            case R.id.v_nearby:
                BaseControllerFactory.getFunctionRouter().gotoNearby();
                break;
            case R.id.v_match:
                BaseControllerFactory.getFunctionRouter().gotoRandomMatch();
                break;
            case R.id.v_rank:
                BaseControllerFactory.getFunctionRouter().gotoRank();
                break;
            case R.id.v_member:
                // The member entry opens a fixed weex route through the app controller's router.
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
                break;
            case R.id.tv_open_live://正在派单，马上去开播
                // From API 23 on, the live room opens only when microphone and camera are both
                // granted, and the click does nothing otherwise; older versions grant permissions
                // at install and open directly.
                if (Build.VERSION.SDK_INT > 22) {
                    if (fragment.getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && fragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // openLiveType, set by updateOpenLiveMsg, chooses the kind of live to
                        // open.
                        LiveController.getInstance().openLive(fragment.openLiveType);
                    }
                } else {
                    LiveController.getInstance().openLive(fragment.openLiveType);
                }
                break;
        }
    }

    // Hands the click to SingleClickAspect, which runs handleClick through the closure
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // The state array order this, v, joinPoint must match the order in which
            // MeetingFragment$AjcClosure1.run reads and casts its state.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundSingleClick(new MeetingFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect throws, checked or not, without wrapping, since onClick
            // cannot declare checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Explains the permission need and, on confirm, opens this app's system settings page; cancel
     * only closes the dialog.
     */
    private void showPermissionDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setLeft_txt(getString(R.string.cancel));
        dialogForm.setRight_txt(getString(R.string.go_empower));
        dialogForm.setTitle(getString(R.string.txt_warm_front));
        dialogForm.setContent(getString(R.string.go_empower_content));
        IBaseDialogListener dialogListener = new IBaseDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // 授权
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package-scheme Uri built from this app's package name points the settings
                // screen at this app.
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        };
        BaseDialog.getInstance().showDialog(getContext(), dialogForm, dialogListener);
    }

    /**
     * Filled by the navigator adapter as it creates title views; onPageSelected and initFragments
     * read it by page index to resize the selected title.
     */
    private List<SimplePagerTitleView> titleViews = new ArrayList<>();

    private void initIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator7);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getColor(com.wyb.otherpagelib.R.color.color_tab_unseletor));
                simplePagerTitleView.setSelectedColor(getColor(R.color.color_main_txt));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title switches the pager to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                // Recorded so later page changes can resize this title.
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line is 17 dp wide and 3 dp high with 1 dp corners, converted to pixels for
                // the screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getColor(R.color.color_main_txt));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolls; the listener below handles title
        // sizes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected title gets 19 and all others 14, the same sizes used at creation
                // and in initFragments. Example: selecting page 1 of 3 gives sizes 14, 19, 14.
                for (int index = 0; index < titleViews.size(); index++) {
                    if (index == position) {
                        titleViews.get(position).setTextSize(19);
                    } else {
                        titleViews.get(index).setTextSize(14);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Time of the last banner tap; it is updated on every tap, including ignored ones.
     */
    private long lastBannerClickTime;

    private void initBanner(final List<BannersB> banners) {
        if (banner != null) {
            banner.d(1);
            banner.b(7);
            BannerManager.a().a(banner, banners, new BannerManager.DisplayImageListener() {
                @Override
                public void a(Object itemBean, ImageView imageView) {
                    BannersB data = (BannersB) itemBean;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imagePresenter.displayRoundImage(data.getImage_url(), imageView, 10,
                            RoundCornerTransformation.CornerType.ALL, R.drawable.img_banner_default, null);
                }

                @Override
                public void a(int position) {
                    // A tap within 200 ms of the previous one is ignored. Because the time updates
                    // on every tap, taps at t, t+150 and t+300 open only the first: each later tap
                    // is 150 ms after the one before.
                    if ((System.currentTimeMillis() - lastBannerClickTime) > 200) {
                        // Reads the list captured when the banner was initialized, at the tapped
                        // position; an empty URL does nothing.
                        String url = banners.get(position).getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            getMeetingPresenter().getAppController().getFunctionRouter().openWeex(url);
                        }
                    }
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * An empty list hides the banner. A non-empty list sets it up only on the first call, so later
     * lists do not change what is shown.
     */
    public void showBanners(List<BannersB> banners) {
        if (BaseUtils.isEmpty(banners)) {
            banner.setVisibility(View.GONE);
        } else if (!bannerShown) {
            banner.setVisibility(View.VISIBLE);
            initBanner(banners);
            bannerShown = true;
        }
    }

    /**
     * Does nothing while detached. Both counts are stored even when live is hidden, but the
     * message and openLiveType then stay as they are. The live count takes priority: (3, 2) shows
     * 2 with type 2, (3, 0) shows 3 with type 1, and (0, 0) hides the message.
     */
    public void updateOpenLiveMsg(int openLive, int latelyLive) {
        if (isAdded()) {
            openLiveCount = openLive;//最多派单数
            openLiveTotal = latelyLive;//达人直播数
            if (!UserControllerImpl.getInstance().isHideLive()) {
                if (latelyLive > 0) {//达人直播数优先展示
                    openLiveType = 2;
                    openLiveMsgLayout.setVisibility(View.VISIBLE);
                    msgText.setText(getString(R.string.go_open_live_msg_1) + latelyLive + getString(R.string.go_open_live_msg_2));
                } else if (openLive > 0) {//最多派单数
                    openLiveType = 1;
                    openLiveMsgLayout.setVisibility(View.VISIBLE);
                    msgText.setText(getString(R.string.go_open_live_msg_1) + openLive + getString(R.string.go_open_live_msg_3));
                } else {
                    openLiveMsgLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 首页配置
     *
     * @param homeConfigP 首页配置信息
     */
    @Override
    public void showHomeConfig(HomeConfigP homeConfigP) {
        // Stored on the shared user controller so that updateOpenLiveMsg and setListeners read the
        // same flag; the icon is hidden here but not shown again when the flag is false.
        UserControllerImpl.getInstance().setHideLive(homeConfigP.hide_live);
        if (homeConfigP.hide_live) {
            findViewById(R.id.iv_top_right).setVisibility(View.GONE);
        }
        // Tabs are rebuilt only when menus are present, so an empty menu list keeps any tabs that
        // already exist.
        if (!BaseUtils.isEmpty(homeConfigP.getProduct_menus())) {
            initFragments(homeConfigP);
        }
        if (!BaseUtils.isEmpty(homeConfigP.getPoster())) {
            showPosterDialog(homeConfigP.getPoster());
        }
        // OSS setup needs the context saved in onAttach and is skipped without one.
        if (context != null && !BaseUtils.isEmpty(homeConfigP.getUpload_file_oss_config())) {
            OssServiceControl.getInstance().init(context, homeConfigP.getUpload_file_oss_config());
        }
    }

    /**
     * Serves the shared fragments list by position; its count comes from titles, which
     * initFragments keeps the same length as fragments.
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
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, not only this fragment's, then unregisters
        // so events stop reaching a destroyed fragment.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void showPosterDialog(final PosterB poster) {
        // No dialog appears unless the poster has both an image and a target URL.
        if (TextUtils.isEmpty(poster.image_url) || TextUtils.isEmpty(poster.url)) return;
        guideDialog = new Dialog(getContext(), R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_home_guide_img, null);
        // Tapping the backdrop or the close icon dismisses the dialog; tapping the image opens the
        // poster URL, reports the click with the poster id, then dismisses.
        view.findViewById(R.id.v_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideDialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideDialog.dismiss();
            }
        });
        CircleImageView ivImgGuide = (CircleImageView) view.findViewById(R.id.iv_img_guide);
        ivImgGuide.setRadius(13, 13);
        imagePresenter.displayImage(poster.image_url, ivImgGuide);
        final IUserController userController = UserControllerImpl.getInstance();
        ivImgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseControllerFactory.getFunctionRouter().openWeex(poster.url);
                userController.reportPosterClick(poster.id, new RequestDataCallback<GeneralResultP>());
                guideDialog.dismiss();
            }
        });
        guideDialog.setCancelable(true);
        guideDialog.setContentView(view);
        // The dialog is shown through HomeDialogShowUtils; after that its window is centered and
        // sized to the full screen width and height.
        HomeDialogShowUtils.getInstance().showDialog(guideDialog);
        WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = Util.getScreenWidth(getContext());
        params.height = Util.getScreenHeight(getContext());
        guideDialog.getWindow().setAttributes(params);
    }

    public void dismissDialog() {
        // Uses cancel rather than dismiss, and does nothing when no poster dialog exists or it is
        // not showing.
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.cancel();
        }
    }

    /**
     * The cast to T has no effect at run time, so the original throwable propagates unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
