/*
 * Shows the summary screen after a live room ends and offers follow, chat, go-live and
 * apply-for-mic actions. The view chosen depends on the passed RoomEndingForm: the host or gift
 * case shows live statistics from a RoomExitP taken from the controller factory's temporary data
 * under "infoP", and otherwise a switch on endingType, read from getTotalTime(), picks a normal,
 * guest-room or man-specific layout. Follow and mic requests go through
 * ThreePeopleEndingPresenter, which reports back through showCountdown, showEndingResult or
 * requestDataFail. onUserClick stores seatIndex before sending the follow, and showCountdown later
 * uses it to mark the followed seat in partnerList, so the two depend on that order.
 */
package com.app.liveroomwidget;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.adapter.EndingAvatarAdapter;
import com.app.liveroomwidget.form.RoomEndingForm;
import com.app.liveroomwidget.iview.IThreePeopleEndingView;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.presenter.ThreePeopleEndingPresenter;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ThreePeopleEndingActivity extends BaseActivity implements View.OnClickListener, EndingAvatarAdapter.OnClickListener, IThreePeopleEndingView {
    /**
     * Loads the partner's avatar in bindPartnerInfo with a round default placeholder.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private ThreePeopleEndingPresenter endingPresenter = null;

    private RoomEndingForm endingForm;
    private int endingType;
    private List<UserBasicInfo> partnerList = new ArrayList<UserBasicInfo>();
    private UserSimpleP selfUser;
    private TextView subtitleText;
    private TextView titleText;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView followText;
    private NoScrollGridView followGrid;
    private View manContent;//男的直播结束
    private View normalContent;
    private View hostContent;//主播的直播结束

    private TextView liveTimerText;//直播时间
    private TextView newFansText;//新增粉丝
    private TextView seeProfileText;//看过我的资料
    private TextView redFlowerText;

    private TextView manLiveTimerText;//男的看播的时间
    private TextView spendMoneyText;//男的花费
    private TextView backHomeText;//返回主页
    private TextView applyMikeText;//申请连麦

    private Button sendMessageButton;//发私信
    private Button followButton;//关注
    private EndingAvatarAdapter avatarAdapter;
    private UserBasicInfo partnerInfo;//相亲对象
    /**
     * Position in partnerList of the seat user last followed through the avatar grid; written by
     * onUserClick and read by showCountdown.
     */
    private int seatIndex;//选中的麦上用户的索引
    private TextView goOpenLiveText;//开启直播
    private RoomExitP exitInfo;

    @Override
    protected Presenter getPresenter() {
        // Created lazily on first call so the same presenter instance is returned to the base
        // class and used by the click handlers.
        if (null == endingPresenter)
            endingPresenter = new ThreePeopleEndingPresenter(this);
        return endingPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_threepeopleending);

        // Clears the translucent status flag and lays content out behind a transparent status bar;
        // setStatusBarColor needs API 21, hence the version check.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        super.onCreateContent(savedInstanceState);
        // Without a param nothing is read or bound, and the screen stays with only the bare
        // layout.
        if (getParam() == null) {
            return;
        }
        endingForm = (RoomEndingForm) getParam();
        endingType = endingForm.getTotalTime();
        partnerInfo = endingForm.getAnchorInfo();
        // partnerList becomes the form's own viewer list, so the placeholder entries added in
        // initViews change that same list.
        partnerList = endingForm.getViewerList();
        selfUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        exitInfo = (RoomExitP) BaseControllerFactory.getInstance().getTempData(
                "infoP", true);
        initViews();
        bindPartnerInfo();

    }

    private void initViews() {
        subtitleText = (TextView) findViewById(R.id.txt_subtitle);
        titleText = (TextView) findViewById(R.id.tv_titile);
        avatarView = (CircleImageView) findViewById(R.id.civ_ending_avatar);
        nameText = (TextView) findViewById(R.id.txt_name);
        followText = (TextView) findViewById(R.id.tv_follow);
        manContent = findViewById(R.id.rl_content_man);
        normalContent = findViewById(R.id.rl_content);
        hostContent = findViewById(R.id.rl_content_host);
        manLiveTimerText = (TextView) findViewById(R.id.txt_live_timer_man);
        spendMoneyText = (TextView) findViewById(R.id.txt_spend_money);
        liveTimerText = (TextView) findViewById(R.id.txt_live_timer);
        newFansText = (TextView) findViewById(R.id.txt_new_fans);
        seeProfileText = (TextView) findViewById(R.id.txt_see_persol);
        redFlowerText = (TextView) findViewById(R.id.txt_get_redflower);
        backHomeText = (TextView) findViewById(R.id.btn_back_home);
        applyMikeText = (TextView) findViewById(R.id.btn_alpply_mike);
        followGrid = (NoScrollGridView) findViewById(R.id.gv_follow_user);
        spendMoneyText = (TextView) findViewById(R.id.txt_spend_money);
        goOpenLiveText = (TextView) findViewById(R.id.txt_go_openlive);
        sendMessageButton = (Button) findViewById(R.id.btn_send_message);
        followButton = (Button) findViewById(R.id.btn_follow);

        // The host or gift case takes priority over endingType and shows the host panel, filling
        // its four statistics only when exitInfo was found in the temporary data.
        if (endingForm.showGift || endingForm.isHost) {
            hostContent.setVisibility(View.VISIBLE);
            subtitleText.setText("喜欢TA，第一时间收到直播通知");
            titleText.setText("相亲结束");
            followText.setVisibility(View.GONE);
            if (null != exitInfo) {
                // The absolute value is formatted as a clock with hours always shown.
                liveTimerText.setText(BaseUtils.formatClockWithZeroHours(Math.abs(exitInfo.getLive_time())));
                newFansText.setText(String.valueOf(exitInfo.getFollowed_num()));
                seeProfileText.setText(String.valueOf(exitInfo.getEntrance_user_num()));
                redFlowerText.setText(String.valueOf(exitInfo.getFlower_num()));
            }
        } else {
            // Types 1, 2 and 5 share the normal panel; 3 and 4 choose between a special panel and
            // the normal one by form flags; any other value makes no panel visible.
            switch (endingType) {
                case 1:
                case 2:
                case 5:
                    normalContent.setVisibility(View.VISIBLE);
                    followText.setVisibility(View.GONE);
                    goOpenLiveText.setVisibility(View.VISIBLE);
                    subtitleText.setText("喜欢TA，第一时间收到直播通知");
                    titleText.setText("相亲结束");
                    break;
                case 3:
                    if (endingForm.showFans) {
                        subtitleText.setText("红娘已经将房间升级为贵宾房\n如遇到喜欢的小哥哥/小姐姐请申请连麦");
                        titleText.setText("转到贵宾房");
                        applyMikeText.setVisibility(View.VISIBLE);
                        applyMikeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Applies for the mic with the form's getTotalCount() value, the
                                // same value showEndingResult sends as the room id.
                                endingPresenter.submitEndingVote(endingForm.getTotalCount(), 0);
                            }
                        });
                        if (null != partnerList) {
                            // 补足两个位置
                            if (partnerList.size() == 0) {
                                partnerList.add(new UserBasicInfo());
                                partnerList.add(new UserBasicInfo());
                            } else if (partnerList.size() == 1) {
                                if (partnerList.get(0).getSex() == 1) {
                                    partnerList.add(new UserBasicInfo());
                                } else {
                                    partnerList.add(0, new UserBasicInfo());
                                }
                            }
                            followGrid.setVisibility(View.VISIBLE);
                            avatarAdapter = new EndingAvatarAdapter(this, partnerList);
                            followGrid.setAdapter(avatarAdapter);
                            avatarAdapter.setClickListener(this);
                        }
                    } else {
                        normalContent.setVisibility(View.VISIBLE);
                        followText.setVisibility(View.GONE);
                        goOpenLiveText.setVisibility(View.VISIBLE);
                        subtitleText.setText("喜欢TA，第一时间收到直播通知");
                        titleText.setText("相亲结束");
                    }
                    break;
                case 4:
                    // The man panel needs both the showRank flag and a local user of sex 1; anyone
                    // else gets the normal panel.
                    if (endingForm.showRank && UserControllerImpl.getInstance().getCurrentLocalUser().getSex() == 1) {
                        manContent.setVisibility(View.VISIBLE);
                        if (null != exitInfo) {
                            manLiveTimerText.setText(BaseUtils.formatClockWithZeroHours(Math.abs(exitInfo.getMan_live_time())));
                            // Shows the amount spent as a raw number without formatting.
                            spendMoneyText.setText("" + exitInfo.getMan_live_ormosia());
                        }
                    } else {
                        normalContent.setVisibility(View.VISIBLE);
                        followText.setVisibility(View.GONE);
                        goOpenLiveText.setVisibility(View.VISIBLE);
                        subtitleText.setText("喜欢TA，第一时间收到直播通知");
                        titleText.setText("相亲结束");
                    }
                    break;
                default:

                    break;
            }

        }


        // Listeners are bound in every branch, including for views that stay hidden.
        followText.setOnClickListener(this);
        backHomeText.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        goOpenLiveText.setOnClickListener(this);
    }

    /**
     * Fills the partner's name and avatar only for non-empty values, leaving the layout defaults
     * otherwise.
     */
    private void bindPartnerInfo() {
        if (null != partnerInfo) {
            if (!TextUtils.isEmpty(partnerInfo.getNickname())) {
                nameText.setText(partnerInfo.getNickname());
            }
            if (!TextUtils.isEmpty(partnerInfo.getAvatar_small_url())) {
                imagePresenter.loadImageWithPlaceholder(partnerInfo.getAvatar_small_url(), avatarView, com.app.liveroomwidget.R.drawable.avatar_default_round);
            }
        }
    }

    @Override
    public void onUserClick(int user_id, int seat_id) {
        seatIndex = seat_id;
        endingPresenter.sendEndingChoice(user_id);
    }

    @Override
    public boolean isApplySystemBarTint() {
        // Returns false; the status bar is instead made transparent directly in onCreateContent.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The follow text and follow button send the same choice for the partner and do nothing
        // when partnerInfo is null.
        if (view.getId() == R.id.tv_follow && null != partnerInfo) {
            endingPresenter.sendEndingChoice(partnerInfo.getUser_id());
        } else if (view.getId() == R.id.btn_back_home) {
            finish();
        } else if (view.getId() == R.id.btn_follow && null != partnerInfo) {
            endingPresenter.sendEndingChoice(partnerInfo.getUser_id());
        } else if (view.getId() == R.id.btn_send_message && null != partnerInfo) {
            // This screen closes only when the chat listener reports success; otherwise it stays
            // open.
            BaseControllerFactory.getFunctionRouter().gotoChat(partnerInfo.getNickname(), partnerInfo.getAvatar_small_url(), String.valueOf(partnerInfo.getUser_id()), partnerInfo.getEmchat_id(), new HttpListenerForChat() {
                @Override
                public void onSuccess() {
                    finish();
                }
            });
        } else if (view.getId() == R.id.txt_go_openlive) {
            // Opens the go-live screen and closes this one.
            BaseControllerFactory.getFunctionRouter().gotoOpenLive();
            finish();
        }
    }

    @Override
    public void showCountdown(int userId) {
        if (null != partnerInfo && partnerInfo.getUser_id() == userId) {//关注的对方就是主播
            followText.setVisibility(View.GONE);
            followButton.setText("已喜欢");
        } else {//关注的麦上的其它
            partnerList.get(seatIndex).setIs_follow(true);
            avatarAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFail(String str) {
        showToast(str);
    }

    @Override
    public void showEndingResult(SimpleResultP simpleResultP) {
        RTMPointMessage pointMessage = new RTMPointMessage("apply_up_seat");
        pointMessage.setUser_id(selfUser.getId());
        pointMessage.setRoom_id(endingForm.getTotalCount());
        UserBasicInfo userBasicInfo = new UserBasicInfo();
        userBasicInfo.setNickname(selfUser.getNickname());
        userBasicInfo.setSex(selfUser.getSex());
        userBasicInfo.setAvatar_small_url(selfUser.getAvatar_small_url());
        pointMessage.setUser_info(userBasicInfo);
        pointMessage.setRoom_seat_id(simpleResultP.getRoom_seat_id());
        endingPresenter.sendPointMessage(simpleResultP.getRoom_user_id(), pointMessage);
    }
}
