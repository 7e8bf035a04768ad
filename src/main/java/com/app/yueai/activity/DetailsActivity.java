/*
 * Shows one user's profile page and lets the viewer greet, chat with, follow, report, blacklist
 * and send gifts to that user. onCreateContent reads a SimpleForm. When its id matches the
 * logged-in user, the presenter's user id is set to 0, which puts the page into self mode; later
 * branches test presenter.getUserId() > 0 to tell another user's page from one's own.
 * DetailsPresenter loads data and calls back into the IDetailsView methods here. showUserInfo
 * stores detailUser, which the click handlers read, and showGiftInfo builds the gift popup that
 * the send-gift paths need. A gift sent through the popup goes onSendGift → presenter, then
 * showGivingGift refreshes the wall, which is drawn by showGiftWall or onEmptyDetails.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.form.SimpleForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.views.FlowLayout;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.app.widget.QiDialogManager;
import com.app.yueai.adapter.DetailsGiftAdapter;
import com.app.yueai.iview.IDetailsView;
import com.app.yueai.presenter.DetailsPresenter;
import com.jcodecraeer.xrecyclerview.AppBarStateChangeListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.utils.AddUserBadgeUtil;

/**
 * 用户详情页面
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener, SendGiftListener, IDetailsView {
    /**
     * Set as the living icon's background in initViews, started only in showUserInfo, and stopped
     * and cleared in onDestroy.
     */
    private AnimationDrawable livingAnim;//直播中动画
    /**
     * Shared image loader for the avatar, the live background and the banner pictures; its -1
     * argument is passed as is.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    /**
     * Created lazily by getDetailsPresenter and read directly through this field by most methods
     * here.
     */
    private DetailsPresenter presenter = null;
    /**
     * Logged-in user, re-read in each onResume; its avatar_auth value decides whether tapping the
     * avatar or a banner picture opens a preview, shows a toast or offers the upload dialog.
     */
    UserSimpleP currentUser;
    /**
     * Launch parameter; its id is the profile's user id and is also passed to the say-hi request.
     */
    private SimpleForm form;
    /**
     * Picture shown instead of the banner when the user has no albums; it is still registered for
     * clicks.
     */
    private ImageView defaultBanner;//默认底图
    private LinearLayout imageLayout;
    private static final int CODE_PHOTO = 101;
    /**
     * Mirrors the follow icon last drawn by updateFollowState and decides whether a tap follows or
     * asks to unfollow; only changed on another user's page.
     */
    private boolean isFollowed = false;//是否已关注

    //黑名单
    private boolean isBlacked;

    //礼物
    private PopupRoomGift giftPopup;

    //skin
    private ImageView sayHelloIcon;
    /**
     * Label of the greet button, switched between the greet and already-greeted strings by
     * showUserInfo.
     */
    private TextView sayHelloText;
    private LinearLayout sayHelloLayout;
    /**
     * Living entry row, visible only under the conditions checked at the end of showUserInfo.
     */
    private View livingView;
    private TextView wealthLevelText, wealthLevelValueText, charmLevelText, charmLevelValueText;
    private View levelLine;
    private TextView levelText;
    /**
     * Level blocks are made INVISIBLE rather than GONE when their level is zero, so the other
     * block keeps its place.
     */
    private RelativeLayout charmLevelLayout, wealthLevelLayout;
    private LinearLayout levelLayout;
    private ImageView livingIcon, messageIcon;

    //layout
    private RelativeLayout popMoreLayout;
    private LinearLayout reportLayout, defriendLayout;
    /**
     * Overlay menu inflated in initViews and attached to the root view; hidden until the more
     * button is tapped.
     */
    private View rightMenu;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    /**
     * titleText only appears in the collapsed toolbar and carries the nickname set in
     * showUserInfo.
     */
    private TextView sendGiftText, titleText, noPromptText;

    /**
     * Shown in place of the gift grid when onEmptyDetails runs.
     */
    private View noPromptView;
    /**
     * Bottom action bar; made visible only on another user's page.
     */
    private LinearLayout bottomLayout;

    //view
    private Banner banner;
    /**
     * followButton doubles as the edit-profile button on the own page; its image and its click
     * branch both depend on the user id.
     */
    private ImageView backButton, moreButton, followButton;
    private CircleImageView photoImage;
    private TextView nameText, idText, introduceText, enterText, defriendText;
    private CircleImageView liveBgImage;
    private ImageView nameAuthIcon, faceAuthIcon, houseAuthIcon, carAuthIcon;
    /**
     * Tag rows rebuilt by fillTagLayout: one for the user's own details, one for partner
     * conditions.
     */
    private FlowLayout profileFlow, conditionFlow;
    /**
     * Interest rows are hidden one by one in showUserInfo when their text is empty.
     */
    private LinearLayout songLayout, personLayout, bookLayout, movieLayout, cityLayout;
    private TextView songText, personText, bookText, movieText, cityText, interestText;
    private View divider;
    /**
     * Five-column gift wall; onDestroy sets it to null, which is why the gift-wall callbacks check
     * it first.
     */
    private XRecyclerView giftList;
    private DetailsGiftAdapter giftAdapter;
    /**
     * Tapping it asks the presenter for more of the gift wall.
     */
    private TextView loadMoreText;

    //data
    private UserSimpleP detailUser;

    /**
     * Hands the base class the same lazily created DetailsPresenter used everywhere else in this
     * class.
     */
    @Override
    public Presenter getPresenter() {
        return getDetailsPresenter();
    }

    /**
     * Builds the presenter on the first call and returns that one instance afterwards.
     */
    public DetailsPresenter getDetailsPresenter() {
        if (presenter == null) {
            presenter = new DetailsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details);
        super.onCreateContent(savedInstanceState);
        // When no form arrives, an empty form is kept and neither the views nor the listeners are
        // set up.
        form = (SimpleForm) getParam();
        if (form == null) {
            form = new SimpleForm();
        } else {
            // Placeholder so handlers that read detailUser have an object before showUserInfo
            // stores the loaded one.
            detailUser = new UserSimpleP();
            presenter.setListType(form.getId());
            // Self check: when a local user exists and its id equals the form id, user id 0
            // selects self mode. Example: form id 88 and local id 88 → 0; local id 5 → 88; with no
            // local user → 88.
            if (!BaseUtils.isEmpty(UserControllerImpl.getInstance().getCurrentLocalUser())) {
                if (UserControllerImpl.getInstance().getCurrentLocalUser().getId() ==  form.getId()) {
                    presenter.setUserId(0);
                } else {
                    presenter.setUserId(form.getId());
                }
            } else {
                presenter.setUserId(form.getId());
            }
            // initViews must come first, because setListeners registers on views and on the
            // adapter that initViews creates.
            initViews();
            setListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed each time the page returns to the foreground, so the avatar checks in onClick
        // and in the banner click use the latest local user.
        currentUser = UserControllerImpl.getInstance().getCurrentUserSimple();
    }

    private void initViews() {
        // The back button and the report entry come from another library's R class, so their ids
        // are matched under that class in onClick as well.
        backButton = (ImageView) findViewById(com.wyb.otherpagelib.R.id.iv_back);
        moreButton = (ImageView) findViewById(R.id.iv_more);

        banner = (Banner) findViewById(R.id.banner_details);

        photoImage = (CircleImageView) findViewById(R.id.img_details_photo);
        nameText = (TextView) findViewById(R.id.tv_details_name);
        followButton = (ImageView) findViewById(R.id.iv_details_follow);
        idText = (TextView) findViewById(R.id.tv_details_id);
        introduceText = (TextView) findViewById(R.id.tv_details_introduce);
        liveBgImage = (CircleImageView) findViewById(R.id.img_live_bg);
        liveBgImage.setRoundRadius(8, 8);
        enterText = (TextView) findViewById(R.id.tv_enter);
        nameAuthIcon = findViewById(R.id.iv_name_auth);
        faceAuthIcon = findViewById(R.id.iv_face_auth);
        houseAuthIcon = findViewById(R.id.iv_house_auth);
        carAuthIcon = findViewById(R.id.iv_car_auth);
        profileFlow = findViewById(R.id.flow_layout_profile);
        conditionFlow = findViewById(R.id.flow_layout_condition);
        songText = findViewById(R.id.tv_details_like_song);
        personText = findViewById(R.id.tv_details_like_person);
        bookText = findViewById(R.id.tv_details_like_book);
        movieText = findViewById(R.id.tv_details_like_movie);
        cityText = findViewById(R.id.tv_details_like_city);
        divider = findViewById(R.id.view_details_line);
        interestText = findViewById(R.id.tv_details_interest);
        songLayout = findViewById(R.id.ll_details_like_song);
        personLayout = findViewById(R.id.ll_details_like_person);
        bookLayout = findViewById(R.id.ll_details_like_book);
        movieLayout = findViewById(R.id.ll_details_like_movie);
        cityLayout = findViewById(R.id.ll_details_like_city);
        giftList = findViewById(R.id.gv_details_gift);
        loadMoreText = (TextView) findViewById(R.id.tv_loadmore);

        noPromptView = findViewById(R.id.v_no_prompt);
        sendGiftText = (TextView) findViewById(R.id.tv_send_gift);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_details_bottom);
        noPromptText = (TextView) findViewById(R.id.tv_no_prompt);
        sayHelloIcon = findViewById(R.id.img_details_say_hello);
        messageIcon = findViewById(R.id.img_details_message);
        sayHelloLayout = (LinearLayout) findViewById(R.id.layout_details_say_hello);
        sayHelloText = findViewById(R.id.txt_details_say_hello);
        livingView = findViewById(R.id.view_living);
        wealthLevelText = findViewById(R.id.tv_details_wealth_level);
        wealthLevelValueText = findViewById(R.id.tv_details_wealth_level_value);
        charmLevelText = findViewById(R.id.tv_details_charm_level);
        charmLevelValueText = findViewById(R.id.tv_details_charm_level_value);
        levelLine = findViewById(R.id.view_details_level_line);
        levelText = findViewById(R.id.tv_details_level);
        charmLevelLayout = findViewById(R.id.rl_details_charm_level);
        wealthLevelLayout = findViewById(R.id.rl_details_wealth_level);
        levelLayout = findViewById(R.id.ll_details_level);
        imageLayout = (LinearLayout) findViewById(R.id.ll_img);
        defaultBanner = findViewById(R.id.iv_bannar_default);
        livingIcon = findViewById(R.id.iv_living);
        // The animation is attached here, but it only runs once showUserInfo finds the user live.
        livingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_living);
        livingIcon.setBackgroundDrawable(livingAnim);

        appBar = (AppBarLayout) findViewById(R.id.details_appbarlayout);
        titleText = (TextView) findViewById(R.id.txt_details_title);
        toolbar = findViewById(R.id.details_toolbar);
        titleText.setVisibility(View.GONE);
        // COLLAPSED turns the toolbar white, shows the title and switches to dark icons. Any other
        // state except EXPANDED restores the transparent toolbar with white icons. EXPANDED itself
        // changes nothing.
        appBar.a(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state != State.EXPANDED) {
                    if (state == State.COLLAPSED) {
                        titleText.setVisibility(View.VISIBLE);
                        toolbar.setBackgroundColor(Color.WHITE);
                        backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_black_back));
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.img_details_more_black));
                    } else {
                        titleText.setVisibility(View.GONE);
                        // Fully transparent ARGB colour, so the banner shows behind the toolbar.
                        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                        backButton.setImageDrawable(getResources().getDrawable(com.wyb.otherpagelib.R.drawable.icon_details_white_back));
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.img_details_more));
                    }
                }
            }
        });

        //礼物列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        giftList.setLayoutManager(gridLayoutManager);
        giftList.setFocusable(false);
        giftList.setFocusableInTouchMode(false);
        // Focus and nested scrolling are turned off so the grid sits inside the scrolling page
        // without taking focus or scrolling on its own; pull-to-refresh is also disabled.
        giftList.setNestedScrollingEnabled(false);
        giftList.setPullRefreshEnabled(false);
        giftAdapter = new DetailsGiftAdapter(this, presenter);
        giftList.setAdapter(giftAdapter);

        // The menu is inflated against the root view and added to it, so when shown it lies over
        // the whole page.
        ViewGroup vg = getRootView();
        rightMenu = LayoutInflater.from(this).inflate(R.layout.layout_details_right, vg, false);
        vg.addView(rightMenu);
        rightMenu.setVisibility(View.GONE);

        // Looked up only after the menu is added to the root view, so the ids from the menu layout
        // can be found through the activity.
        popMoreLayout = findViewById(R.id.rl_pop_detail_more);
        reportLayout = findViewById(com.wyb.otherpagelib.R.id.v_report);
        defriendLayout = findViewById(R.id.v_defriend);
        defriendText = findViewById(R.id.tv_defriend);

        /**
         * 判断是否是自己
         */
        if (presenter.getUserId() > 0) {
            // Another user's page: the more menu, follow icon and bottom bar are shown, and both
            // the profile and the gift data are requested.
            moreButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(R.drawable.img_details_follow);
            bottomLayout.setVisibility(View.VISIBLE);
            noPromptText.setText(com.app.hx_lib.R.string.not_receive_gift);
            presenter.loadUserDetail();
            presenter.loadGiftInfo();
        } else {
            // Own page: the follow button becomes an edit button, the bottom bar is hidden, and
            // only the own profile is requested.
            moreButton.setVisibility(View.GONE);
            followButton.setImageResource(R.drawable.img_user_edit);
            bottomLayout.setVisibility(View.GONE);
            noPromptText.setText(com.app.hx_lib.R.string.we_not_receive_gift);
            presenter.loadSelfInfo();
        }
    }

    /**
     * Routes every clickable view to onClick; the gift grid gets its own listener.
     */
    private void setListeners() {
        sayHelloLayout.setOnClickListener(this);
        findViewById(R.id.layout_details_message).setOnClickListener(this);
        followButton.setOnClickListener(this);
        enterText.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        loadMoreText.setOnClickListener(this);
        defaultBanner.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        defriendLayout.setOnClickListener(this);
        popMoreLayout.setOnClickListener(this);
        sendGiftText.setOnClickListener(this);

        // A gift-grid tap opens the gift popup only on another user's page, only for type 0, and
        // only after showGiftInfo has built the popup.
        giftAdapter.setListener(new DetailsGiftAdapter.OnClickListener() {
            @Override
            public void onGiftClick(int type, View v) {
                if (presenter.getUserId() > 0) {
                    if (type == 0) {
                        if (!BaseUtils.isEmpty(giftPopup)) {
                            giftPopup.showAtView(v);
                        }
                    }
                }
            }
        });

    }

    /**
     * Dispatches by view id. Several cases read detailUser, which is the placeholder from
     * onCreateContent until showUserInfo stores loaded data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_details_say_hello:
                //如果已经say hi则不再发动请求 sayHiStatus:0:未say hi
                if (detailUser.getSay_hi_status() == 0) {
                    // A request is only sent while the status is 0. On success the detail is
                    // reloaded on the UI thread, so showUserInfo redraws the button in its greeted
                    // look.
                    ChatUtils.sayHi(this, getDetailsPresenter(), this, new ChatUtils.SayHiListener() {
                        @Override
                        public void onSayHi(final boolean isSuccess) {
                            if (isSuccess) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //say hi之后请求用户详情页面数据刷新页面
                                        presenter.loadUserDetail();
                                    }
                                });
                            }
                        }
                    }, form.getId());
                }
                break;
            case R.id.layout_details_message:
                // Opens a chat with the detail user's nickname, avatar file, id as text and chat
                // id; the completion callback does nothing.
                BaseControllerFactory.getAppController().gotoChat(detailUser.getNickname(), detailUser.getAvatar_file(), detailUser.getId()+"", detailUser.getEmchat_id(), new HttpListenerForChat() {
                    @Override
                    public void onComplete() {

                    }
                });
                break;
            case R.id.img_details_photo:
                // On another user's page the viewer's own avatar_auth gates the preview: 1 opens
                // it, 3 shows a toast, any other value offers the upload dialog. The own page
                // always goes straight to the preview.
                if (presenter.getUserId() > 0) {
                    if (currentUser.getAvatar_auth() != 1) {
                        if (currentUser.getAvatar_auth() == 3) {
                            showToast(com.app.hx_lib.R.string.uploading_review_the_avatar);
                        } else {
                            showUploadAvatarDialog();
                        }
                    } else {
                        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
                        // Without a loaded user or a non-empty avatar url there is nothing to
                        // preview, so the handler returns.
                        if (BaseUtils.isEmpty(detailUser) || android.text.TextUtils.isEmpty(detailUser.getAvatar_url())) {
                            return;
                        }
                        items.clear();
                        items.add(new ImageItem(detailUser.getAvatar_url()));

                        // Single-image preview of the full avatar url, opened at position 0.
                        Intent intent = new Intent(this, ImagePreviewYLActivity.class);
                        intent.putExtra("extra_image_items", items);
                        intent.putExtra("selected_image_position", 0);
                        startActivityForResult(intent, CODE_PHOTO);
                    }
                } else {
                    ArrayList<ImageItem> items = new ArrayList<ImageItem>();
                    if (BaseUtils.isEmpty(detailUser) || android.text.TextUtils.isEmpty(detailUser.getAvatar_url())) {
                        return;
                    }
                    items.clear();
                    items.add(new ImageItem(detailUser.getAvatar_url()));
                    Intent intent = new Intent(this, ImagePreviewYLActivity.class);
                    intent.putExtra("extra_image_items", items);
                    intent.putExtra("selected_image_position", 0);
                    startActivityForResult(intent, CODE_PHOTO);
                }
                break;
            case R.id.iv_details_follow:
                /**
                 * 跳转到编辑页面
                 */
                if (presenter.getUserId() > 0) {
                    // Unfollowing asks for confirmation first and only calls unfollowUser on
                    // confirm; following is sent at once.
                    if (isFollowed) {
                        String head = getString(com.app.hx_lib.R.string.txt_warm_front);
                        String confirm = getString(com.app.hx_lib.R.string.confirm);
                        String cancel = getString(com.app.hx_lib.R.string.cancel);
                        String title = getString(com.app.hx_lib.R.string.txt_hint_edit_profile_follow);

                        QiDialogManager.getInstance().showDialog(this, head, title, cancel, confirm, (new QiDialogManager.EventListener() {
                            @Override
                            public void onConfirm() {
                                presenter.unfollowUser();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onCustom(Object object) {

                            }
                        }));
                    } else {
                        presenter.followUser();
                    }
                } else {
                    // On the own page the same button opens the profile editor.
                    goTo(EditProfileActivity.class);
                }
                break;
            case com.wyb.otherpagelib.R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                // Shows the overlay; the report, blacklist and backdrop entries each hide it
                // again.
                rightMenu.setVisibility(View.VISIBLE);
                break;
            case com.wyb.otherpagelib.R.id.v_report:
                rightMenu.setVisibility(View.GONE);
                // Opens the complaint page with the user id appended, for example id 1024 gives
                // user_id=1024.
                BaseControllerFactory.getFunctionController().getWeexRouter().openWeex("url://m/complaints?user_id=" + detailUser.getId());
                break;
            case R.id.v_defriend:
                rightMenu.setVisibility(View.GONE);
                // Sends the current isBlacked flag with the user id; updateBlackState keeps that
                // flag and the menu label in step.
                presenter.setUserBlocked(isBlacked, detailUser.getId());
                break;
            case R.id.tv_loadmore:
                presenter.loadMoreGiftWall();
                break;
            case R.id.rl_pop_detail_more:
                rightMenu.setVisibility(View.GONE);
                break;
            case R.id.tv_enter:
                // This local form hides the form field inside this case; the live room is opened
                // for the detail user with srcByDetails set to 1.
                LiveRoomForm form = new LiveRoomForm();
                form.user_id = detailUser.getId();
                form.srcByDetails = 1;
                BaseControllerFactory.getAppController().gotoLiveRoom(form);
                break;
            case R.id.tv_send_gift:
                // Does nothing until showGiftInfo has created the popup.
                if (!BaseUtils.isEmpty(giftPopup)) {
                    giftPopup.showAtView(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Feeds the album list to the banner and handles its callbacks. The display callback prefers
     * the full image url, falls back to the small one, and leaves the view untouched when both are
     * empty.
     */
    private void showAlbumBanner(final List<AlbumB> albums) {
        if (banner != null) {
            banner.d(1);
            banner.b(7);
            BannerManager.a().a(banner, albums, new BannerManager.DisplayImageListener() {
                @Override
                public void a(Object obj, ImageView iv) {
                    AlbumB albumB = (AlbumB) obj;
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!android.text.TextUtils.isEmpty(albumB.getImage_url())) {
                        imagePresenter.displayImage(albumB.getImage_url(), iv);
                    } else if (!android.text.TextUtils.isEmpty(albumB.getImage_small_url())) {
                        imagePresenter.displayImage(albumB.getImage_small_url(), iv);
                    }
                }

                @Override
                public void a(int position) {
                    // Same gate as the avatar tap. A preview receives every album picture with its
                    // id and status text and opens at the position the banner reports.
                    if (presenter.getUserId() > 0) {
                        if (currentUser.getAvatar_auth() != 1) {
                            if (currentUser.getAvatar_auth() == 3) {
                                showToast(com.app.hx_lib.R.string.uploading_review_the_avatar);
                            } else {
                                showUploadAvatarDialog();
                            }
                        } else {
                            ArrayList<ImageItem> items = new ArrayList<ImageItem>();
                            items.clear();
                            for (int i = 0; i < albums.size(); i++) {
                                items.add(new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text()));
                            }

                            Intent intent = new Intent(DetailsActivity.this, ImagePreviewActivity.class);
                            intent.putExtra("extra_image_items", items);
                            intent.putExtra("selected_image_position", position);
                            startActivityForResult(intent, CODE_PHOTO);
                        }
                    } else {
                        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
                        items.clear();
                        for (int i = 0; i < albums.size(); i++) {
                            items.add(new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text()));
                        }

                        Intent intent = new Intent(DetailsActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("extra_image_items", items);
                        intent.putExtra("selected_image_position", position);
                        startActivityForResult(intent, CODE_PHOTO);
                    }
                }
            });
        }
    }

    /**
     * Stops the animation and drops the gift list reference; later gift-wall callbacks null-check
     * giftList.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livingAnim != null) {
            livingAnim.stop();
            livingAnim = null;
        }
        if (giftList != null) {
            giftList.a();
            giftList = null;
        }
    }

    /**
     * Ignores null. Otherwise it stores info as detailUser for the click handlers and redraws each
     * section of the page from it.
     */
    @Override
    public void showUserInfo(UserSimpleP info) {
        if (info == null) {
            return;
        }
        detailUser = info;
        //相册和头像
        if (info.getAlbums() != null && info.getAlbums().size() > 0) {
            // The banner is built only when albums exist; otherwise the default picture is shown
            // instead.
            defaultBanner.setVisibility(View.GONE);
            showAlbumBanner(info.getAlbums());
        } else {
            defaultBanner.setVisibility(View.VISIBLE);
        }
        if (!android.text.TextUtils.isEmpty(detailUser.getAvatar_small_url())) {
            // The small avatar goes into the round photo with a default image; the full avatar
            // fills the live background.
            imagePresenter.displayImageWithDefault(detailUser.getAvatar_small_url(), photoImage, com.app.hx_lib.R.drawable.avatar_default_round);
        }
        if (!android.text.TextUtils.isEmpty(detailUser.getAvatar_url())) {
            imagePresenter.displayImage(detailUser.getAvatar_url(), liveBgImage);
        }
        //名字
        if (!android.text.TextUtils.isEmpty(info.getNickname())) {
            // The nickname fills both the header and the collapsed-toolbar title; an empty one
            // leaves both unchanged.
            nameText.setText(info.getNickname());
            titleText.setText(info.getNickname());
        }

        //级别勋章
        AddUserBadgeUtil.addUserBadge(info, imageLayout, true);
        //id和人生信息
        if (info.getUid() > 0) {
            // Example: uid 1024 and age "25" gives "ID：1024 | 25岁"; an empty age gives "ID：1024";
            // a uid of 0 or below leaves the text unchanged.
            if (!android.text.TextUtils.isEmpty(info.getAge())) {
                idText.setText("ID：" + info.getUid() + " | " + info.getAge() + "岁");
            } else {
                idText.setText("ID：" + info.getUid());
            }

        }
        //关注
        updateFollowState(info.isIs_follow());
        //黑名单
        updateBlackState(info.isIs_blacked());
        //独白
        if (!android.text.TextUtils.isEmpty(info.getMonologue())) {
            // The monologue is used when set. Without one, another user's page gets a generated
            // sentence and the own page a fixed signature text.
            introduceText.setText(info.getMonologue());
        } else if (presenter.getUserId() > 0) {
            // The generated text is the first default string, then the partner-wish province and
            // city if both are set, else the user's own province and city if both are set, then
            // strings 2 and 3 around "boy" for sex 0 or "girl" for any other value.
            StringBuffer sf = new StringBuffer();
            sf.append(getString(com.app.hx_lib.R.string.txt_introduce_default_1));
            if (info.getSpouse() != null
                    && !android.text.TextUtils.isEmpty(info.getSpouse().getSpouse_province_name())
                    && !android.text.TextUtils.isEmpty(info.getSpouse().getSpouse_city_name())) {
                sf.append((info.getSpouse().getSpouse_province_name() + info.getSpouse().getSpouse_city_name()));
            } else if (info.getBasic() != null
                    && !android.text.TextUtils.isEmpty(info.getBasic().getProvince_name())
                    && !android.text.TextUtils.isEmpty(info.getBasic().getCity_name())) {
                sf.append((info.getBasic().getProvince_name() + info.getBasic().getCity_name()));
            }
            if (info.getSex() == 0) {
                sf.append((getString(com.app.hx_lib.R.string.txt_introduce_default_2) + getString(com.app.hx_lib.R.string.txt_boy)
                        + getString(com.app.hx_lib.R.string.txt_introduce_default_3)));
            } else {
                sf.append((getString(com.app.hx_lib.R.string.txt_introduce_default_2) + getString(com.app.hx_lib.R.string.txt_girl)
                        + getString(com.app.hx_lib.R.string.txt_introduce_default_3)));
            }
            introduceText.setText(sf.toString());
        } else {
            introduceText.setText(getString(com.app.hx_lib.R.string.txt_my_signaturer_defult));
        }
        //名字认证
        if (info.getId_card_auth_status() == 1) {
            // Each auth icon shows its verified image only for status 1; any other value gets the
            // unverified image.
            nameAuthIcon.setImageResource(R.drawable.icon_details_name_auth);
        } else {
            nameAuthIcon.setImageResource(R.drawable.icon_details_not_name_auth);
        }

        //房产认证
        if (info.getHouse_auth_status() == 1) {
            houseAuthIcon.setImageResource(R.drawable.icon_details_house_auth);
        } else {
            houseAuthIcon.setImageResource(R.drawable.icon_details_not_house_auth);
        }

        //车辆认证
        if (info.getCar_auth_status() == 1) {
            carAuthIcon.setImageResource(R.drawable.icon_details_car_auth);
        } else {
            carAuthIcon.setImageResource(R.drawable.icon_details_not_car_auth);
        }

        //个人信息
        if (info.getBasic() != null) {
            // Adds each non-empty basic field as a tag in a fixed order, and isFilled records
            // whether any was added. Example: married name set, age "30" and height 175 give three
            // tags ending in "175cm"; with none set a single not-filled tag is shown.
            boolean isFilled = false;
            List<String> constellationList = new ArrayList<>();
            if (!TextUtils.isEmpty(info.getBasic().getMarried_name())) {
                constellationList.add(info.getBasic().getMarried_name());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getAge())) {
                constellationList.add(info.getBasic().getAge() + getString(com.app.hx_lib.R.string.txt_of_age));
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getBirthday())) {
                constellationList.add(info.getBasic().getBirthday());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getConstellation_text())) {
                constellationList.add(info.getBasic().getConstellation_text());
                isFilled = true;
            }
            if (info.getBasic().getHeight() > 0) {
                constellationList.add(info.getBasic().getHeight() + "cm");
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getIncome_name())) {
                constellationList.add(info.getBasic().getIncome_name());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getProvince_name())) {
                if (!TextUtils.isEmpty(info.getBasic().getCity_name())) {
                    // The province alone is used when the city is empty; a city without a province
                    // adds nothing.
                    constellationList.add(info.getBasic().getProvince_name() + info.getBasic().getCity_name());
                    isFilled = true;
                } else {
                    constellationList.add(info.getBasic().getProvince_name());
                    isFilled = true;
                }
            }
            if (!TextUtils.isEmpty(info.getBasic().getEdu_name())) {
                constellationList.add(info.getBasic().getEdu_name());
                isFilled = true;
            }

            if (!TextUtils.isEmpty(info.getBasic().getChild())) {
                // Child fields are shown as label, colon, value, so they stay readable next to the
                // plain tags.
                constellationList.add(getString(R.string.txt_have_children) + ":" + info.getBasic().getChild());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getWant_child_name())) {
                constellationList.add(getString(R.string.txt_want_children) + ":" + info.getBasic().getWant_child_name());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getIndustry_name())) {
                constellationList.add(info.getBasic().getIndustry_name());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getBasic().getOccupation_name())) {
                constellationList.add(info.getBasic().getOccupation_name());
                isFilled = true;
            }
            if (isFilled) {
                fillTagLayout(profileFlow, constellationList);
            } else {
                List<String> notFilledList = new ArrayList<>();
                notFilledList.add(getString(R.string.txt_not_filled));
                fillTagLayout(profileFlow, notFilledList);
            }

        } else {
            List<String> notFilledList = new ArrayList<>();
            notFilledList.add(getString(R.string.txt_not_filled));
            fillTagLayout(profileFlow, notFilledList);
        }

        if (info.getSpouse() != null) {
            // Partner conditions follow the same pattern, but each range needs both bounds above
            // zero. For example, age 25 and 30 gives "25-30" plus the age suffix, while a min of 0
            // drops it; with nothing set, the single tag is the unlimited text.
            List<String> infoList = new ArrayList<>();
            boolean isFilled = false;
            if (!TextUtils.isEmpty(info.getSpouse().getSpouse_province_name())) {
                if (!TextUtils.isEmpty(info.getSpouse().getSpouse_city_name())) {
                    infoList.add(getString(com.app.hx_lib.R.string.txt_workplace) + info.getSpouse().getSpouse_province_name() + info.getSpouse().getSpouse_city_name());
                    isFilled = true;
                } else {
                    infoList.add(getString(com.app.hx_lib.R.string.txt_workplace) + info.getSpouse().getSpouse_province_name());
                    isFilled = true;
                }
            }
            if (info.getSpouse().getSpouse_age_min() > 0 && info.getSpouse().getSpouse_age_max() > 0) {
                infoList.add(info.getSpouse().getSpouse_age_min() + "-" + info.getSpouse().getSpouse_age_max() + getString(com.app.hx_lib.R.string.txt_of_age));
                isFilled = true;
            }
            if (info.getSpouse().getSpouse_height_min() > 0 && info.getSpouse().getSpouse_height_max() > 0) {
                infoList.add(info.getSpouse().getSpouse_height_min() + "-" + info.getSpouse().getSpouse_height_max() + "cm");
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getSpouse().getSpouse_edu_name())) {
                infoList.add(info.getSpouse().getSpouse_edu_name());
                isFilled = true;
            }

            if (!TextUtils.isEmpty(info.getSpouse().getSpouse_married_name())) {
                infoList.add(info.getSpouse().getSpouse_married_name());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getSpouse().getSpouse_want_child_name())) {
                infoList.add(getString(R.string.txt_want_children) + ":" + info.getSpouse().getSpouse_want_child_name());
                isFilled = true;
            }
            if (!TextUtils.isEmpty(info.getSpouse().getSpouse_income_name())) {
                infoList.add(info.getSpouse().getSpouse_income_name());
                isFilled = true;
            }
            if (isFilled) {
                fillTagLayout(conditionFlow, infoList);
            } else {
                List<String> notFilledList = new ArrayList<>();
                notFilledList.add(getString(R.string.txt_unlimited));
                fillTagLayout(conditionFlow, notFilledList);
            }
        } else {
            List<String> notFilledList = new ArrayList<>();
            notFilledList.add(getString(R.string.txt_unlimited));
            fillTagLayout(conditionFlow, notFilledList);
        }

        //兴趣
        if (android.text.TextUtils.isEmpty(info.getSong()) && android.text.TextUtils.isEmpty(info.getPerson())
                && android.text.TextUtils.isEmpty(info.getBook()) && android.text.TextUtils.isEmpty(info.getMovie())
                && android.text.TextUtils.isEmpty(info.getPlace())) {

            // When all five interests are empty, the whole section is hidden, divider and heading
            // included.
            divider.setVisibility(View.GONE);
            interestText.setVisibility(View.GONE);
            songLayout.setVisibility(View.GONE);
            personLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.GONE);
            movieLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
        } else {
            // Otherwise each empty interest hides only its own row.
            if (!TextUtils.isEmpty(info.getSong())) {
                songText.setText(info.getSong());
            } else {
                songLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getPerson())) {
                personText.setText(info.getPerson());
            } else {
                personLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getBook())) {
                bookText.setText(info.getBook());
            } else {
                bookLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getMovie())) {
                movieText.setText(info.getMovie());
            } else {
                movieLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getPlace())) {
                cityText.setText(info.getPlace());
            } else {
                cityLayout.setVisibility(View.GONE);
            }
        }

        //say hi的状态
        if (info.getSay_hi_status() == 0) {
            // Status 0 draws the greet button; any other value draws the greeted look, which
            // matches the status check in onClick.
            sayHelloIcon.setImageResource(R.drawable.icon_details_say_hello);
            sayHelloText.setText(com.app.hx_lib.R.string.say_hello);
            sayHelloLayout.setBackgroundResource(R.drawable.shape_details_say_hello_bg);
        } else {
            sayHelloIcon.setImageResource(R.drawable.icon_details_say_helloed);
            sayHelloText.setText(com.app.hx_lib.R.string.have_say_hello);
            sayHelloLayout.setBackgroundResource(R.drawable.shape_details_say_helloed_bg);
        }

        //直播信息
        if (presenter.getUserId() > 0) {
            // The living entry is shown only on another user's page, when that user is live and
            // the local user is not living; the animation is started only if it is not already
            // running.
            if (info.isLive_status()) {
                if (UserControllerImpl.getInstance().isLiving()) {
                    livingView.setVisibility(View.GONE);
                } else {
                    livingView.setVisibility(View.VISIBLE);//直播中视图
                    if (!livingAnim.isRunning()) {
                        livingAnim.start();
                    }
                }
            } else {
                livingView.setVisibility(View.GONE);
            }
        } else {
            livingView.setVisibility(View.GONE);
        }

        //财富等级和魅力等级
        if (! (info.getWealth_level() > 0 || info.getCharm_level() > 0)) {
            // With both levels at zero, the section, its heading and its line are hidden. Example:
            // wealth 3 and charm 0 shows the section with wealth "Lv 3" and the charm block
            // INVISIBLE.
            levelLayout.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            levelLine.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
            levelLine.setVisibility(View.VISIBLE);
            if (info.getWealth_level() > 0) {
                wealthLevelLayout.setVisibility(View.VISIBLE);
                wealthLevelText.setText("Lv " + info.getWealth_level());
            } else {
                wealthLevelLayout.setVisibility(View.INVISIBLE);
            }

            if (info.getCharm_level() > 0) {
                charmLevelLayout.setVisibility(View.VISIBLE);
                charmLevelText.setText("Lv " + info.getCharm_level());
            } else {
                charmLevelLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * On the own page neither the icon nor isFollowed changes, so the edit icon set in initViews
     * stays.
     */
    public void updateFollowState(boolean isFollow) {
        if (presenter.getUserId() > 0) {
            if (isFollow) {
                followButton.setImageResource(R.drawable.img_details_followed);
            } else {
                followButton.setImageResource(R.drawable.img_details_follow);
            }
            isFollowed = isFollow;
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Draws the followed state.
        updateFollowState(true);
    }

    @Override
    public void onLoadComplete() {
        // Draws the not-followed state.
        updateFollowState(false);
    }

    @Override
    public void showGiftInfo(GiftInfoP giftInfoP) {
        if (!BaseUtils.isEmpty(giftInfoP) && !BaseUtils.isEmpty(giftInfoP.getGifts())) {
            giftPopup = new PopupRoomGift(this, this);
            giftPopup.setGiftInfo(giftInfoP, 4);
            giftPopup.setOrmosia(giftInfoP.getOrmosia());
        }
    }

    @Override
    public void showGivingGift(GivingGiftP giving) {
        // Closes the popup and reloads the gift wall, so the new gift can appear.
        giftPopup.dismiss();
        presenter.refreshGiftWall();
    }

    @Override
    public void showGiftWall(GiftWallP giftWallP) {
        if (giftList != null) {
            giftList.setVisibility(View.VISIBLE);
        }

        if (loadMoreText != null) {
            loadMoreText.setVisibility(View.VISIBLE);
        }

        if (noPromptView != null) {
            noPromptView.setVisibility(View.GONE);
        }

        if (sendGiftText != null) {
            sendGiftText.setVisibility(View.GONE);
        }

        giftAdapter.loadGifts(giftWallP.getGift_lists());
    }

    @Override
    public void onEmptyDetails() {
        if (sendGiftText != null && presenter.getUserId() > 0) {
            sendGiftText.setVisibility(View.VISIBLE);
        } else {
            sendGiftText.setVisibility(View.GONE);
        }

        if (giftList != null) {
            giftList.setVisibility(View.GONE);
        }

        if (loadMoreText != null) {
            loadMoreText.setVisibility(View.GONE);
        }

        if (noPromptView != null) {
            noPromptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFollowed(boolean status) {
        updateBlackState(status);
        SimpleForm form = new SimpleForm();
        form.setIsrefresh_message(true);
        EventBus.getDefault().post(form);
    }

    /**
     * A blacklisted user gets the cancel label, any other the blacklist label; the flag is stored
     * for the next blacklist tap.
     */
    public void updateBlackState(boolean isBlack) {
        if (isBlack) {
            defriendText.setText(getString(R.string.txt_cancle_lahei));
        } else {
            defriendText.setText(getString(com.app.hx_lib.R.string.black));
        }
        isBlacked = isBlack;
    }

    /**
     * Clears the layout, then adds one single-line grey tag per string. The ids restart at 0 in
     * each call, so three strings get ids 0, 1 and 2. The height is 20dp, while the padding of 15
     * and the right margin of 20 are raw pixels.
     */
    private void fillTagLayout(FlowLayout layout, List<String> strs) {
        layout.removeAllViews();
        if (strs != null && strs.size() > 0) {
            for (int i = 0; i < strs.size(); i++) {
                ViewGroup.MarginLayoutParams typeLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, (int) Util.dpToPx(this, 20));
                typeLayoutParams.setMargins(0, 0, 20, 0);

                TextView oTypeTextView = new TextView(this);
                oTypeTextView.setPadding(15, 0, 15, 0);
                oTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                oTypeTextView.setText(strs.get(i));
                oTypeTextView.setId(i);
                oTypeTextView.setGravity(Gravity.CENTER);
                oTypeTextView.setLines(1);
                oTypeTextView.setTextColor(Color.parseColor("#808080"));
                oTypeTextView.setBackgroundResource(R.drawable.shape_details_item_bg);
                layout.addView(oTypeTextView, typeLayoutParams);
            }
        }
    }

    /**
     * Confirm opens the membership page route; cancel does nothing.
     */
    private void showMembershipDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(com.app.hx_lib.R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.cancel));
        dialogForm.setRight_txt(getResString(com.app.hx_lib.R.string.join_membership));
        BaseDialog.getInstance().showDialog(this, dialogForm, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                getDetailsPresenter().getFunctionController().getWeexRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Confirm goes to the avatar upload screen; cancel does nothing.
     */
    private void showUploadAvatarDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(com.app.hx_lib.R.string.uploading_the_avatar));
        dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.cancel));
        dialogForm.setRight_txt(getResString(com.app.hx_lib.R.string.go_upload));
        BaseDialog.getInstance().showDialog(this, dialogForm, new IBaseDialogListener() {
            @Override
            public void onConfirm() {
                BaseControllerFactory.getAppController().gotoUploadHead();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onSendGift(int giftId, int giftNum, boolean isBack) {
        if (isBack) {
            //返还礼物GivingBackP
            GivingBackP givingBackP = new GivingBackP(giftId, giftNum, String.valueOf(detailUser.getId()), 4);
            presenter.returnGift(givingBackP);
        } else {
            //送礼物GivingGiftP
            GivingGiftP giving = new GivingGiftP(giftId, giftNum, 0, String.valueOf(detailUser.getId()), 4);
            presenter.sendGift(giving);
        }
    }
}
