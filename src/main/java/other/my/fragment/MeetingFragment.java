/*
 * Home page fragment. Once its views are bound, it asks MeetingPresenter to load a HomeConfigP and
 * builds four things from it: a one-row grid of shortcut tabs, one paged MeetingCommonFragment per
 * product menu with a scaling title indicator, an optional poster dialog, and the OSS upload
 * setup. The banner, the open-live prompt and the refresh layout are updated through the public
 * showBanners, updateOpenLiveMsg and refresh methods. Pull gestures are forwarded to the current
 * page's fragment, or reload the config while no pages exist. Title-bar and prompt clicks enter
 * onClick, which wraps them in a join point and closure for SingleClickAspect; navigation itself
 * happens only in handleClick. EventBus events lower the cached live counts or cancel the poster,
 * between registration in onAfterCreate and unregistration in onDestroy.
 */
package other.my.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.event.DialogCancelEvent;
import com.app.model.event.OpenLiveMsgEvent;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.HomeTabB;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wyb.otherpagelib.R;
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

import other.meeting.HomeTabListAdapter;
import other.meeting.videoCallList.VideoCallListActivity;
import other.my.iview.IMeetingView;
import other.my.presenter.MeetingPresenter;
import com.app.views.ScaleTransitionPagerTitleView;

/**
 * 首页
 */

@SuppressLint("InflateParams")
public class MeetingFragment extends BaseFragment implements View.OnClickListener, IMeetingView {

    /**
     * Describes the execution of onClick. It is built once in initJoinPoints and reused by every
     * click to create that click's JoinPoint.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private RefreshLayout refreshLayout;
    /**
     * Time in milliseconds of the last banner tap, ignored taps included. setupBanner compares it
     * against a 200 ms gap.
     */
    private long lastBannerClickTime;
    private Banner banner;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private View meetingTopView;
    private ImagePresenter imagePresenter;
    /**
     * Set after the first non-empty banner list is bound, so later showBanners calls do not bind
     * the banner again.
     */
    private boolean bannerShown = false;
    //集合
    private List<Fragment> fragments;
    private List<String> pageTitles;
    //导航栏
    private List<SimplePagerTitleView> titleViews = new ArrayList<>();
    /**
     * Public flag set by finishRefresh once the refresh layout has been told to finish; nothing in
     * this class resets it.
     */
    public boolean refreshed = false;
    private MeetingPresenter meetingPresenter;


    private RecyclerView tabRecyclerView;
    private Context context;
    private View openLiveMsgLayout;
    private TextView openLiveText;
    private TextView msgText;
    /**
     * Counts last stored by updateOpenLiveMsg. They are kept so an OpenLiveMsgEvent can decrement
     * them and redraw the prompt.
     */
    private int oneOnOneCount;
    private int groupLiveCount;
    //直接开播的类型
    private int openLiveType;
    //海报弹窗
    private Dialog posterDialog;

