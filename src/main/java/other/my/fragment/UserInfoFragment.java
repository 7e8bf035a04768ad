/*
 * Profile screen for the current user. It asks UserInfoPresenter for user data when first visible,
 * and again whenever EventBus delivers a SimpleForm flagged as a profile edit. showUserDetail then
 * paints the result into the header, banner, badges, red dots, level frames, guard image and menu
 * list, with one ImagePresenter serving every image load. Taps on the registered views enter
 * onClick, which wraps them in a join point and closure for SingleClickAspect; the closure reaches
 * onClick_aroundBody, which dispatches by view id to routes and screens. EventBus registration
 * happens in onCreateView and is undone in onDestroy.
 */
package other.my.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.app.model.RuntimeData;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.widget.HeadZoomScrollView;
import com.app.widget.NoScrollListView;
import com.wyb.otherpagelib.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.my.UserVisitorActivity;
import other.my.adapter.MineMenuAdapter;
import other.my.iview.IUserInfoView;
import other.my.presenter.UserInfoPresenter;

/**
 *
 * 个人中心
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener, IUserInfoView {

    private UserInfoPresenter presenter = null;
    /**
     * One loader shared by the avatar, album, level and guard images.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    /**
     * Lazily creates the presenter; loadUserInfo and initViews read the field directly, so this
     * must have run before them.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    /**
     * Delivered on the main thread, so views can be touched here; null events and forms that are
     * not profile edits are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(SimpleForm simpleForm) {
        if (simpleForm != null && simpleForm.isEditProfile()) {
            //修改个人信息
            loadUserInfo();
        }
    }

    /**
     * Data is loaded only on first visibility; later reloads come from the edit-profile event.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        loadUserInfo();
    }

    private HeadZoomScrollView scrollView;
    private RelativeLayout headerLayout;
    private Banner banner = null;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView idText;
    private TextView signatureText;
    private ImageView authImage;
    private LinearLayout badgeLayout;
    private ImageView bannerDefaultImage;
    private View visitorRedDot;
    private View followRedDot;
    private View giftRedDot;
    private NoScrollListView menuList;
    /**
     * Handed to MineMenuAdapter in initViews; showUserDetail clears and refills this same list and
     * then notifies the adapter.
     */
    private List<MenuConfigB> menuConfigs;
    private MineMenuAdapter menuAdapter;
    private View menuContainer;
    private TextView charmLevelText;
    private TextView wealthLevelText;
    private FrameLayout charmFrame;
    private FrameLayout wealthFrame;
    private LinearLayout levelLayout;
    private CircleImageView guardAvatarImage;
    private ImageView guardBgImage;

    /**
     * Starts as an empty UserSimpleP from onCreateView, so the avatar tap check sees a non-null
     * object before data arrives; each non-null user shown replaces it.
     */
    private UserSimpleP userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_userinfo, container, false);
        // setRootView runs before initViews, which looks up most views through the fragment's
        // findViewById instead of v.
        setRootView(v);
        menuConfigs = new ArrayList<>();
        userInfo = new UserSimpleP();
        initViews(v);
        // Paired with unregister in onDestroy. EventBus throws if the same instance registers
        // twice, so registration is skipped when the view is recreated before that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    private void initViews(View v) {
        scrollView = (HeadZoomScrollView) v.findViewById(R.id.scroll_view);
        headerLayout = (RelativeLayout) v.findViewById(R.id.header1);
        banner = (Banner) v.findViewById(R.id.banner_user);
        avatarImage = (CircleImageView) v.findViewById(R.id.img_user_photo);
        // Gives the avatar a semi-transparent white border of width 1.
        avatarImage.setBorder(Color.parseColor("#80ffffff"), 1);
        nameText = (TextView) v.findViewById(R.id.tv_user_name);
        idText = (TextView) v.findViewById(R.id.tv_user_id);
        signatureText = (TextView) v.findViewById(R.id.tv_user_signature);
        authImage = (ImageView) findViewById(R.id.iv_auth_pic);
        badgeLayout = (LinearLayout) findViewById(R.id.ll_img);
        bannerDefaultImage = (ImageView) findViewById(R.id.iv_bannar_default);
        visitorRedDot = findViewById(R.id.view_visitor_red_dot);
        followRedDot = findViewById(R.id.view_follow_red_dot);
        giftRedDot = findViewById(R.id.view_gift_red_dot);
        charmLevelText = (TextView) findViewById(R.id.txt_charm_level);
        wealthLevelText = (TextView) findViewById(R.id.txt_wealth_level);
        charmFrame = (FrameLayout) findViewById(R.id.frame_charm);
        wealthFrame = (FrameLayout) findViewById(R.id.frame_wealth);
        levelLayout = (LinearLayout) findViewById(R.id.layout_level);
        guardAvatarImage = (CircleImageView) findViewById(R.id.img_user_gurad);
        guardBgImage = (ImageView) findViewById(R.id.iv_guard_bg);
        menuContainer = findViewById(R.id.view_user_menu);
        menuList = (NoScrollListView) findViewById(R.id.list_user_menu);
        menuAdapter = new MineMenuAdapter(getActivity(), menuConfigs, presenter);
        menuList.setAdapter(menuAdapter);

        // All these views share this fragment as their listener, so every tap goes through onClick
        // and its aspect.
        v.findViewById(R.id.iv_user_edit).setOnClickListener(this);
        v.findViewById(R.id.rl_my_member).setOnClickListener(this);
        v.findViewById(R.id.rl_my_auth).setOnClickListener(this);
        v.findViewById(R.id.rl_user_visitor).setOnClickListener(this);
        v.findViewById(R.id.rl_user_follow).setOnClickListener(this);
        v.findViewById(R.id.rl_user_gift).setOnClickListener(this);
        v.findViewById(R.id.rl_setting).setOnClickListener(this);
        v.findViewById(R.id.rl_car).setOnClickListener(this);
        v.findViewById(R.id.rl_guard).setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        charmFrame.setOnClickListener(this);
        wealthFrame.setOnClickListener(this);
        // The header layout becomes the scroll view's zoom target.
        scrollView.setZoomView(headerLayout);
    }

    /**
     * Does nothing when the banner view was not found in the layout.
     */
    private void showAlbums(final List<AlbumB> albums) {
        if (banner != null) {
            banner.d(1);
            banner.b(7);
            BannerManager.a().a(banner, albums, new BannerManager.DisplayImageListener() {
                // Loads each album's image center-cropped, skipping albums whose URL is empty.
                @Override
                public void a(Object item, ImageView imageView) {
                    AlbumB album = (AlbumB) item;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!TextUtils.isEmpty(album.getImage_url())) {
                        imagePresenter.loadImage(album.getImage_url(), imageView);
                    } else if (!TextUtils.isEmpty(album.getImage_url())) {
                        imagePresenter.loadImage(album.getImage_url(), imageView);
                    }
                }

                // On a tap, every album becomes an ImageItem of URL, id and auth status text, and
                // the preview opens at the tapped index with request code 101.
                @Override
                public void a(int position) {
                    ArrayList<ImageItem> imgItems = new ArrayList<>();
                    imgItems.clear();
                    for (int i = 0; i < albums.size(); i++) {
                        imgItems.add(new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text()));
                    }
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    intent.putExtra("extra_image_items", imgItems);
                    intent.putExtra("selected_image_position", position);
                    startActivityForResult(intent, 101);
                }
            });
        }
    }


    private void loadUserInfo() {
        presenter.loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the badge row is rebuilt from the locally stored current user, not from
        // the last loaded userInfo.
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentLocalUser();
        if (user != null) {
            AddUserBadgeUtil.addUserBadgesWithRole(user, badgeLayout, true);
        }
    }


    /**
     * 点击事件处理
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // Builds the join point from the static part prepared in initJoinPoints and hands
        // SingleClickAspect.aroundClick a closure holding this fragment, the view and the join
        // point; the closure's run calls onClick_aroundBody. Any Throwable, checked or not, is
        // rethrown unchanged through sneakyThrow.
        try {
            JoinPoint jp = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, jp};
            aspect.aroundClick(new UserInfoFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Refreshes only the avatar and the auth icon; a null user or an empty URL leaves the current
     * avatar in place.
     */
    public void showAvatarAndAuth(UserSimpleP userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
                imagePresenter.loadImageWithPlaceholder(userInfo.getAvatar_url(), avatarImage, com.wyb.otherpagelib.R.drawable.avatar_default_round);
            }
            if (userInfo.getAvatar_auth() == 3) {
                //已认证
                authImage.setVisibility(View.VISIBLE);
            } else {
                //未认证
                authImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showUserDetail(UserSimpleP userInfo) {
        // A null user is ignored, and the previous data stays on screen.
        if (userInfo != null) {
            this.userInfo = userInfo;
            menuConfigs.clear();
            if (userInfo.getMenu_config() != null && userInfo.getMenu_config().size() > 0) {
                // Removes hidden entries from the user's own menu list in place, and i-- re-checks
                // the same index after each shift. Example: [shown, hidden, hidden, shown] removes
                // at i=1 twice and keeps 2 entries.
                for (int i = 0; i < userInfo.getMenu_config().size(); i++) {
                    if (!userInfo.getMenu_config().get(i).isShow()) {
                        userInfo.getMenu_config().remove(i);
                        i--;
                    }
                }
                // When every entry was hidden, the menu area is hidden; the empty list is still
                // copied and the adapter still notified below.
                if (userInfo.getMenu_config().size() == 0) {
                    menuList.setVisibility(View.GONE);
                    menuContainer.setVisibility(View.GONE);
                } else {
                    menuList.setVisibility(View.VISIBLE);
                    menuContainer.setVisibility(View.VISIBLE);
                }
                menuConfigs.addAll(userInfo.getMenu_config());

                menuAdapter.notifyDataSetChanged();
            } else {
                menuList.setVisibility(View.GONE);
                menuContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
                imagePresenter.loadImageWithPlaceholder(userInfo.getAvatar_url(), avatarImage, com.wyb.otherpagelib.R.drawable.avatar_default_round);
            }
            if (userInfo.getAvatar_auth() == 3) {
                //已认证
                authImage.setVisibility(View.VISIBLE);
            } else {
                //未认证
                authImage.setVisibility(View.GONE);
            }
            // Badges are rebuilt here from the loaded user as well as in onResume.
            AddUserBadgeUtil.addUserBadgesWithRole(userInfo, badgeLayout, true);
            // An empty nickname, a non-positive uid or an empty monologue leaves whatever text
            // those views already show.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nameText.setText(userInfo.getNickname());
            }
            if (userInfo.getUid() > 0) {
                if (!TextUtils.isEmpty(userInfo.getAge())) {
                    // For uid 1024 and age "25" this shows "ID：1024 | 25岁"; without an age it
                    // shows only "ID：1024".
                    idText.setText("ID：" + userInfo.getUid() + " | " + userInfo.getAge() + "岁");
                } else {
                    idText.setText("ID：" + userInfo.getUid());
                }
            }
            if (!TextUtils.isEmpty(userInfo.getMonologue())) {
                signatureText.setText(userInfo.getMonologue());
            }
            // With at least one album the default image is hidden and the banner filled; otherwise
            // the default image shows.
            if (userInfo.getAlbums() != null && userInfo.getAlbums().size() > 0) {
                bannerDefaultImage.setVisibility(View.GONE);
                showAlbums(userInfo.getAlbums());
            } else {
                bannerDefaultImage.setVisibility(View.VISIBLE);
            }
            // Each red dot shows when its count is above zero; onClick_aroundBody hides a dot
            // locally when its row is tapped, until the next showUserDetail.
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
            // The level row and charm frame are shown only when an icon URL exists; level 5
            // displays "LV.5" over the loaded icon.
            if (!TextUtils.isEmpty(userInfo.getCharm_level_image_url()) && !userInfo.getCharm_level_image_url().equals("")) {
                //魅力等级图标
                levelLayout.setVisibility(View.VISIBLE);
                charmFrame.setVisibility(View.VISIBLE);
                ImageView charmBgImage = (ImageView) charmFrame.findViewById(R.id.img_charm_bg);
                charmLevelText.setText("LV." + userInfo.getCharm_level());
                imagePresenter.loadImage(userInfo.getCharm_level_image_url(), charmBgImage);
            }

            // Same rule for wealth: with an icon URL the frame is shown, and level 3 reads "LV.3".
            if (!TextUtils.isEmpty(userInfo.getWealth_level_image_url()) && !userInfo.getWealth_level_image_url().equals("")) {
                //财富等级图标
                levelLayout.setVisibility(View.VISIBLE);
                wealthFrame.setVisibility(View.VISIBLE);
                ImageView wealthBgImage = (ImageView) wealthFrame.findViewById(R.id.img_wealth_bg);
                wealthLevelText.setText("LV." + userInfo.getWealth_level());
                imagePresenter.loadImage(userInfo.getWealth_level_image_url(), wealthBgImage);
            }
            // With a guard avatar URL, the first guard background and the avatar are shown;
            // otherwise the avatar is hidden and the no-guard image is set.
            if(!TextUtils.isEmpty(userInfo.getGuard_me_avatar_url())){
                guardBgImage.setImageResource(R.drawable.img_details_guard_bg_1);
                guardAvatarImage.setVisibility(View.VISIBLE);
                imagePresenter.loadImage(userInfo.getGuard_me_avatar_url(), guardAvatarImage);
            }else{
                guardAvatarImage.setVisibility(View.GONE);
                guardBgImage.setImageResource(R.drawable.img_user_no_guard);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Declared before the static block, so that block's assignment runs after this null
     * initializer; in the reverse textual order the null would overwrite the join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static part describing execution of the public onClick(View) method, which
     * onClick passes to Factory.makeJP on each tap.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("UserInfoFragment.java", UserInfoFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "other.my.fragment.UserInfoFragment", "android.view.View", "v", "", "void"), 250);
    }

    /**
     * Static body of onClick, called with the fragment as main; it compares the view id with each
     * registered id in turn and ignores any other id.
     */
    static final void onClick_aroundBody(final UserInfoFragment main, final View v,
                                         JoinPoint jp) {
        int id = v.getId();
        if (id == R.id.img_user_photo) {//头像预览
            ArrayList<ImageItem> imgItems = new ArrayList<>();
           // Avatar preview needs loaded data and a non-empty URL; the URL passes through
           // RuntimeData.getURL, and ImagePreviewYLActivity opens at position 0 with request code
           // 101.
           if (!BaseUtils.isNull(main.userInfo)&&!TextUtils.isEmpty(main.userInfo.getAvatar_url())) {
                imgItems.clear();
                imgItems.add(new ImageItem(RuntimeData.getInstance().getURL(main.userInfo.getAvatar_url())));
                Intent intent = new Intent(main.getActivity(), ImagePreviewYLActivity.class);
                intent.putExtra("extra_image_items", imgItems);
                intent.putExtra("selected_image_position", 0);
                main.startActivityForResult(intent, 101);
            }
        } else if (id == R.id.iv_user_edit) {//个人中心
            BaseControllerFactory.getAppController().goEidtProfile();
        } else if (id == R.id.rl_my_member) {//我的会员
            // The member, charm and wealth rows open fixed routes through the user controller's
            // function router.
            BaseControllerFactory.getUserController().getFunctionRouter().openWeex("url://m/users/my_vip");
        } else if (id == R.id.rl_my_auth) {//主播认证
            BaseControllerFactory.getAppController().goMyAuth();
        } else if (id == R.id.rl_user_visitor) {//我的访客
            // Visitor and follow taps clear the dot and open the visitor screen (click_from 0 or 1).
            main.visitorRedDot.setVisibility(View.GONE);
            main.goTo(UserVisitorActivity.class);
        } else if (id == R.id.rl_user_follow) {//我的关注
            main.followRedDot.setVisibility(View.GONE);
            CommonForm commonForm = new CommonForm();
            commonForm.setClick_from(1);
            main.goTo(UserVisitorActivity.class, commonForm);
        } else if (id == R.id.rl_user_gift) {//礼物
            // As with visitor and follow, the gift dot is hidden before the gift screen opens.
            main.giftRedDot.setVisibility(View.GONE);
            BaseControllerFactory.getAppController().goUserGift();
        } else if (id == R.id.rl_setting) {//设置
            BaseControllerFactory.getAppController().goSetting();
        } else if (id == R.id.frame_charm) {//魅力等级
            BaseControllerFactory.getUserController().getFunctionRouter().openWeex("url://m/users/charm_level");
        } else if (id == R.id.frame_wealth) {//财富等级
            BaseControllerFactory.getUserController().getFunctionRouter().openWeex("url://m/users/wealth_level");
        } else if (id == R.id.rl_car) {//座驾
            BaseControllerFactory.getAppController().gotoMyShopCar();
        }else if (id == R.id.rl_guard) {//守护
            BaseControllerFactory.getAppController().goToUserGuard();
        }
    }

    /**
     * The unchecked cast to T is erased, so t is thrown as itself without a checked-exception
     * declaration; the RuntimeException return type only lets callers write throw sneakyThrow(t),
     * and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
