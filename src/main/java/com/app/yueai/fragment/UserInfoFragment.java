/*
 * Profile screen: it shows the signed-in user's avatar, nickname, ID, signature, album banner,
 * level labels, menu list and red-dot hints, and routes taps to other screens. Data is requested
 * through UserInfoPresenter.loadUserInfo on first visibility and again whenever an EventBus
 * SimpleForm reports a profile edit. The presenter answers through showUserInfo, which fills the
 * views and the shared menu list. Clicks enter onClick, which packs this fragment, the view and an
 * AspectJ join point into UserInfoFragment$AjcClosure1 and passes it to SingleClickAspect. The
 * static handleClick does the actual routing, and it runs only when the aspect proceeds through
 * that closure.
 */
package com.app.yueai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.form.SimpleForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollListView;
import com.app.yueai.activity.EditProfileActivity;
import com.app.yueai.activity.FootHistoryActivity;
import com.app.yueai.activity.MyAuthActivity;
import com.app.yueai.activity.SettingActivity;
import com.app.yueai.activity.UserGiftActivity;
import com.app.yueai.activity.UserVisitorActivity;
import com.app.yueai.adapter.MineMenuAdapter;
import com.app.yueai.iview.IUserInfoView;
import com.app.yueai.presenter.UserInfoPresenter;
import com.jieyuanhunlian.main.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.utils.AddUserBadgeUtil;