    static {
        // Runs once when the class loads, so onClickStaticPart exists before any onClick can use
        // it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MeetingFragment.java", MeetingFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "other.my.fragment.MeetingFragment", "android.view.View", "view", "", "void"),
                319);
    }

    @Override
    protected Presenter getPresenter() {
        // Gives BaseFragment the same lazily created MeetingPresenter that the rest of this class
        // uses.
        return getMeetingPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(OpenLiveMsgEvent openLiveEvent) {
        // Live type 1 lowers the one-on-one count, and any type of 2 or more lowers the group
        // count, never below zero. Other types change nothing but still redraw. Example: counts 0
        // and 3 with a type-2 event become 0 and 2, and the prompt then shows 2.
        if (openLiveEvent.getLive_type() == 1) {
            if (oneOnOneCount > 0) {
                oneOnOneCount--;
            }
        } else if (openLiveEvent.getLive_type() >= 2) {
            if (groupLiveCount > 0) {
                groupLiveCount--;
            }
        }
        updateOpenLiveMsg(oneOnOneCount, groupLiveCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreaddialogCancel(DialogCancelEvent cancelEvent) {
        // Only a type-1 event flagged as showing closes the poster; a null event is ignored.
        if (cancelEvent != null && cancelEvent.getType() == 1 && cancelEvent.isShow()) {
            dismissPosterDialog();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the last non-null context for the OSS setup in showHomeConfig, which skips that
        // step while this field is still null.
        if (context != null) {
            this.context = context;
        }
    }

    protected MeetingPresenter getMeetingPresenter() {
        // Created on first use, whether from getPresenter, initViews or a refresh callback, and
        // shared from then on.
        if (meetingPresenter == null) {
            meetingPresenter = new MeetingPresenter(this);
        }
        return meetingPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meeting, container, false);
        setRootView(v);
        return v;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so registration is skipped if it
        // has already happened.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Views are bound before initViews requests the config, because showHomeConfig writes into
        // them.
        initViews();
    }

    private void initViews() {
        TextView txtTitle = (TextView) findViewById(R.id.txt_top_center);
        txtTitle.setText(R.string.app_name);
        txtTitle.setTextColor(getResources().getColor(R.color.color_txt_title));
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        imagePresenter = new ImagePresenter(-1);
        banner = (Banner) findViewById(R.id.v_banner);
        viewPager = (ViewPager) findViewById(R.id.vp_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.v_bar_layout);
        meetingTopView = findViewById(R.id.v_meeting_top);
        tabRecyclerView = (RecyclerView) findViewById(R.id.rv_home_tab);

        openLiveMsgLayout = findViewById(R.id.ll_open_live_msg);
        msgText = (TextView) findViewById(R.id.tv_msg);
        openLiveText = (TextView) findViewById(R.id.tv_open_live);


        // Listeners are attached before loadConfig, so the refresh layout and title buttons
        // respond while the config is loading.
        initListeners();
        getMeetingPresenter().loadConfig();
    }

    private void setupHomeTabs(final List<HomeTabB> tabs) {
        // The span count equals the tab count, so all tabs share one row. The list must be
        // non-empty because GridLayoutManager rejects a span count below 1; showHomeConfig only
        // calls this with a non-empty list.
        tabRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), tabs.size()));
        HomeTabListAdapter adapter = new HomeTabListAdapter(getActivity(), tabs, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tab without a type does nothing, and types not listed in the switch fall
                // through with no action.
                if (BaseUtils.isEmptyString(tabs.get(position).getType())) {
                    return;
                }
                switch (tabs.get(position).getType()) {
                    case "near_by":
                        BaseControllerFactory.getFunctionRouter().gotoNearby();
                        break;
                    case "rand_match":
                        BaseControllerFactory.getFunctionRouter().gotoRandomMatch();
                        break;
                    case "flower_rank":
                        BaseControllerFactory.getFunctionRouter().gotoRank();
                        break;
                    case "vip_tab":
                        BaseControllerFactory.getAppController().getRouter().openWeex("url://m/users/my_vip");
                        break;
                    case "emotion":
                        goTo(VideoCallListActivity.class);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        tabRecyclerView.setAdapter(adapter);
    }

    /**
     * 加载Fragment
     */
    private void setupProductMenus(HomeConfigP p) {
        // Both lists are rebuilt from scratch and kept index-aligned: fragment i carries the
        // h_type of menu i, and pageTitles entry i is that menu's name. Example: menus A(h_type 3)
        // and B(h_type 5) give two pages titled A and B with arguments 3 and 5.
        fragments = new ArrayList<>();
        pageTitles = new ArrayList<>();

        for (int i = 0; i < p.getProduct_menus().size(); i++) {
            MeetingCommonFragment nearbyFragment = new MeetingCommonFragment();
            Bundle nearbyBundle = new Bundle();
            nearbyBundle.putInt("h_type", p.getProduct_menus().get(i).getH_type());
            nearbyFragment.setArguments(nearbyBundle);
            fragments.add(nearbyFragment);
            pageTitles.add(p.getProduct_menus().get(i).getName());
        }
        // The lists are filled even when the fragment is not added, so refresh callbacks that
        // check fragments see the new pages. The adapter setup needs getChildFragmentManager,
        // which fails on a fragment without a host.
        if (!isAdded()) {
            return;
        }
        RoomPagerAdapter pagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        // Keeps every page's view alive off screen, so switching tabs does not rebuild page views.
        // With 4 menus the limit is 4.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        setupIndicator();
        if (fragments.size() > 0) {
            viewPager.setCurrentItem(0);
            // Gives the first title the size 19 that onPageSelected uses for the selected title,
            // because the initial selection is set here directly. The check covers a navigator
            // that has not yet created its titles.
            if (titleViews.size() > 0) {
                titleViews.get(0).setTextSize(19);
            }
        }

    }

    /**
     * The title bar's search button (left) is always shown. The open-live button (right) is only
     * shown and clickable while the user controller is not ready. showHomeConfig may hide it again
     * through hide_live.
     */
    private void initListeners() {
        openLiveText.setOnClickListener(this);
        ImageView searchImage = (ImageView) findViewById(R.id.iv_top_left);
        searchImage.setImageResource(R.drawable.icon_home_search);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_top_right)).setImageResource(R.drawable.icon_home_open_live);
        if (UserControllerImpl.getInstance().isReady()) {
            findViewById(R.id.iv_top_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_top_right).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_top_right).setOnClickListener(this);
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void a(@NonNull RefreshLayout refreshLayout) {
                // With pages present, this callback asks the current page's MeetingCommonFragment
                // to loadData. With no pages yet, it ends the refresh layout's state and requests
                // the config again, which may build the pages.
                if (!BaseUtils.isEmptyList(fragments)) {
                    ((MeetingCommonFragment) fragments.get((viewPager.getCurrentItem()))).loadData();
                } else {
                    finishRefreshAndLoad();
                    getMeetingPresenter().loadConfig();
                }
            }

            @Override
            public void b(@NonNull RefreshLayout refreshLayout) {
                // Same fallback as the callback above, but here the current page is asked to
                // refreshMeetingPage instead.
                if (!BaseUtils.isEmptyList(fragments)) {
                    ((MeetingCommonFragment) fragments.get(viewPager.getCurrentItem())).refreshMeetingPage();
                } else {
                    finishRefreshAndLoad();
                    getMeetingPresenter().loadConfig();
                }
            }
        });
    }

    public void finishRefresh() {
        // Before initViews binds the layout, neither the layout call nor the refreshed flag
        // happens.
        if (refreshLayout != null) {
            refreshLayout.i();
            refreshed = true;
        }
    }

    public void refreshOrLoadMore(boolean isRefresh) {
        // True refreshes the current page's fragment; false only finishes the refresh. The true
        // branch needs the pages to be built, because it indexes fragments by the pager's current
        // item.
        if (isRefresh) {
            ((MeetingCommonFragment) fragments.get(viewPager.getCurrentItem())).refreshMeetingPage();
        } else {
            finishRefresh();
        }

    }

    public void finishRefreshAndLoad() {
        // The null check covers calls made before initViews binds the layout.
        if (refreshLayout != null) {
            refreshLayout.o();
            refreshLayout.n();
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // 经由SingleClickAspect处理点击
        try {
            // Builds the runtime join point for this call from the shared static part. The
            // fragment is both this and target, and the view is the single argument.
            JoinPoint jp = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, jp};
            // The state array holds the fragment, view and join point in the order
            // MeetingFragment$AjcClosure1.run unpacks them. The aspect's aroundClick receives the
            // linked closure, and handleClick runs only when that closure is run.
            aspect.aroundClick(new MeetingFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or handleClick threw, checked exceptions included,
            // without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static so the closure can call it, with the fragment passed in as me. It reads openLiveType
     * through that reference.
     */
    static final void handleClick(MeetingFragment me, View v, JoinPoint jp) {
        int id = v.getId();
        if (id == R.id.iv_top_left) {
            BaseControllerFactory.getFunctionRouter().gotoSearch();


        } else if (id == R.id.iv_top_right) {
            // The title-bar button always opens with live type 0, unlike the prompt text below.
            LiveController.getInstance2().openLiveRoom(0);


        } else if (id == R.id.tv_open_live) {
            // Uses the type chosen by updateOpenLiveMsg: 2 when group lives were pending, 1 for
            // one-on-one, or 0 if the prompt was never set.
            LiveController.getInstance2().openLiveRoom(me.openLiveType);


        }
    }

    //    权限引导弹窗
    private void showEmpowerDialog() {
        final DialogForm form = new DialogForm();
        form.setLeft_txt(getString(R.string.cancel));
        form.setRight_txt(getString(R.string.go_empower));
        form.setTitle(getString(R.string.txt_warm_front));
        form.setContent(getString(R.string.go_empower_content));
        BaseDialog baseDialog = BaseDialog.getInstance();
        // The right button opens this app's page in system settings, using a package URI built
        // from the activity's package name. The left button adds nothing to the dialog's own
        // handling.
        baseDialog.showCommonDialog(getContext(), form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
                //取消
            }

            @Override
            public void rightListener() {
                //设置
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // getActivity() is dereferenced here, so the button only works while the fragment
                // is attached.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    private void setupIndicator() {
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator7);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no titles, so the navigator can be built before any menus
                // exist.
                return pageTitles == null ? 0 : pageTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Every created title is appended to titleViews, in the order the navigator asks
                // for indexes. Titles start at size 14, and onPageSelected switches the selected
                // one to 19.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(pageTitles.get(index));
                titleView.setTextSize(14);
                titleView.setNormalColor(getColor(R.color.color_tab_unseletor));
                titleView.setSelectedColor(getColor(R.color.color_main_txt));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the binding below carries that
                        // change to the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                titleViews.add(titleView);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed width set below, 17 dp, instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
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
        // The binding forwards pager scroll and selection events to the indicator, so the line and
        // titles follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Example: with three titles and page 1 selected, title 1 becomes size 19 and
                // titles 0 and 2 become size 14.
                for (int i = 0; i < titleViews.size(); i++) {
                    if (i == index) {
                        titleViews.get(index).setTextSize(19);
                    } else {
                        titleViews.get(i).setTextSize(14);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupBanner(final List<BannersB> banners) {
        if (banner != null) {
            banner.d(1);
            banner.b(7);
            // The first listener method receives each banner item with its ImageView and loads the
            // image. The second receives the tapped position.
            BannerManager.a().a(banner, banners, new BannerManager.DisplayImageListener() {
                @Override
                public void a(Object data, final ImageView imageView) {
                    // Items are cast to BannersB, so the list given to BannerManager must hold
                    // only BannersB.
                    BannersB b = (BannersB) data;
                    // FIT_XY stretches the image to the view's bounds, whatever its aspect ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imagePresenter.loadRoundCornerImageWithCallbackSize(b.getImage_url(), imageView, 10, RoundCornerTransformation.CornerType.ALL, R.drawable.img_banner_default, null);
                }

                @Override
                public void a(int position) {
                    // A tap within 200 ms of the previous tap is ignored, and the timestamp is
                    // updated either way. Example: taps at 1000, 1150 and 1300 ms with an old
                    // timestamp of 0 open the first URL only, because each later tap is within 200
                    // ms of the one before.
                    if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                        String url = banners.get(position).getUrl();
                        // Only non-empty URLs are opened, through the presenter controller's
                        // router.
                        if (!TextUtils.isEmpty(url)) {
                            getMeetingPresenter().getController().getRouter().openWeex(url);
                        }
                    }
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });
        }
    }

    public void showBanners(List<BannersB> bannersBSs) {
        // An empty or null list hides the banner. A non-empty list binds it only the first time;
        // once bannerShown is set, later lists change neither its data nor its visibility.
        if (BaseUtils.isEmptyList(bannersBSs)) {
            // 没有数据,直接隐藏banner
            banner.setVisibility(View.GONE);
        } else {
            // 只设置一次
            if (!bannerShown) {
                banner.setVisibility(View.VISIBLE);
                setupBanner(bannersBSs);
                bannerShown = true;
            }
        }
    }

    public void updateOpenLiveMsg(int oneOnOne, int groupLiveCount) {
        // Skipped while not added, because getString needs a host; counts passed at that point are
        // not stored either.
        if (!isAdded()) return;
        this.oneOnOneCount = oneOnOne;
        this.groupLiveCount = groupLiveCount;
        // The prompt is managed only while the user controller is not ready. Once it is ready, the
        // counts are still stored, but the layout keeps whatever visibility it had.
        if (!UserControllerImpl.getInstance().isReady()) {
//                显示开播文字提示:
            if (groupLiveCount > 0) {
                openLiveType = 2;
                openLiveMsgLayout.setVisibility(View.VISIBLE);
                msgText.setText(getString(R.string.go_open_live_msg_1) + groupLiveCount + getString(R.string.go_open_live_msg_2));
            } else if (oneOnOne > 0) {
                openLiveType = 1;
                openLiveMsgLayout.setVisibility(View.VISIBLE);
                msgText.setText(getString(R.string.go_open_live_msg_1) + oneOnOne + getString(R.string.go_open_live_msg_3));
            } else {
                openLiveMsgLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showHomeConfig(HomeConfigP p) {
        // hide_live becomes the user controller's ready flag, which initListeners and
        // updateOpenLiveMsg read later. When it is true, the open-live button is also hidden at
        // once.
        UserControllerImpl.getInstance().setReady(p.hide_live);
        if (p.hide_live) {
            findViewById(R.id.iv_top_right).setVisibility(View.GONE);
        }
        //        设置首页tab
        if (!BaseUtils.isEmptyList(p.getMiddle_tabs())) {
            showView(tabRecyclerView);
            setupHomeTabs(p.getMiddle_tabs());
        } else {
            hideView(tabRecyclerView);
        }
//        设置房间分类
        if (!BaseUtils.isEmptyList(p.getProduct_menus())) {
            setupProductMenus(p);
        }
//        显示海报弹窗
        if (!BaseUtils.isEmpty(p.getPoster())) {
            // showPosterGuide additionally requires both an image URL and a target URL.
            showPosterGuide(p.getPoster());
        }
//        OSS初始化
        if (context != null && !BaseUtils.isEmptyList(p.getUpload_file_oss_config())) {
            OssServiceControl.getInstance().init(context, p.getUpload_file_oss_config());
        }
    }

    /**
     * Serves the index-aligned lists built in setupProductMenus. The count comes from pageTitles
     * and the items from fragments, which have the same size there.
     */
    class RoomPagerAdapter extends FragmentPagerAdapter {


        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }


        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears sticky events of every type on the default bus, not only the ones this fragment
        // subscribes to, before unregistering.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void showPosterGuide(final PosterB posterB) {
        // A poster missing either its image URL or its target URL is not shown.
        if (TextUtils.isEmpty(posterB.image_url) || TextUtils.isEmpty(posterB.url)) {
            return;
        }
        // Each call replaces posterDialog, so dismissPosterDialog only reaches the most recent
        // poster.
        posterDialog = new Dialog(getContext(), R.style.custom_dialog2);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_home_guide_img, null);
        View backView = view.findViewById(R.id.v_guide);
        View closeLayout = view.findViewById(R.id.iv_close);
        // Taps on the backdrop or the close view only dismiss; only a tap on the image navigates.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posterDialog.dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posterDialog.dismiss();
            }
        });
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.iv_img_guide);
        circleImageView.setCornerRadius(13, 13);
        imagePresenter.loadImage(posterB.image_url, circleImageView);
        final IUserController userController = UserControllerImpl.getInstance();
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image tap opens the poster URL, reports the click with the poster id, then
                // dismisses the dialog.
                BaseControllerFactory.getFunctionRouter().openWeex(posterB.url);
                userController.clickPoster(posterB.id, new RequestDataCallback<GeneralResultP>());
                posterDialog.dismiss();
            }
        });
        posterDialog.setCancelable(true);
        posterDialog.setContentView(view);
        // The dialog is handed to HomeDialogShowUtils rather than shown here. Its window is then
        // centred and sized to the full screen width and height.
        HomeDialogShowUtils.getInstance().enqueueDialog(posterDialog);
        WindowManager.LayoutParams lp = posterDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = Util.getScreenWidth(getContext());
        lp.height = Util.getScreenHeight(getContext());
        posterDialog.getWindow().setAttributes(lp);
    }

    public void dismissPosterDialog() {
        // Nothing happens when no poster was built or it is not showing. cancel, unlike dismiss,
        // also fires any cancel listener.
        if (posterDialog != null && posterDialog.isShowing()) {
            posterDialog.cancel();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
