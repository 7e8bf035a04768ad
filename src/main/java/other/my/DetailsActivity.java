/*
 * Shows a user's profile page, either the signed-in user's own profile or another user's, and lets
 * the viewer act on it with likes, chat, gifts, reports, blocking, friend notes and deleting a
 * friend. onCreateContent works out whose profile this is and stores that in DetailsPresenter as a
 * user id, which is 0 for the viewer's own profile. initViews then asks the presenter for data,
 * and the presenter answers through the IDetailsView callbacks (showUserInfo, showGiftInfo,
 * showGiftWall, showLoadEmpty and others), which fill the views and store the shared fields
 * userInfo, giftPopup, isFollowed and isBlacked. Click handlers later read those fields and call
 * back into the presenter or the app controllers. Many branches test presenter.getUserId() > 0 to
 * choose between the other-user and own-profile behaviour.
 */
package other.my;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.LiveRoomForm;
import com.app.form.SimpleForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.Util;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.utils.TimeUtils;
import com.app.views.FlowLayout;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.app.widget.QiDialogManager;
import com.jcodecraeer.xrecyclerview.AppBarStateChangeListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.my.adapter.DetailsGiftAdapter;
import other.my.iview.IDetailsView;
import other.my.presenter.DetailsPresenter;

/**
 * Serves as the screen, as the click listener for every bound view, as the gift popup's send
 * listener and as the presenter's view.
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener, SendGiftListener, IDetailsView {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_THIRD = 2;

    private ImageView backView;
    private ImageView moreView;
    private Banner banner;
    private CircleImageView photoView;
    private TextView nameText;
    private ImageView followView;
    private TextView idText;
    private TextView introduceText;
    private CircleImageView liveBgView;
    private TextView enterText;
    private ImageView nameAuthView;
    private ImageView houseAuthView;
    private ImageView carAuthView;
    private FlowLayout profileFlow;
    private FlowLayout conditionFlow;
    private TextView likeSongText;
    private TextView likePersonText;
    private TextView likeBookText;
    private TextView likeMovieText;
    private TextView likeCityText;
    private LinearLayout likeSongLayout;
    private LinearLayout likePersonLayout;
    private LinearLayout likeBookLayout;
    private LinearLayout likeMovieLayout;
    private LinearLayout likeCityLayout;
    private TextView interestText;
    private View lineView;
    private View sayHelloView;
    private View livingView;
    private AnimationDrawable livingAnimation;
    private View likeView;
    private View messageView;
    private TextView loadMoreText;
    private View noPromptView;
    private TextView sendGiftText;
    private LinearLayout imgLayout;

    private TextView charmLevelText;
    private TextView wealthLevelText;
    private CircleImageView guardPhoto;
    private ImageView guardBgView;
    private TextView guardText;
    private RelativeLayout guardLayout;
    private Toolbar toolbar;
    private TextView titleText;
    private FrameLayout charmFrame;
    private FrameLayout wealthFrame;
    private LinearLayout levelLayout;
    private TextView likeText;
    private View likePromptView;

    private View morePopupView;
    private RelativeLayout morePopupBg;
    private LinearLayout reportLayout;
    private LinearLayout defriendLayout;
    private TextView defriendText;
    private LinearLayout deleteFriendLayout;// 删除好友
    private LinearLayout changeNoteLayout; //修改备注
    /**
     * Loads every remote image on this screen: avatar, live background, album pages, level badges
     * and guard avatar.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    private ImageView defaultBannerView;

    private XRecyclerView giftRecycler;
    private DetailsGiftAdapter giftAdapter;
    /**
     * Stays null until showGiftInfo receives a gift list, so each place that opens it checks for
     * null first.
     */
    private PopupRoomGift giftPopup;
    /**
     * Created lazily by getDetailsPresenter; read directly as a field everywhere else in the
     * class.
     */
    private DetailsPresenter presenter = null;
    /**
     * The launch parameter; getId() is the profile's user id and getFrom() chooses the action
     * buttons in updateActionButtons.
     */
    private SimpleForm form;
    /**
     * Starts as an empty UserSimpleP when a form is given and is replaced by each non-null result
     * passed to showUserInfo; ids read before that come from the empty object.
     */
    private UserSimpleP userInfo;
    /**
     * Changed only through updateFollowState, which ignores calls on the viewer's own profile;
     * onFollowClick reads it to choose between unfollow and follow.
     */
    private boolean isFollowed = false;
    /**
     * Set by updateBlackState and passed back to presenter.setFollowState when the block entry of
     * the more menu is clicked.
     */
    private boolean isBlacked;

    /**
     * The signed-in user, refreshed in each onResume; its avatar_auth value decides whether avatar
     * and album previews of other users may open.
     */
    UserSimpleP currentUser;

    /**
     * Hands the base activity the same lazily created DetailsPresenter that the rest of the class
     * uses.
     */
    @Override
    public Presenter getPresenter() {
        return getDetailsPresenter();
    }


    /**
     * Creates the presenter on first call and returns that same instance afterwards.
     */
    public DetailsPresenter getDetailsPresenter() {
        if (presenter == null) {
            presenter = new DetailsPresenter(this);
        }
        return presenter;
    }


    /**
     * The layout is set before the base class setup runs, and the views are bound only after the
     * presenter holds its user id, because initViews reads that id to choose between the
     * own-profile and other-user setup.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details);
        super.onCreateContent(savedInstanceState);
        // getParam() is cast to SimpleForm; a missing parameter leads to the default form below.
        form = (SimpleForm) getParam();
        // In this branch neither initViews nor bindClickListeners runs, so the view fields stay
        // unset.
        if (form == null) {
            // 无用户信息进入
            form = new SimpleForm();
        } else {
            userInfo = new UserSimpleP();
            // The form id is passed as the presenter type as well as, below, as the user id.
            presenter.setType(form.getId());
            // The user id becomes 0 only when a signed-in local user exists and has the form's id,
            // for example local id 42 and form id 42 give 0, while form id 7 gives 7; with no
            // local user the form id is used as is.
            if (BaseUtils.isNull(UserControllerImpl.getInstance().getLocalUser())) {
                presenter.setUserId(form.getId());
            } else {
                if (UserControllerImpl.getInstance().getLocalUser().getId() == form.getId()) {
                    presenter.setUserId(0);
                } else {
                    presenter.setUserId(form.getId());
                }
            }

            // initViews must run before bindClickListeners, because the listeners are attached to
            // views and to the adapter created there.
            initViews();
            bindClickListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so avatar-permission checks use the latest local user.
        currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
    }

    /**
     * Binds all views, including the more-menu popup, sets up the collapsing toolbar and the gift
     * grid, and then asks the presenter for data according to whose profile this is.
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        moreView = (ImageView) findViewById(R.id.iv_more);
        banner = (Banner) findViewById(R.id.banner_details);
        photoView = (CircleImageView) findViewById(R.id.img_details_photo);
        nameText = (TextView) findViewById(R.id.tv_details_name);
        followView = (ImageView) findViewById(R.id.iv_details_follow);
        idText = (TextView) findViewById(R.id.tv_details_id);
        introduceText = (TextView) findViewById(R.id.tv_details_introduce);
        liveBgView = (CircleImageView) findViewById(R.id.img_live_bg);
        // The live background image gets rounded corners of 8 through CircleImageView.
        liveBgView.setCornerRadius(8, 8);
        enterText = (TextView) findViewById(R.id.tv_enter);
        nameAuthView = (ImageView) findViewById(R.id.iv_name_auth);
        houseAuthView = (ImageView) findViewById(R.id.iv_house_auth);
        carAuthView = (ImageView) findViewById(R.id.iv_car_auth);
        profileFlow = (FlowLayout) findViewById(R.id.flow_layout_profile);
        conditionFlow = (FlowLayout) findViewById(R.id.flow_layout_condition);
        likeSongText = (TextView) findViewById(R.id.tv_details_like_song);
        likePersonText = (TextView) findViewById(R.id.tv_details_like_person);
        likeBookText = (TextView) findViewById(R.id.tv_details_like_book);
        likeMovieText = (TextView) findViewById(R.id.tv_details_like_movie);
        likeCityText = (TextView) findViewById(R.id.tv_details_like_city);
        lineView = findViewById(R.id.view_details_line);
        interestText = (TextView) findViewById(R.id.tv_details_interest);
        likeSongLayout = (LinearLayout) findViewById(R.id.ll_details_like_song);
        likePersonLayout = (LinearLayout) findViewById(R.id.ll_details_like_person);
        likeBookLayout = (LinearLayout) findViewById(R.id.ll_details_like_book);
        likeMovieLayout = (LinearLayout) findViewById(R.id.ll_details_like_movie);
        likeCityLayout = (LinearLayout) findViewById(R.id.ll_details_like_city);
        giftRecycler = (XRecyclerView) findViewById(R.id.gv_details_gift);
        loadMoreText = (TextView) findViewById(R.id.tv_loadmore);
        noPromptView = findViewById(R.id.v_no_prompt);
        sendGiftText = (TextView) findViewById(R.id.tv_send_gift);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.layout_details_bottom);
        TextView noPromptText = (TextView) findViewById(R.id.tv_no_prompt);
        sayHelloView = findViewById(R.id.layout_details_say_hello);
        likeView = findViewById(R.id.layout_details_like);
        messageView = findViewById(R.id.layout_details_message);
        livingView = findViewById(R.id.view_living);
        imgLayout = (LinearLayout) findViewById(R.id.ll_img);
        defaultBannerView = (ImageView) findViewById(R.id.iv_bannar_default);
        guardLayout = (RelativeLayout) findViewById(R.id.rl_details_guard);
        guardText = (TextView) findViewById(R.id.tv_details_guard);
        guardBgView = (ImageView) findViewById(R.id.iv_details_guard_bg);
        guardPhoto = (CircleImageView) findViewById(R.id.img_details_guard_photo);

        charmLevelText = (TextView) findViewById(R.id.txt_charm_level);
        wealthLevelText = (TextView) findViewById(R.id.txt_wealth_level);


        charmFrame = (FrameLayout) findViewById(R.id.frame_charm);
        wealthFrame = (FrameLayout) findViewById(R.id.frame_wealth);

        levelLayout = (LinearLayout) findViewById(R.id.layout_level);
        ImageView livingImg = (ImageView) findViewById(R.id.iv_living);
        // One AnimationDrawable is kept in a field so showUserInfo can start it and onDestroy can
        // stop it.
        livingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_living);
        livingImg.setBackgroundDrawable(livingAnimation);

        AppBarLayout appbarlayout = (AppBarLayout) findViewById(R.id.details_appbarlayout);
        titleText = (TextView) findViewById(R.id.txt_details_title);
        toolbar = (Toolbar) findViewById(R.id.details_toolbar);
        likeText = (TextView) findViewById(R.id.txt_details_like);
        likePromptView = findViewById(R.id.ll_like_prompt);
        titleText.setVisibility(View.GONE);
        // Restyles the toolbar as the app bar collapses or expands; the overridden method receives
        // the new state.
        appbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void a(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    // Nothing changes on EXPANDED, so the styling applied by the intermediate
                    // state stays in effect while the bar is fully open.
                    case EXPANDED:
                        //展开状态
                        break;
                    // When collapsed the header image is gone, so the title appears on a white
                    // toolbar with dark back and more icons.
                    case COLLAPSED:
                        //折叠状态
                        titleText.setVisibility(View.VISIBLE);
                        toolbar.setBackgroundColor(Color.WHITE);
                        backView.setImageDrawable(getResources().getDrawable(R.drawable.icon_black_back));
                        moreView.setImageDrawable(getResources().getDrawable(R.drawable.img_details_more_black));
                        break;
                    // Any other state hides the title, makes the toolbar fully transparent and
                    // switches to light icons for the header image behind it.
                    default:
                        //中间状态
                        titleText.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                        backView.setImageDrawable(getResources().getDrawable(R.drawable.icon_details_white_back));
                        moreView.setImageDrawable(getResources().getDrawable(R.drawable.img_details_more));
                        break;
                }


            }
        });
        // Gifts appear in a vertical grid of 5 columns.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(this, 5);
        staggeredGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        giftRecycler.setLayoutManager(staggeredGridLayoutManager);
        giftRecycler.setFocusable(false);
        giftRecycler.setFocusableInTouchMode(false);
        // Focus, nested scrolling and pull refresh are switched off so the grid does not take
        // focus or scroll on its own inside the page.
        giftRecycler.setNestedScrollingEnabled(false);

        giftRecycler.setPullRefreshEnabled(false);
        // The adapter receives the presenter, so the presenter must already exist at this point.
        giftAdapter = new DetailsGiftAdapter(this, presenter);
        giftRecycler.setAdapter(giftAdapter);

        // The more menu is inflated into the root view and hidden; adding it first is what lets
        // the findViewById calls below find its child views.
        ViewGroup parent = getRootView();
        morePopupView = LayoutInflater.from(this).inflate(R.layout.layout_details_right, parent, false);
        parent.addView(morePopupView);
        morePopupView.setVisibility(View.GONE);
        morePopupBg = (RelativeLayout) findViewById(R.id.rl_pop_detail_more);
        reportLayout = (LinearLayout) findViewById(R.id.v_report);
        defriendLayout = (LinearLayout) findViewById(R.id.v_defriend);
        defriendText = (TextView) findViewById(R.id.tv_defriend);
        deleteFriendLayout = (LinearLayout) findViewById(R.id.v_delect_friend);
        changeNoteLayout = (LinearLayout) findViewById(R.id.v_change_note);
        // A user id above 0 means another user's profile: the more menu and bottom action bar
        // show, the follow icon hides, and both the profile details and the gift info are
        // requested.
        if (presenter.getUserId() > 0) {
            // 其他用户
            moreView.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            noPromptText.setText(R.string.not_receive_gift);
            presenter.loadUserDetail();
            presenter.loadGiftInfo();
        } else {
            // 本人
            moreView.setVisibility(View.GONE);
            followView.setVisibility(View.VISIBLE);
            followView.setImageResource(R.drawable.img_user_edit);
            bottomLayout.setVisibility(View.GONE);
            noPromptText.setText(R.string.we_not_receive_gift);
            // On the own profile the follow icon becomes an edit-profile icon, the bottom bar is
            // hidden and only the own info is loaded; no gift info is requested, so giftPopup
            // stays null.
            presenter.loadSelfInfo();

        }
    }

    /**
     * Routes every clickable view to onClick and sets the gift grid's item listener.
     */
    private void bindClickListeners() {
        sayHelloView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        followView.setOnClickListener(this);
        enterText.setOnClickListener(this);
        photoView.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        loadMoreText.setOnClickListener(this);
        defaultBannerView.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        defriendLayout.setOnClickListener(this);
        morePopupBg.setOnClickListener(this);
        sendGiftText.setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        deleteFriendLayout.setOnClickListener(this);
        changeNoteLayout.setOnClickListener(this);

        // Only the first grid item reacts, and only on another user's profile once the gift popup
        // exists; it opens the popup anchored to the clicked item.
        giftAdapter.setListener(new DetailsGiftAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (presenter.getUserId() > 0) {
                    if (position == 0) {
                        if (!BaseUtils.isNull(giftPopup)) {
                            giftPopup.showPopup(view);
                        }
                    }
                }
            }
        });
    }


    /**
     * Dispatches on the clicked view's id; the report, block, delete-friend and change-note
     * entries first hide the more menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_more) {
            morePopupView.setVisibility(View.VISIBLE);

        } else if (id == R.id.v_report) {
            morePopupView.setVisibility(View.GONE);
            // Opens the complaint page with the profile's id appended, for example id 42 gives a
            // query ending in user_id=42.
            BaseControllerFactory.getFunctionController().getWeexController().openWeex("url://m/complaints?user_id=" + userInfo.getId());
        } else if (id == R.id.v_defriend) {
            morePopupView.setVisibility(View.GONE);
            // The current block state goes to the presenter; the result comes back through
            // setFollowed, which updates the label.
            presenter.setFollowState(isBlacked, userInfo.getId());
        } else if (id == R.id.rl_pop_detail_more) {
            morePopupView.setVisibility(View.GONE);
        } else if (id == R.id.img_details_photo) {
            previewAvatar();
        } else if (id == R.id.iv_details_follow) {
            BaseControllerFactory.getAppController().goEidtProfile();
        } else if (id == R.id.tv_enter) {
            // Opens the live room of the profile's user and marks the entry as coming from this
            // page with srcByDetails set to 1.
            LiveRoomForm form = new LiveRoomForm();
            form.user_id = userInfo.getId();
            form.srcByDetails = 1;
            BaseControllerFactory.getAppController().gotoLiveRoom(form);
        } else if (id == R.id.layout_details_say_hello) {
            if (!BaseUtils.isNull(giftPopup)) {
                giftPopup.showPopup(v);
            }
        } else if (id == R.id.layout_details_message) {
            onMessageClick();

        } else if (id == R.id.tv_send_gift) {
            if (!BaseUtils.isNull(giftPopup)) {
                giftPopup.showPopup(v);
            }

        } else if (id == R.id.tv_loadmore) {
            presenter.loadMore();

        } else if (id == R.id.rl_details_guard) {
            onGuardClick();

        } else if (id == R.id.layout_details_like) {
            onSayHelloClick();

        } else if (id == R.id.v_delect_friend) { //删除好友
            morePopupView.setVisibility(View.GONE);
            // The dialog texts come from the chat library's resources.
            String title = getString(demo.tuboshu.com.chatlib.R.string.txt_warm_front);
            String ok = getString(demo.tuboshu.com.chatlib.R.string.delete);
            String cancel = getString(demo.tuboshu.com.chatlib.R.string.cancel);
            String content = getString(demo.tuboshu.com.chatlib.R.string.delect_friend_hint);
            QiDialogManager.getInstance().showCommonDialog(this, title, content, cancel, ok,
                    new QiDialogManager.EventListener() {

                        @Override
                        public void onEvent(Object object) {

                        }

                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            // Confirming the dialog blocks the user through the presenter, but
                            // only when the profile id is above 0; onRefreshSuccess then handles
                            // the result.
                            if (userInfo.getId() > 0) {
                                presenter.blockUser(userInfo.getId());
                            }
                        }

                    });

        } else if (id == R.id.v_change_note) { //修改备注
            morePopupView.setVisibility(View.GONE);
            // The note dialog opens only when user_friend_relative is 1 or the user is a single
            // user; otherwise a toast is shown.
            if(userInfo.getUser_friend_relative()==1||userInfo.isIs_single_user()){

                QiDialogManager.getInstance().showInputDialog(this, "修改备注", "备注名:", userInfo.getFriend_note(), "确认",
                        new QiDialogManager.EventListener() {

                            @Override
                            public void onEvent(Object object) {
                                // The text entered in the input dialog arrives as the event object
                                // and is sent as the new note for this user.
                                presenter.sendComment(userInfo.getId(), object.toString());

                            }

                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                            }

                        });
            }else{
                showToast("只能给好友设置备注哦");
            }


        }
    }

    /**
     * Opens the full-size avatar preview at position 0 with request code 101; on another user's
     * profile the viewer's own avatar_auth must be 1 first.
     */
    private void previewAvatar() {
        // For another user, avatar_auth 3 only shows a toast, and any other value except 1 offers
        // the upload dialog; both return without a preview.
        if (presenter.getUserId() > 0) {
            //查看其他人头像
            // 查看用户头像
            if (currentUser.getAvatar_auth() != 1) {
                if (currentUser.getAvatar_auth() == 3) {
                    showToast(R.string.uploading_review_the_avatar);
                } else {
                    showUploadAvatarDialog();
                }
                return;
            } else {
                // The preview needs a loaded userInfo with a non-empty avatar url; otherwise
                // nothing happens.
                ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                if (!BaseUtils.isNull(userInfo) && !TextUtils.isEmpty(userInfo.getAvatar_url())) {
                    images.clear();
                    ImageItem item = new ImageItem(RuntimeData.getInstance().getURL(userInfo.getAvatar_url()));
                    images.add(item);
                    Intent i = new Intent(this, ImagePreviewYLActivity.class);
                    i.putExtra("extra_image_items", images);
                    i.putExtra("selected_image_position", 0);
                    startActivityForResult(i, 101);
                }
            }

        } else {

            // Viewing one's own avatar skips the permission check but still needs a non-empty
            // avatar url.
            ArrayList<ImageItem> images = new ArrayList<ImageItem>();
            if (!BaseUtils.isNull(userInfo) && !TextUtils.isEmpty(userInfo.getAvatar_url())) {
                images.clear();
                ImageItem item = new ImageItem(RuntimeData.getInstance().getURL(userInfo.getAvatar_url()));
                images.add(item);
                Intent i = new Intent(this, ImagePreviewYLActivity.class);
                i.putExtra("extra_image_items", images);
                i.putExtra("selected_image_position", 0);
                startActivityForResult(i, 101);
            }
        }
    }

    /**
     * On another user's profile, unfollowing asks for confirmation first while following is sent
     * at once; on the own profile it opens the profile editor.
     */
    private void onFollowClick() {
        if (presenter.getUserId() > 0) {
            if (isFollowed) {
                String title = getString(R.string.txt_warm_front);
                String ok = getString(R.string.confirm);
                String cancel = getString(R.string.cancel);
                String content = getString(R.string.txt_hint_edit_profile_follow);
                QiDialogManager.getInstance().showCommonDialog(this, title, content, cancel, ok,
                        new QiDialogManager.EventListener() {

                            @Override
                            public void onEvent(Object object) {

                            }

                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                presenter.unfollowUser();
                            }

                        });
            } else {
                presenter.followUser();
            }
        } else {
            BaseControllerFactory.getAppController().goEidtProfile();

        }
    }

    /**
     * Another user's guard ranking is opened with that user's id; on the own profile the user's
     * guard page is opened instead.
     */
    private void onGuardClick() {
        if (presenter.getUserId() > 0) {
            BaseControllerFactory.getAppController().goToGuardRanking(userInfo.getId());
        } else {
            BaseControllerFactory.getAppController().goToUserGuard();
        }
    }

    /**
     * Starts a chat with this user, passing nickname, avatar file, id as text and the chat id; the
     * result callback does nothing.
     */
    private void onMessageClick() {
        BaseControllerFactory.getAppController().gotoChat(userInfo.getNickname(), userInfo.getAvatar_file(), String.valueOf(userInfo.getId()), userInfo.getEmchat_id(), new HttpListenerForChat() {
            @Override
            public void onResult() {

            }
        });
    }

    /**
     * A greeting is sent only while say_hi_status is 0, addressed to the form's user id as a
     * one-element array.
     */
    private void onSayHelloClick() {
        if (userInfo.getSay_hi_status() == 0) {
            ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                @Override
                public void onSayHiResult(boolean isSuccess) {
                    if (isSuccess) {
                        // On success the profile is reloaded on the main thread, so the reload
                        // works whichever thread calls back; a failed greeting changes nothing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadUserDetail();
                            }
                        });
                    }
                }
            }, new int[]{form.getId()});
        }
    }

    /**
     * Fills the header banner with the albums; the banner setup calls and the manager come from
     * the banner library.
     */
    private void showAlbums(final List<AlbumB> albums) {
        if (this.banner != null) {
            this.banner.d(1);
            this.banner.b(7);
            // The listener handles two jobs: a position callback that opens a preview and an item
            // callback that draws one album page.
            BannerManager.a().a(this.banner, albums, new BannerManager.DisplayImageListener() {
                // For another user this is gated by the viewer's avatar_auth in the same way as
                // previewAvatar; on the own profile the preview opens directly.
                @Override
                public void a(int position) {
                    if (presenter.getUserId() > 0) {
                        if (currentUser.getAvatar_auth() != 1) {
                            if (currentUser.getAvatar_auth() == 3) {
                                showToast(R.string.uploading_review_the_avatar);
                            } else {
                                showUploadAvatarDialog();
                            }
                        } else {
                            ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                            images.clear();
                            // Every album becomes an ImageItem carrying url, id and review text,
                            // so the preview can page through all of them starting at the given
                            // position.
                            for (int i = 0; i < albums.size(); i++) {
                                ImageItem item = new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text());
                                images.add(item);
                            }
                            Intent i = new Intent(DetailsActivity.this, ImagePreviewActivity.class);
                            i.putExtra("extra_image_items", images);
                            i.putExtra("selected_image_position", position);
                            startActivityForResult(i, 101);
                        }
                    } else {
                        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                        images.clear();
                        for (int i = 0; i < albums.size(); i++) {
                            ImageItem item = new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text());
                            images.add(item);
                        }
                        Intent i = new Intent(DetailsActivity.this, ImagePreviewActivity.class);
                        i.putExtra("extra_image_items", images);
                        i.putExtra("selected_image_position", position);
                        startActivityForResult(i, 101);
                    }

                }

                // Draws one album page center-cropped, preferring the full image url and falling
                // back to the small one; with both empty nothing is loaded into the holder.
                @Override
                public void a(Object itemData, ImageView holder) {
                    AlbumB album = (AlbumB) itemData;
                    holder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!TextUtils.isEmpty(album.getImage_url())) {
                        imagePresenter.loadImage(album.getImage_url(), holder);
                    } else if (!TextUtils.isEmpty(album.getImage_small_url())) {
                        imagePresenter.loadImage(album.getImage_small_url(), holder);
                    }

                }
            });
        }

    }

    /**
     * Stops the live animation and releases the grid so neither outlives the activity; the fields
     * are nulled, which the null checks in the gift callbacks rely on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livingAnimation != null) {
            livingAnimation.stop();
            livingAnimation = null;
        }
        if (giftRecycler != null) {
            giftRecycler.a();
            giftRecycler = null;
        }

    }

    /**
     * Fills the whole page from one user result; a null result is ignored and leaves userInfo as
     * it was, while a non-null one replaces userInfo before any view is filled.
     */
    @Override
    public void showUserInfo(UserSimpleP u) {
        if (u != null) {
            userInfo = u;
            // With at least one album the banner shows it and the default image hides; with none
            // the default image shows.
            if (u.getAlbums() != null && u.getAlbums().size() > 0) {
                defaultBannerView.setVisibility(View.GONE);
                showAlbums(u.getAlbums());
            } else {
                defaultBannerView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(userInfo.getAvatar_small_url(), photoView,
                        R.drawable.avatar_default_round);
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
                imagePresenter.loadImage(userInfo.getAvatar_url(), liveBgView);
            }
            // A friend note comes first, with the nickname in brackets when present, for example
            // note "Ann" and nickname "Bo" give "Ann(Bo)"; without a note only the nickname is
            // shown, and with neither the name stays unchanged.
            if (!TextUtils.isEmpty(u.getFriend_note())) {
                if (!TextUtils.isEmpty(u.getNickname())) {
                    nameText.setText(u.getFriend_note() + "(" + u.getNickname() + ")");
                    titleText.setText(u.getFriend_note() + "(" + u.getNickname() + ")");
                } else {
                    nameText.setText(u.getFriend_note());
                    titleText.setText(u.getFriend_note());
                }
            } else if (!TextUtils.isEmpty(u.getNickname())) {
                nameText.setText(u.getNickname());
                titleText.setText(u.getNickname());
            }
            // Badges are added to imgLayout from the user's data, with the role flag set to true.
            AddUserBadgeUtil.addUserBadgesWithRole(u, imgLayout, true);

            // The id line is built only for a uid above 0, adding the age and online text when
            // present, for example uid 123, age "25" and no online text give "ID：123 | 25岁".
            if (u.getUid() > 0) {
                if (!TextUtils.isEmpty(u.getAge())) {
                    if (!TextUtils.isEmpty(u.getUser_online_time_text())) {
                        idText.setText("ID：" + u.getUid() + " | " + u.getAge() + "岁" + " | " + u.getUser_online_time_text());
                    } else {
                        idText.setText("ID：" + u.getUid() + " | " + u.getAge() + "岁");
                    }

                } else {
                    if (!TextUtils.isEmpty(u.getUser_online_time_text())) {
                        idText.setText("ID：" + u.getUid() + " | " + u.getUser_online_time_text());
                    } else {
                        idText.setText("ID：" + u.getUid());
                    }
                }
            }

            // The block state from the result sets the label in the more menu and the isBlacked
            // field.
            updateBlackState(u.isIs_blacked());

            // Without a monologue, another user's profile gets a generated sentence while the own
            // profile gets a default signature.
            if (!TextUtils.isEmpty(u.getMonologue())) {
                introduceText.setText(u.getMonologue());
            } else {
                // For another user, the default introduction uses the spouse's location before the
                // user's own. A missing spouse or basic part is skipped.
                if (presenter.getUserId() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(getString(R.string.txt_introduce_default_1));
                    if (u.getSpouse() != null && !TextUtils.isEmpty(u.getSpouse().getSpouse_province_name()) && !TextUtils.isEmpty(u.getSpouse().getSpouse_city_name())) {
                        stringBuffer.append(u.getSpouse().getSpouse_province_name() + u.getSpouse().getSpouse_city_name());
                    } else if (u.getBasic() != null && !TextUtils.isEmpty(u.getBasic().getProvince_name()) && !TextUtils.isEmpty(u.getBasic().getCity_name())) {
                        stringBuffer.append(u.getBasic().getProvince_name() + u.getBasic().getCity_name());
                    }
                    if (u.getSex() == 0) {
                        stringBuffer.append(getString(R.string.txt_introduce_default_2) + getString(R.string.txt_boy) + getString(R.string.txt_introduce_default_3));
                    } else {
                        stringBuffer.append(getString(R.string.txt_introduce_default_2) + getString(R.string.txt_girl) + getString(R.string.txt_introduce_default_3));
                    }
                    introduceText.setText(stringBuffer.toString());
                } else {
                    introduceText.setText(getString(R.string.txt_my_signaturer_defult));
                }
            }

            // Each of the three checks shows the verified icon only when its status is exactly 1;
            // any other value shows the unverified icon.
            if (u.getId_card_auth_status() == 1) {
                nameAuthView.setImageResource(R.drawable.icon_details_name_auth);
            } else {
                nameAuthView.setImageResource(R.drawable.icon_details_not_name_auth);
            }
            if (u.getHouse_auth_status() == 1) {
                houseAuthView.setImageResource(R.drawable.icon_details_house_auth);
            } else {
                houseAuthView.setImageResource(R.drawable.icon_details_not_house_auth);
            }
            if (u.getCar_auth_status() == 1) {
                carAuthView.setImageResource(R.drawable.icon_details_car_auth);
            } else {
                carAuthView.setImageResource(R.drawable.icon_details_not_car_auth);
            }

            // Builds the profile tags from the basic info in a fixed order; any empty string or a
            // height of 0 or less is skipped, for example married name "X", age "30" and height
            // 170 give three tags: "X", "30" plus the age suffix, and "170cm".
            if (u.getBasic() != null) {
                boolean hasData = false;
                List<String> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(u.getBasic().getMarried_name())) {
                    tags.add(u.getBasic().getMarried_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getAge())) {
                    tags.add(u.getBasic().getAge() + getString(R.string.txt_of_age));
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getBirthday())) {
                    tags.add(u.getBasic().getBirthday());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getConstellation_text())) {
                    tags.add(u.getBasic().getConstellation_text());
                    hasData = true;
                }
                if (u.getBasic().getHeight() > 0) {
                    tags.add(u.getBasic().getHeight() + "cm");
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getIncome_name())) {
                    tags.add(u.getBasic().getIncome_name());
                    hasData = true;
                }
                // A province with no city becomes a tag of its own; a city with no province is
                // dropped.
                if (!TextUtils.isEmpty(u.getBasic().getProvince_name())) {
                    if (!TextUtils.isEmpty(u.getBasic().getCity_name())) {
                        tags.add(u.getBasic().getProvince_name() + u.getBasic().getCity_name());
                        hasData = true;

                    } else {
                        tags.add(u.getBasic().getProvince_name());
                        hasData = true;
                    }
                }
                if (!TextUtils.isEmpty(u.getBasic().getEdu_name())) {
                    tags.add(u.getBasic().getEdu_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getChild())) {
                    tags.add(getString(R.string.txt_have_children) + ":" + u.getBasic().getChild());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getWant_child_name())) {
                    tags.add(getString(R.string.txt_want_children) + ":" + u.getBasic().getWant_child_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getIndustry_name())) {
                    tags.add(u.getBasic().getIndustry_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getBasic().getOccupation_name())) {
                    tags.add(u.getBasic().getOccupation_name());
                    hasData = true;
                }
                // When the basic info exists but no field was filled, or is missing, the flow
                // shows a single not-filled tag so it is never left empty.
                if (hasData) {
                    fillTags(profileFlow, tags);
                } else {
                    List<String> notFilleds = new ArrayList<String>();
                    notFilleds.add(getString(R.string.txt_not_filled));
                    fillTags(profileFlow, notFilleds);
                }
            } else {
                List<String> notFilleds = new ArrayList<String>();
                notFilleds.add(getString(R.string.txt_not_filled));
                fillTags(profileFlow, notFilleds);
            }

            // Builds the partner condition tags; age and height ranges need both bounds above 0,
            // for example ages 25 and 30 give "25-30" plus the age suffix, while 25 and 0 give no
            // tag.
            if (u.getSpouse() != null) {
                boolean hasData = false;
                List<String> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(u.getSpouse().getSpouse_province_name())) {
                    if (!TextUtils.isEmpty(u.getSpouse().getSpouse_city_name())) {
                        tags.add(getString(R.string.txt_workplace) + u.getSpouse().getSpouse_province_name() + u.getSpouse().getSpouse_city_name());
                        hasData = true;
                    } else {
                        tags.add(getString(R.string.txt_workplace) + u.getSpouse().getSpouse_province_name());
                        hasData = true;
                    }
                }
                if (u.getSpouse().getSpouse_age_min() > 0 && u.getSpouse().getSpouse_age_max() > 0) {
                    tags.add(u.getSpouse().getSpouse_age_min() + "-" + u.getSpouse().getSpouse_age_max() + getString(R.string.txt_of_age));
                    hasData = true;
                }
                if (u.getSpouse().getSpouse_height_min() > 0 && u.getSpouse().getSpouse_height_max() > 0) {
                    tags.add(u.getSpouse().getSpouse_height_min() + "-" + u.getSpouse().getSpouse_height_max() + "cm");
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getSpouse().getSpouse_edu_name())) {
                    tags.add(u.getSpouse().getSpouse_edu_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getSpouse().getSpouse_married_name())) {
                    tags.add(u.getSpouse().getSpouse_married_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getSpouse().getSpouse_want_child_name())) {
                    tags.add(getString(R.string.txt_want_children) + ":" + u.getSpouse().getSpouse_want_child_name());
                    hasData = true;
                }
                if (!TextUtils.isEmpty(u.getSpouse().getSpouse_income_name())) {
                    tags.add(u.getSpouse().getSpouse_income_name());
                    hasData = true;
                }
                // An empty or missing condition set shows a single unlimited tag instead.
                if (hasData) {
                    fillTags(conditionFlow, tags);
                } else {
                    List<String> unlimiteds = new ArrayList<String>();
                    unlimiteds.add(getString(R.string.txt_unlimited));
                    fillTags(conditionFlow, unlimiteds);
                }
            } else {
                List<String> unlimiteds = new ArrayList<String>();
                unlimiteds.add(getString(R.string.txt_unlimited));
                fillTags(conditionFlow, unlimiteds);
            }


            // When all five favourites are empty the whole interest block hides; otherwise only
            // the empty rows hide, and rows hidden here are not shown again by this method.
            if (TextUtils.isEmpty(u.getSong()) && TextUtils.isEmpty(u.getPerson()) && TextUtils.isEmpty(u.getBook())
                    && TextUtils.isEmpty(u.getMovie()) && TextUtils.isEmpty(u.getPlace())) {
                lineView.setVisibility(View.GONE);
                interestText.setVisibility(View.GONE);
                likeSongLayout.setVisibility(View.GONE);
                likePersonLayout.setVisibility(View.GONE);
                likeBookLayout.setVisibility(View.GONE);
                likeMovieLayout.setVisibility(View.GONE);
                likeCityLayout.setVisibility(View.GONE);

            } else {
                if (!TextUtils.isEmpty(u.getSong())) {
                    likeSongText.setText(u.getSong());
                } else {
                    likeSongLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(u.getPerson())) {
                    likePersonText.setText(u.getPerson());
                } else {
                    likePersonLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(u.getBook())) {
                    likeBookText.setText(u.getBook());
                } else {
                    likeBookLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(u.getMovie())) {
                    likeMovieText.setText(u.getMovie());
                } else {
                    likeMovieLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(u.getPlace())) {
                    likeCityText.setText(u.getPlace());
                } else {
                    likeCityLayout.setVisibility(View.GONE);
                }
            }

            // The living indicator shows only on another user's profile that is live while
            // UserControllerImpl.isReady() is false, and the animation is started only if it is
            // not already running.
            if (presenter.getUserId() > 0) {
                if (u.isLive_status()) {
                    if (UserControllerImpl.getInstance().isReady()) {
                        livingView.setVisibility(View.GONE);
                    } else {
                        livingView.setVisibility(View.VISIBLE);
                        if (!livingAnimation.isRunning()) {
                            livingAnimation.start();
                        }
                    }
                } else {
                    livingView.setVisibility(View.GONE);
                }
            } else {
                livingView.setVisibility(View.GONE);
            }

            //魅力值等级和财富值等级
            if (!TextUtils.isEmpty(u.getCharm_level_image_url()) && !u.getCharm_level_image_url().equals("")) {
                // Each level badge is turned on only when its image url is non-empty; nothing here
                // hides them again, so a badge keeps its earlier visibility when the url is empty.
                levelLayout.setVisibility(View.VISIBLE);
                charmFrame.setVisibility(View.VISIBLE);
                ImageView img = (ImageView) charmFrame.findViewById(R.id.img_charm_bg);
                charmLevelText.setText("LV." + u.getCharm_level());
                imagePresenter.loadImage(u.getCharm_level_image_url(), img);
            }
            if (!TextUtils.isEmpty(u.getWealth_level_image_url()) && !u.getWealth_level_image_url().equals("")) {
                levelLayout.setVisibility(View.VISIBLE);
                wealthFrame.setVisibility(View.VISIBLE);
                ImageView img = (ImageView) wealthFrame.findViewById(R.id.img_wealth_bg);
                wealthLevelText.setText("LV." + u.getWealth_level());
                imagePresenter.loadImage(u.getWealth_level_image_url(), img);
            }

            //守护者信息
            if (!TextUtils.isEmpty(u.getGuard_me_avatar_url())) {
                // With a guard avatar the photo shows on the first background image, captioned
                // with the guardian list text.
                guardPhoto.setVisibility(View.VISIBLE);
                guardBgView.setImageResource(R.drawable.img_details_guard_bg_1);
                guardText.setText(getString(R.string.guardian_list));
                imagePresenter.loadImageWithPlaceholder(u.getGuard_me_avatar_url(), guardPhoto,
                        R.drawable.avatar_default_round);
            } else {
                // Without one the photo hides and the caption depends on the viewer: on another
                // user's profile it is chosen by sex, 0 giving the woman text and any other value
                // the man text, and on the own profile it is the guardian list text.
                if (presenter.getUserId() > 0) {
                    if (u.getSex() == 0) {
                        guardText.setText(getString(R.string.guardian_ta_woman));
                    } else {
                        guardText.setText(getString(R.string.guardian_ta_man));
                    }
                } else {
                    guardText.setText(getString(R.string.guardian_list));
                }
                guardPhoto.setVisibility(View.GONE);
                guardBgView.setImageResource(R.drawable.img_details_guard_bg_2);
            }

            // The change-note entry needs a friend or a single user and the delete-friend entry
            // needs a friend; both are set again on every call.
            updateActionButtons(u);
            if (u.isFriend() || u.isIs_single_user()) {
                showView(changeNoteLayout);
            } else {
                hideView(changeNoteLayout);
            }
            if (u.isFriend()) {
                showView(deleteFriendLayout);
            } else {
                hideView(deleteFriendLayout);
            }
        }
    }

    /**
     * Chooses which one of the three bottom actions shows, if any: none on the own profile,
     * otherwise a choice driven by form.getFrom() and the user's flags.
     */
    private void updateActionButtons(UserSimpleP u) {
        if (getDetailsPresenter().getUserId() == 0) {
            hideView(sayHelloView);
            hideView(likeView);
            hideView(messageView);
        } else {
            // From value 0: not a relative shows the say-hello view, a relative shows the message
            // view.
            if (form.getFrom() == 0) {
                if (!u.isRelative()) {
                    showView(sayHelloView);
                    hideView(likeView);
                    hideView(messageView);
                } else {
                    hideView(sayHelloView);
                    hideView(likeView);
                    showView(messageView);
                }
            } else if (form.getFrom() == 2) {
                // From value 2: a user already greeted gets the message view, otherwise the like
                // view shows with its text set and a prompt.
                if (u.isSaidHello()) {
                    hideView(sayHelloView);
                    hideView(likeView);
                    showView(messageView);
                } else {
                    hideView(sayHelloView);
                    showView(likeView);
                    hideView(messageView);

                    // The listener's onResume hides the like prompt; the pause time passed is
                    // 3000.
                    TimeUtils.runAfterPause(this, 3000, new TimeUtils.OnPagePauseListener() {
                        @Override
                        public void onResume() {
                            likePromptView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onInterrupted() {

                        }
                    });
                    likeText.setText(getString(R.string.attention));
                }
            } else if (form.getFrom() == 1) {
                // From value 1 always shows the message view, and any other value shows none of
                // the three.
                hideView(sayHelloView);
                hideView(likeView);
                showView(messageView);
            } else {
                hideView(sayHelloView);
                hideView(likeView);
                hideView(messageView);
            }

        }
    }

    /**
     * Only another user's profile changes the follow icon and the stored flag; on the own profile
     * the icon stays the edit icon.
     */
    public void updateFollowState(boolean isFollowed) {
        if (presenter.getUserId() > 0) {
            if (isFollowed) {
                followView.setImageResource(R.drawable.img_details_followed);
            } else {
                followView.setImageResource(R.drawable.img_details_follow);
            }
            this.isFollowed = isFollowed;
        }
    }

    @Override
    public void onFollowSuccess() {
        updateFollowState(true);
    }

    /**
     * After a block the user is shown as not followed.
     */
    @Override
    public void onBlockSuccess() {
        updateFollowState(false);
    }

    /**
     * The popup is built only when the result and its gift list exist; each call replaces the
     * earlier popup, and the viewer's balance is copied in.
     */
    @Override
    public void showGiftInfo(GiftInfoP p) {
        if (!BaseUtils.isNull(p) && !BaseUtils.isNull(p.getGifts())) {
            giftPopup = new PopupRoomGift(this, this);
            giftPopup.setGiftInfo(p, 4);
            giftPopup.setRedBeanBalance(p.getOrmosia());
        }
    }

    /**
     * Dismisses the popup after a gift is given and reloads the profile so counts and status
     * refresh.
     */
    @Override
    public void showGivingGift(GivingGiftP p) {
        giftPopup.dismiss();
        presenter.loadUserDetail();

    }

    /**
     * A non-empty gift wall shows the grid and the load-more text, hides the empty prompt and the
     * send button, and hands the list to the adapter.
     */
    @Override
    public void showGiftWall(GiftWallP p) {
        if (giftRecycler != null) {
            giftRecycler.setVisibility(View.VISIBLE);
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
        giftAdapter.setGifts(p.getGift_lists());
    }

    /**
     * The opposite of showGiftWall: the grid and load-more hide and the empty prompt shows.
     */
    @Override
    public void showLoadEmpty() {
        // The send-gift button shows only on another user's profile, since there is no one to send
        // to on one's own.
        if (sendGiftText != null && presenter.getUserId() > 0) {
            sendGiftText.setVisibility(View.VISIBLE);
        } else {
            sendGiftText.setVisibility(View.GONE);
        }
        if (giftRecycler != null) {
            giftRecycler.setVisibility(View.GONE);
        }
        if (loadMoreText != null) {
            loadMoreText.setVisibility(View.GONE);
        }
        if (noPromptView != null) {
            noPromptView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Despite its name, the flag updates the block state, and a SimpleForm with the refresh flag
     * is posted on the EventBus so other screens can refresh their messages.
     */
    @Override
    public void setFollowed(boolean isfollow) {
        updateBlackState(isfollow);
        SimpleForm form = new SimpleForm();
        form.setIsrefresh_message(true);
        EventBus.getDefault().post(form);
    }

    /**
     * After a friend is deleted the event carries the user id to subscribers, and the page closes.
     */
    @Override
    public void onRefreshSuccess() {
        EventBusModel model = new EventBusModel();
        model.setCode(7);//删除好友操作
        model.setUser_id(userInfo.getId());
        EventBus.getDefault().post(model);
        hideView(deleteFriendLayout);
        finish();
    }

    /**
     * An empty note is ignored; otherwise it is stored in userInfo and both name and title show
     * it, with the nickname in brackets when present.
     */
    @Override
    public void showMessage(String note) {
        if (!TextUtils.isEmpty(note)) {
            userInfo.setFriend_note(note);
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nameText.setText(note + "(" + userInfo.getNickname() + ")");
                titleText.setText(note + "(" + userInfo.getNickname() + ")");
            } else {
                nameText.setText(userInfo.getFriend_note());
                titleText.setText(userInfo.getFriend_note());
            }
        }
    }

    /**
     * Sets the menu label to the unblock text when blocked or the block text otherwise, and stores
     * the flag read by the block click.
     */
    public void updateBlackState(boolean isBlacked) {
        if (isBlacked) {
            defriendText.setText(getString(R.string.txt_cancle_lahei));
        } else {
            defriendText.setText(getString(R.string.black));
        }
        this.isBlacked = isBlacked;
    }


    /**
     * Clears the flow and adds one single-line grey tag per string, so calling it again on a
     * refresh replaces the tags instead of stacking them; a null or empty list leaves the flow
     * empty.
     */
    private void fillTags(FlowLayout layout, List<String> mVals) {
        // 先移除所有子View
        layout.removeAllViews();

        if (null != mVals && mVals.size() > 0) {
            for (int i = 0; i < mVals.size(); i++) {
                // Tag height is 20 dp converted to pixels, while the right margin of 20 and the
                // side padding of 15 are raw pixels.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) Util.dpToPx(DetailsActivity.this, 20));
                lp.setMargins(0, 0, 20, 0);
                TextView tv = new TextView(this);
                tv.setPadding(15, 0, 15, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                tv.setText(mVals.get(i));
                // Each tag's view id is its index in the list, 0 to size minus 1.
                tv.setId(i);
                tv.setGravity(Gravity.CENTER);
                tv.setLines(1);
                tv.setTextColor(Color.parseColor("#808080"));
                tv.setBackgroundResource(R.drawable.shape_details_item_bg);
                layout.addView(tv, lp);
            }

        }


    }

    /**
     * Asks the viewer to upload an avatar; the right button opens the upload screen and the left
     * one only closes the dialog.
     */
    private void showUploadAvatarDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.uploading_the_avatar));
        dialogForm.setLeft_txt(getResString(R.string.cancel));
        dialogForm.setRight_txt(getResString(R.string.go_upload));
        BaseDialog.getInstance().showCommonDialog(this, dialogForm, new IBaseDialogListener() {

            @Override
            public void rightListener() {
                BaseControllerFactory.getAppController().gotoUploadHead();

            }

            @Override
            public void leftListener() {
            }

        });
    }


    /**
     * Called by the gift popup: a true flag sends a gift back with GivingBackP, a false one sends
     * a new gift with GivingGiftP, both addressed to this user's id as text.
     */
    @Override
    public void onSendGift(int catalogId, int amount, boolean gift) {
        if (gift) {
            GivingBackP p = new GivingBackP(catalogId, amount, String.valueOf(userInfo.getId()), 4);
            presenter.sendGiftBack(p);
        } else {
            GivingGiftP p = new GivingGiftP(catalogId, amount, 0, String.valueOf(userInfo.getId()), 4);
            presenter.sendGift(p);
        }
    }

}