/**
 * 用户信息 =个人中心
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, IUserInfoView {
    /**
     * Describes the execution of onClick for the single-click aspect; it is built once and reused
     * by every onClick call.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private Banner banner = null;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView idView;
    private TextView signatureView;
    private ImageView authBadgeView;
    private LinearLayout imagesLayout;

    private ImageView bannerDefaultView;

    private TextView charmLevelView;
    private TextView wealthLevelView;
    private UserInfoPresenter presenter = null;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    private RelativeLayout footLayout;
    private UserSimpleP userInfo;

    private View visitorRedDot;
    private View followRedDot;
    private View giftRedDot;

    private View menuView;
    private NoScrollListView menuListView;
    private MineMenuAdapter menuAdapter;
    private List<MenuConfigB> menuConfigs;

    static {
        // Must run before any onClick call, because onClick reads onClickStaticPart unchecked.
        initStaticParts();
    }

    /*创建 onClick 切面所需的连接点信息*/
    private static void initStaticParts() {
        Factory factory = new Factory("UserInfoFragment.java", UserInfoFragment.class);
        // The signature describes public void onClick(View v) on this class, which is the method
        // the aspect advises.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.app.yueai.fragment.UserInfoFragment", "android.view.View", "v", "",
                        "void"), 243);
    }

    /**
     * Creates the presenter lazily; refreshUserInfo and initViews read the field directly, so they
     * depend on this having run first.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    /**
     * Delivered on the main thread; a null form or a form that does not report a profile edit is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(SimpleForm form) {
        if (form != null) {
            if (form.isEditProfile()) {
                refreshUserInfo();
            }
        }

    }

    /**
     * 使用presenter加载数据
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load waits until the fragment becomes visible, not until its view is created.
        refreshUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        // Set before initViews, whose findViewById calls search this root view.
        setRootView(view);
        // This list instance is handed to MineMenuAdapter in initViews and refilled in place by
        // showUserInfo, so it must not be replaced afterwards.
        menuConfigs=new ArrayList<>();
        // Starts as an empty object instead of null, so an avatar tap before data arrives finds no
        // URL and does nothing; showUserInfo replaces it.
        userInfo = new UserSimpleP();
        initViews(view);
        // Pairs with the unregister in onDestroy; EventBus rejects registering the same subscriber
        // twice, so registration is skipped when the view is recreated before that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View view) {
        banner = (Banner) view.findViewById(R.id.banner_user);
        avatarView = (CircleImageView) view.findViewById(R.id.img_user_photo);
        avatarView.setBorder(Color.parseColor("#80ffffff"), 1);
        // The nickname view's id comes from another library's R class, not this app's R.
        nicknameView = (TextView) view.findViewById(com.wyb.otherpagelib.R.id.tv_user_name);
        idView = (TextView) view.findViewById(R.id.tv_user_id);
        signatureView = (TextView) view.findViewById(R.id.tv_user_signature);
        // From here on the fragment's findViewById is used, which depends on the root view set in
        // onCreateView.
        authBadgeView = (ImageView) findViewById(R.id.iv_auth_pic);
        imagesLayout = (LinearLayout) findViewById(R.id.ll_img);
        bannerDefaultView = (ImageView) findViewById(R.id.iv_bannar_default);
        charmLevelView = (TextView) findViewById(R.id.tv_charm_level_right);
        wealthLevelView = (TextView) findViewById(R.id.tv_wealth_level_right);
        footLayout = (RelativeLayout) findViewById(R.id.rl_user_foot);

        visitorRedDot = findViewById(R.id.view_visitor_red_dot);
        followRedDot = findViewById(R.id.view_follow_red_dot);
        giftRedDot = findViewById(R.id.view_gift_red_dot);

        menuView=findViewById(R.id.view_user_menu);
        menuListView=(NoScrollListView)findViewById(R.id.list_user_menu);
        // Adapter and fragment share menuConfigs, so notifyDataSetChanged in showUserInfo is
        // enough to show new menu items.
        menuAdapter=new MineMenuAdapter(getActivity(),menuConfigs,presenter);
        menuListView.setAdapter(menuAdapter);

        // Every tappable view shares this one listener, and handleClick tells them apart by id.
        view.findViewById(R.id.iv_user_edit).setOnClickListener(this);
        view.findViewById(R.id.rl_my_member).setOnClickListener(this);
        view.findViewById(R.id.rl_my_auth).setOnClickListener(this);
        view.findViewById(R.id.rl_user_visitor).setOnClickListener(this);
        view.findViewById(R.id.rl_user_follow).setOnClickListener(this);
        view.findViewById(R.id.rl_user_gift).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_charm_level).setOnClickListener(this);
        view.findViewById(R.id.rl_wealth_level).setOnClickListener(this);
        view.findViewById(R.id.rl_car).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        footLayout.setOnClickListener(this);
        // The footprint entry's visibility is read from the controller once per view creation, not
        // on each load.
        if (UserControllerImpl.getInstance().isFootHidden()) {
            footLayout.setVisibility(View.GONE);
        } else {
            footLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadBanner(final List<AlbumB> albums) {
        if (banner != null) {
            banner.d(1);
            banner.b(7);
            // The first callback draws one album item into its ImageView with center crop and
            // leaves the view untouched when image_url is empty; the second handles a tap.
            BannerManager.a().a(banner, albums, new BannerManager.DisplayImageListener() {
                @Override
                public void a(Object path, ImageView imageView) {
                    AlbumB image = (AlbumB) path;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!TextUtils.isEmpty(image.getImage_url())) {
                        imagePresenter.displayImage(image.getImage_url(), imageView);
                    } else if (!TextUtils.isEmpty(image.getImage_url())) {
                        imagePresenter.displayImage(image.getImage_url(), imageView);
                    }
                }

                @Override
                public void a(int position) {
                    // Every album becomes a preview item (URL, id, auth status text), so the
                    // preview can page through the whole album, starting at the tapped position.
                    ArrayList<ImageItem> selImageList = new ArrayList<>();
                    selImageList.clear();
                    for (int i = 0; i < albums.size(); i++) {
                        selImageList.add(new ImageItem(albums.get(i).getImage_url(),
                                albums.get(i).getId(),albums.get(i).getAuth_status_text()));
                    }
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    intent.putExtra("extra_image_items", selImageList);
                    intent.putExtra("selected_image_position", position);//当前位置
                    startActivityForResult(intent, 101);
                }
            });
        }
    }

    private void refreshUserInfo() {
        // Assumes getPresenter has already created the presenter.
        presenter.loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新获取勋章列表
        final UserSimpleP userInfo = UserControllerImpl.getInstance().getCurrentUser();
        if (userInfo != null) {
            AddUserBadgeUtil.showBadges(userInfo, imagesLayout, true);
        }
    }

    /*点击事件的实际处理，由 onClick 经单击切面调用*/
    static final void handleClick(UserInfoFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_user_edit:
                fragment.goTo(EditProfileActivity.class);
                break;
            case R.id.rl_my_member:
                BaseControllerFactory.getFunctionRouter().getWeexRouter().openWeex("url://m/users/my_vip");
                break;
            case R.id.rl_my_auth:
                fragment.goTo(MyAuthActivity.class);
                break;
            case R.id.rl_user_visitor:
                // Each red dot is hidden as soon as its entry is tapped and stays hidden until the
                // next showUserInfo recomputes it from the counts.
                fragment.visitorRedDot.setVisibility(View.GONE);
                fragment.goTo(UserVisitorActivity.class);
                break;
            case R.id.rl_user_follow:
                fragment.followRedDot.setVisibility(View.GONE);
                // The follow entry opens the same activity as the visitor entry and marks it with
                // click_from 1; the visitor entry passes no form.
                CommonForm commonForm=new CommonForm();
                commonForm.setClick_from(1);
                fragment.goTo(UserVisitorActivity.class,commonForm);
                break;
            case R.id.rl_user_gift:
                fragment.giftRedDot.setVisibility(View.GONE);
                fragment.goTo(UserGiftActivity.class);
                break;
            case R.id.rl_setting:
                fragment.goTo(SettingActivity.class);
                break;
            case R.id.img_user_photo:
                ArrayList<ImageItem> selImageList = new ArrayList<>();
                // A preview opens only when user data exists and has an avatar URL; otherwise the
                // tap has no effect.
                if (!BaseUtils.isEmpty(fragment.userInfo) && !TextUtils.isEmpty(fragment.userInfo.getAvatar_url())) {
                    selImageList.clear();
                    selImageList.add(new ImageItem(fragment.userInfo.getAvatar_url()));
                    Intent intent = new Intent(fragment.getActivity(), ImagePreviewYLActivity.class);
                    intent.putExtra("extra_image_items", selImageList);
                    intent.putExtra("selected_image_position", 0);//当前位置
                    fragment.startActivityForResult(intent, 101);
                }
                break;
            case R.id.rl_user_foot:
                fragment.goTo(FootHistoryActivity.class);
                break;
            case R.id.rl_charm_level:
                BaseControllerFactory.getFunctionRouter().getWeexRouter().openWeex("url://m/users/charm_level");
                break;
            case R.id.rl_wealth_level:
                BaseControllerFactory.getFunctionRouter().getWeexRouter().openWeex("url://m/users/wealth_level");
                break;
            case R.id.rl_car:
                BaseControllerFactory.getAppController().gotoMyShopCar();
                break;
            default:
                break;
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // Order fixed by the casts in UserInfoFragment$AjcClosure1.run.
            Object[] state = {this, v, joinPoint};
            aspect.aroundSingleClick(new UserInfoFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked ones included, is thrown on unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    public void showUserInfo(UserSimpleP userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            // Cleared before refilling so that repeated loads do not stack duplicate menu items.
            menuConfigs.clear();
            if(userInfo.getMenu_config()!=null&&userInfo.getMenu_config().size()>0){
                // Hidden items are removed in place from the response's own list, and m--
                // re-checks the element that shifts into the freed index. Example: [shown, hidden,
                // hidden, shown] loses index 1, m returns to 1, the next hidden item is removed,
                // and [shown, shown] remains.
                for(int m=0;m<userInfo.getMenu_config().size();m++){
                    if(!userInfo.getMenu_config().get(m).isShow()){
                        userInfo.getMenu_config().remove(m);
                        m--;
                    }
                }
                // When every item was hidden, the list and its container are hidden together.
                if(userInfo.getMenu_config().size()==0){
                    menuListView.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                }else {
                    menuListView.setVisibility(View.VISIBLE);
                    menuView.setVisibility(View.VISIBLE);
                }
                menuConfigs.addAll(userInfo.getMenu_config());
                menuAdapter.notifyDataSetChanged();
            }else {
                menuListView.setVisibility(View.GONE);
                menuView.setVisibility(View.GONE);
            }
            // An empty avatar URL leaves whatever image is already shown.
            if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
                imagePresenter.displayImageWithDefault(userInfo.getAvatar_url(), avatarView,com.app.hx_lib.R.drawable.avatar_default_round);
            }
            // Only avatar_auth value 3 shows the badge, and every other value hides it.
            if (userInfo.getAvatar_auth() == 3) {
                authBadgeView.setVisibility(View.VISIBLE);//用户的真实认证状态
            } else {
                authBadgeView.setVisibility(View.GONE);
            }
            AddUserBadgeUtil.showBadges(userInfo, imagesLayout, true);
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nicknameView.setText(userInfo.getNickname());
            }
            //设置ID
            if (userInfo.getUid() > 0) {
                if (!TextUtils.isEmpty(userInfo.getAge())) {
                    idView.setText("ID：" + userInfo.getUid() + " | " + userInfo.getAge() + "岁");
                } else {
                    idView.setText("ID：" + userInfo.getUid());
                }
            }
            if (!TextUtils.isEmpty(userInfo.getMonologue())) {
                signatureView.setText(userInfo.getMonologue());
            }
            // With at least one album the placeholder hides and the banner is filled; otherwise
            // the placeholder shows.
            if (userInfo.getAlbums() != null && userInfo.getAlbums().size() > 0) {
                bannerDefaultView.setVisibility(View.GONE);
                loadBanner(userInfo.getAlbums());
            } else {
                bannerDefaultView.setVisibility(View.VISIBLE);
            }
            // Levels are written only when positive, so a zero level keeps the previous label
            // text.
            if (userInfo.getCharm_level() > 0) {
                charmLevelView.setText("Lv " + userInfo.getCharm_level());
            }
            if (userInfo.getWealth_level() > 0) {
                wealthLevelView.setText("Lv " + userInfo.getWealth_level());
            }
            // Each dot reflects only whether its count is positive; the count itself is not
            // displayed.
            if (userInfo.getVisit_num() > 0) {
                visitorRedDot.setVisibility(View.VISIBLE);
            } else {
                visitorRedDot.setVisibility(View.GONE);
            }
            if (userInfo.getFollower_num() > 0) {
                followRedDot.setVisibility(View.VISIBLE);
            } else {
                followRedDot.setVisibility(View.GONE);
            }
            if (userInfo.getGift_num() > 0) {
                giftRedDot.setVisibility(View.VISIBLE);
            } else {
                giftRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the conditional register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /*将受检异常原样抛出*/
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
