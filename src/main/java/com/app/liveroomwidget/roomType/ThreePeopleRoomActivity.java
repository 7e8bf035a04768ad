/*
 * Runs a live room screen with the room owner's video frame, a grid of seats and a chat feed,
 * driven by room messages and Agora engine callbacks. Messages arrive through handleLiveMessage2,
 * which lets the base class act first and then hands them to handleLiveMessage3. Its branches on
 * the action string change roomSeats and seatAdapter, the local client role, the entry banners and
 * the online count. Views are bound in bindViews, but seats and video are laid out only after the
 * channel is joined, through onJoinChannelSuccess and onStartPreview, once per instance. Gift
 * animations read screen positions that prepareGiftPositions measures on first use, so the seat
 * rows must be laid out by then.
 */
package com.app.liveroomwidget.roomType;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.factory.IAgLeavelHandler;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.gift.GiftAnimationUtil;
import com.app.gift.GiftPositionB;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.BindLoverActivity;
import com.app.liveroomwidget.InvitedUpUserActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.LiveRankAdapter;
import com.app.liveroomwidget.adapter.ThreeRoomAreaGridAdapter;
import com.app.liveroomwidget.adapter.ThreeViewHolder;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.form.SeatInfoForm;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.model.bean.RoomActivitysB;
import com.app.liveroomwidget.views.ApplyUpUserDialog;
import com.app.liveroomwidget.views.EmojiCountDownTimer;
import com.app.liveroomwidget.views.HoldSeatListController;
import com.app.liveroomwidget.views.LiveRoomTopMenu;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.liveroomwidget.views.SevenApplyUpUserDialog;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveRankB;
import com.app.model.protocol.bean.SeatGiftInfo;
import com.app.picasso.RoundCornerTransformation;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.utils.GifHelper;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as its own click listener and top menu listener, so the view ids in onClick and the
 * callbacks onExitRoom, onSwitchRoom, onHostInfoClick and onUserClick all land on this instance.
 */
public class ThreePeopleRoomActivity extends BaseRoomActivity implements View.OnClickListener, LiveRoomTopMenu.onLiveRoomTopMenuListener {
    private RecyclerView liveAreaRecycler;
    private CircleImageView fansAvatar1;
    private CircleImageView fansAvatar2;
    private CircleImageView fansAvatar3;
    /**
     * The three rank avatars in rank order; updateFlowerRank fills slot i from the i-th ranked
     * user.
     */
    private ImageView[] fansAvatars;
    public LinearLayout bindLoverLayout;
    private ViewStub vipEnterBannerStub;
    public LiveRoomTopMenu topMenu;
    private FrameLayout videoFrame;

    private RecyclerView fansRecycler;
    protected TextView lianmaiText;
    private TextView lianmaiNumsText;
    private LinearLayout needToKnowLayout;

    protected ViewStub needToKnowStub;
    private View topMenuView;
    private UserBasicInfo roomOwnerInfo;
    private ImageView voiceControl;
    private TextView redFlowerText;
    /**
     * Drawable id arrays for the three game emojis, loaded in bindViews; an emoji's random_number
     * is an index into one of them.
     */
    private int[] moraResIds;
    private int[] diceResIds;
    private int[] coinResIds;
    private LinearLayout angelBannerLayout;
    private ImageView giftImageView;
    private ViewGroup giftGroupView;
    protected RecyclerView liveInfoRecycler;
    private View roomBottomView;
    private TextView activeUsersText;
    private LinearLayout enterBannerLayout;
    private TextView sayHiText;
    /**
     * Shared by the angel banner and the VIP entry banner: starting either cancels whichever is
     * running, so at most one of the two animates at a time.
     */
    private AnimatorSet bannerAnimator;
    private AnimationDrawable emojiAnimation = null;
    /**
     * Passed to muteLocalVideo and then flipped in onCloseRoom, so the first call with the owner's
     * id mutes and the next one unmutes.
     */
    protected boolean micOn = true;
    private TextView hostStatusText;
    /**
     * Countdown timers of running game emojis, keyed by seat index; a sender on no seat uses key
     * -1. Set back to null once the last timer finishes.
     */
    private SparseArray<EmojiCountDownTimer> emojiTimers;
    private GifImageView emojiGifView;
    /**
     * send_timer of the newest enter_room message handled; older ones are dropped.
     */
    private long lastEnterTimer;
    private LinearLayout activityLayout;
    private ViewStub activityStub;
    private Banner activityBanner;
    private long lastMessageTimer = 0l;
    /**
     * Time of the last banner tap, used for a 200 ms gap between handled taps.
     */
    private long lastBannerClick = 0;
    ApplyUpUserDialog applyUpDialog = null;
    SevenApplyUpUserDialog sevenApplyUpDialog = null;
    /**
     * Time of the last flower tap, used for the 2500 ms gap in onClick.
     */
    private long lastFlowerTime = 0l;
    HoldSeatListController holdSeatList;
    private View fansView;
    ImageView addFollowView;
    private View placeholderView;

    /**
     * Gift anchor points in the fixed order built by prepareGiftPositions: one per seat in seat
     * order, then the owner's video frame, then giftImageView, then the rank list. Code elsewhere
     * counts from the end, so length - 3 is the video frame and length - 1 the rank list.
     */
    private List<GiftPositionB> giftPositions = new ArrayList<>();
    private GiftPositionB[] giftPositionArray = null;
    /**
     * Set once the positions are measured; they are not measured again for this instance.
     */
    private boolean giftPositionsReady = false;
    /**
     * Ids of users whose departure an exit_room or kicked_out message already subtracted from
     * pendingCount, so updateNotice can skip a second subtraction for the same user. Every use
     * checks it for null first.
     */
    private List<Integer> pendingUserIds;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Both window settings are applied before super.onCreateContent, so they hold from the
        // moment the base class builds the content: the screen stays on during the session, and
        // the soft keyboard pans the window instead of resizing it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * Finds the seat a seat message refers to and updates it. Going on a seat is matched by the
     * seat record id (room_seat_id), leaving by the user id, because a freed seat keeps its record
     * id but has user id 0. Synchronized, so two seat messages can't interleave their edits to
     * roomSeats. Example: seat_down for user 42 sitting at index 2 clears index 2; a user on no
     * seat leaves index at -1 and nothing changes.
     */
    private synchronized void handleSeatChange(boolean onSeat, LiveMessage msg) {
        if (msg == null || roomSeats == null) return;
        int targetUserId = msg.getUser_id();
        int roomSeatId = msg.getRoom_seat_id();
        int index = -1;
        for (int i = 0; i < roomSeats.size(); i++) {
            UserBasicInfo seatData = roomSeats.get(i).getUserInfo();
            // Seats with no user info can't be matched and are skipped.
            if (seatData == null) continue;
            if (onSeat && seatData.getId() == roomSeatId) {
                index = i;
                break;
            } else if (!onSeat) {
                if (seatData.getUser_id() == targetUserId) {
                    index = i;
                    break;
                }
            }
        }
        if (index > -1) {
            MLog.debug(BaseConst.DEBUG_TAG, "onOrDownWheat():seatIndex=" + index);

            RoomSeatData seatData = roomSeats.get(index);
            if (seatData == null) return;
            UserBasicInfo seatUserInfo = seatData.getUserInfo();
            if (seatUserInfo == null) return;
            if (onSeat) {
                // In liveTypeFour this user's own on-seat message is ignored here.
                if (liveType == liveTypeFour && targetUserId == selfSimpleInfo.getId()) return;

                if (msg.getUser_info() != null) {
                    //座位信息更新
                    seatData.setUserInfo(msg.getUser_info());
                }

                // Only types above liveTypeOne show seat video, so only they get a renderer
                // surface for the new occupant.
                if (liveType > liveTypeOne) {
                    SurfaceView surface = createRendererView();
                    seatData.setSurfaceView(surface);
                }

                // If the new occupant is this user, the local client switches to role 1 with
                // beauty on; if instead this user is the one down_user_id names as displaced, it
                // switches to role 2 and stops the camera preview.
                if (msg.getUser_id() == selfSimpleInfo.getId()) {
                    emojiButton.setVisibility(View.VISIBLE);
                    AgoraHelper.getInstance().setClientRole(1);
                    AgoraHelper.getInstance().setBeautyEnabled(true);

                }else if(msg.getDown_user_id()>0 && msg.getDown_user_id()==selfSimpleInfo.getId()){
                    //被别人换掉了
                    MLog.error("XX","上卖:被替换的是自己"+msg.getDown_user_id());
                    emojiButton.setVisibility(View.INVISIBLE);
                    AgoraHelper.getInstance().setClientRole(2);
                    AgoraHelper.getInstance().getRtcEngine().stopPreview();

                }
            } else {
                // This user left a seat: back to role 2, beauty off, local video unbound and
                // preview stopped.
                if (targetUserId == selfSimpleInfo.getId()) {
                    AgoraHelper.getInstance().setClientRole(2);

                    AgoraHelper.getInstance().setBeautyEnabled(false);
                    AgoraHelper.getInstance().getRtcEngine().setupLocalVideo(null);
                    AgoraHelper.getInstance().getRtcEngine().stopPreview();
                    // In liveTypeFour leaving the seat also leaves the room, and the seat is not
                    // reset.
                    if (liveType == liveTypeFour) {
                        leaveRoomAndRelease();
                        finish();
                        return;
                    }
                    if (msg.getDown_by_host() == 1) {
                        showToast("你被房主抱下麦了!");
                    }
                }

                // The seat object is kept and emptied rather than removed: user id 0, microphone
                // on, no surface. The grid keeps its size and the record id stays for a later
                // agree_for_seat match.
                seatUserInfo.setUser_id(0);
                seatUserInfo.setMicrophone(true);
                seatData.setUserInfo(seatUserInfo);
                seatData.setSurfaceView((SurfaceView) null);
            }
            // roomSeats is written back and the row redrawn only while the adapter exists; the
            // in-place edits above already changed the seat object either way.
            if (seatAdapter != null) {
                roomSeats.set(index, seatData);
                seatAdapter.updateSeat(index, seatData);
            }

            // Emoji button visibility is recomputed after the change, from host status and whether
            // this user now sits on a seat.
            if (roomPresenter.isHost() || roomPresenter.isSelfOnSeat()) {
                emojiButton.setVisibility(View.VISIBLE);

            }else{
                emojiButton.setVisibility(View.INVISIBLE);
            }

            // When the bind-lover screen is on top, the whole seat user list, empty seats
            // included, is sent as a bind_lover_seat intent so that screen sees the change.
            if (RuntimeData.getInstance().getCurrentActivity() instanceof BindLoverActivity) {
                List<UserBasicInfo> users = new ArrayList<>();
                for (int i = 0; i < roomSeats.size(); i++) {
                    users.add(roomSeats.get(i).getUserInfo());
                }
                SeatInfoForm form = new SeatInfoForm();
                form.setSeatUsers(users);
                Intent intent = new Intent();
                intent.setAction("bind_lover_seat");
                intent.putExtra("parcel", form);
                BaseControllerFactory.getInstance().dispatchIntent(intent, null);
            }

        }
    }

    /**
     * Dispatches a room message by its action string. Seat, microphone, emoji, room-switch, apply,
     * exit, kick, notice, rank and entry messages each have a branch; other actions have no effect
     * here.
     */
    protected void handleLiveMessage3(LiveMessage message) {
        String action = message.getAction();
        if (action.equals("agree_for_seat") || action.equals("seat_down")) {
            if (roomSeats == null) return;

            // agree_for_seat means going on a seat, seat_down means leaving one.
            handleSeatChange(action.equals("agree_for_seat"), message);

            // Stores the send time of the last handled seat message.
            lastMessageTimer = message.send_timer;
        } else if (action.equals("close_microphone")) {
            if (message.getUser_info() != null) {
                updateMicrophone(false, message.getUser_info());
            }
        } else if (action.equals("open_microphone")) {
            if (message.getUser_info() != null) {
                updateMicrophone(true, message.getUser_info());
            }
        } else if (action.equals("send_emoji")) {
            handleEmoji(message);
        } else if (action.equals("cut_LoungeRoom") || action.equals("cut_LoungeRoom_confirm")) {
            // Room switch: a cut_LoungeRoom with a positive user id is an offer shown only to the
            // user it names; a confirm, or an offer without a user id, moves everyone.
            final int userId = message.getUser_id();
            int live_type = message.getLive_type();
            final int roomId = message.getRoom_id();
            if (userId > 0 && action.equals("cut_LoungeRoom")) {
                if (isFinishing()) return;
                if (userId != selfSimpleInfo.getId()) return;

                showCutLoungeDialog(message);
            } else {
                // Shows the loading state while the switch runs.
                startRequestData();
                // Host and seated users set a leave handler and then leave the channel; the
                // handler opens the next room only after the leave completes. Other users take the
                // else branch below.
                if (roomPresenter.isHost() || roomPresenter.isSelfOnSeat()) {
                    active = false;
                    AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                        @Override
                        public void onLeave() {
                            // The user who accepted reopens the current room info, marked
                            // isSameChatRoom, in VipRoomActivity; everyone else fetches the room
                            // by roomId and enters it.
                            if (userId==selfSimpleInfo.getId()) {
                                if(roomPresenter.roomInfo!=null){
                                    roomPresenter.roomInfo.isSameChatRoom =true;
                                    RoomInfoFrom form = new RoomInfoFrom(roomPresenter.roomInfo);
                                    goTo(VipRoomActivity.class, form);
                                    finish();

                                }

                            } else {
                                //取得目标房间信息后进入该房间
                                roomPresenter.getRoomActions().fetchRoomInfo(roomId, new RequestDataCallback() {
                                    @Override
                                    public void dataCallback(Object object) {
                                        onRoomInfoLoaded((LiveRoomInfoP) object);
                                    }

                                    public void onRoomInfoLoaded(final LiveRoomInfoP p) {
                                        if (p != null) {
                                            if (p.isErrorNone()) {
                                                p.isSameChatRoom = true;
                                                roomPresenter.getRoomActions().enterRoom(ThreePeopleRoomActivity.this, p);
                                                finish();
                                            }
                                            // Error toasts go through runOnUiThread so they show
                                            // from the UI thread whichever thread delivers the
                                            // callback.
                                            if (!p.isErrorNone() && !TextUtils.isEmpty(p.getError_reason())) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast(p.getError_reason());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                    leaveRoomAndRelease();
                } else {
                    // Audience members just mark the exit, show the ending and close.
                    roomPresenter.exitFlag = true;
                    showRoomEnding();
                    finish();
                }
            }

        } else if (action.equals("apply_up_seat") || action.equals("cancel_up_seat")) {
            handleApplyUpSeat(message);
        } else if (action.equals("exit_room")) {

            int userId = message.getUser_id();
            // If the leaver is the presenter's user id, the id this screen shows in the owner
            // slot, the room ends for everyone once the channel is left.
            if (userId == roomPresenter.getUserId()) {
                //房主退出房间
                AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                    @Override
                    public void onLeave() {
                        showRoomEnding();
                        finish();
                    }
                });
                leaveRoomAndRelease();
            } else {
                // Otherwise a seated leaver frees their seat, and a leaver who is this user clears
                // the room.
                if (roomPresenter.isUserOnSeat(userId)) {
                    handleSeatChange(false, message);
                } else if (userId == selfSimpleInfo.getId()) {
                    clearRoom();
                }
                // The leaver is recorded so updateNotice won't count them twice, and the count
                // drops but not below 1 here. Example: pendingCount 1 stays 1, 5 becomes 4.
                if (pendingUserIds != null) {
                    pendingUserIds.add(userId);
                    if (pendingCount > 1) {
                        pendingCount--;
                        refreshLiveCount();
                    }
                }
            }
        } else if (action.equals("kicked_out")) {
            //踢出房间
            final int userId = message.getUser_id();
            // The kicked user is this one: drop the channel role and local video, show the server
            // text, then finish once the leave completes.
            if (userId == selfSimpleInfo.getId()) {
                AgoraHelper.getInstance().setClientRole(2);
                AgoraHelper.getInstance().setBeautyEnabled(false);
                AgoraHelper.getInstance().getRtcEngine().setupLocalVideo(null);

                if (!TextUtils.isEmpty(message.getCommon_message())) {
                    showToast(message.getCommon_message());
                }
                final IAgLeavelHandler handler = new IAgLeavelHandler() {
                    @Override
                    public void onLeave() {
                        // If the screen is already finishing, in liveType 1 the floating window
                        // form is cleared and live_kicked_out is broadcast.
                        if (!isFinishing()) {
                            finish();
                        } else {
                            if (liveType == 1) {
                                FloatControl.getInstance().setForm(null);
                                BaseControllerFactory.getInstance().notifyAction("live_kicked_out");
                            }
                        }
                    }
                };
                AgoraHelper.getInstance().setLeaveHandler(handler);
                leaveRoomAndRelease();
                return;
            } else {
                // Another user was kicked: recorded for updateNotice, the count decreased without
                // the floor used for exit_room, and their seat freed if handleSeatChange finds
                // one.
                if (pendingUserIds != null) {
                    pendingUserIds.add(userId);
                }
                pendingCount--;
                refreshLiveCount();
                handleSeatChange(false, message);
            }
        } else if (message.getAction().equals("need_to_know")) {
            // Only shown to the user the message names.
            if (message.getUser_id() == selfSimpleInfo.getId()) {
                showNeedToKnow();
            }
        } else if (action.equals("update_online_users")) {
            // Online rank update carried inside the gift payload; a message without a gift is
            // ignored.
            GiftNotifyB gift = message.getGift();
            if (gift == null) return;
            List<LiveRankB> all_rank = gift.getCurrent_live_user_rank();
            if (all_rank != null) {
                if (rankAdapter != null) {
                    rankAdapter.updateRanks(all_rank);
                }

            }
        } else if (action.equals("enter_room")) {
            // Messages older than the last handled entry are dropped; an equal send_timer still
            // passes. Example: last 500, a message at 499 is dropped, one at 500 is shown.
            if (message.send_timer < lastEnterTimer) return;
            lastEnterTimer = message.send_timer;

            TopicMessage topic = message.getTopic_msg();
            if (topic != null && message.getUser_info() != null) {
                UserBasicInfo info = message.getUser_info();
                topic.setBasicInfo(info);
                // Angel types take precedence over the VIP banner; VIP status 1 or above gets the
                // entry banner.
                if (message.getAngel_type() > 0) {
                    showAngelBanner(info.getNickname(), message.getAngel_type());
                } else if (info.getVip_status() >= 1) {
                    showEnterRoomBanner(info);
                }

                // In liveTypeFour only the banner is shown: no chat line, no rank or count update.
                if (liveType == liveTypeFour) return;

                fillMedalInfo(message, topic);
                topic.setMsg_type("");
                appendTopicMessage(topic);
                // A gift carried by the entry is queued for rendering; the queue is created on
                // first use.
                if (message.getGift() != null) {
                    if (renderQueue == null) renderQueue = new LinkedList<>();
                    renderQueue.add(message.getGift());
                }
                // This user's own entry stops here, so rank and count come only from other users'
                // entries.
                if (info.getUser_id() == selfSimpleInfo.getId()) return;
                //更新人气值
                if (message.getCurrent_live_user_rank() != null && message.getCurrent_live_user_rank().size() > 0) {
                    if (rankAdapter != null) {
                        rankAdapter.updateRanks(message.getCurrent_live_user_rank());
                    }
                }
                // A positive user_num replaces the local count outright; zero keeps it.
                if(message.getUser_num()>0){
                    pendingCount = message.getUser_num();
                    refreshLiveCount();
                    MLog.debug(BaseConst.DEBUG_TAG, "live_nums=" + pendingCount);
                }
            }

        }
    }

    /**
     * Slides the angel entry banner in from 1100 px right in 250 ms, holds it for 2000 ms and
     * slides it 1100 px left in 250 ms, about 2.5 s in all. The stub is inflated on first use and
     * reused.
     */
    private void showAngelBanner(String name, int type) {
        if (angelBannerLayout == null) {
            angelBannerLayout = (LinearLayout) angelBannerStub.inflate();
        }
        TextView nameTextView = (TextView) angelBannerLayout.findViewById(R.id.txt_angle_name);
        if (!TextUtils.isEmpty(name)) {
            nameTextView.setText(name + "  进入房间");
        }
        // Types 1, 2 and 3 pick a background; any other type keeps the one set last.
        switch (type) {
            case 1:
                angelBannerLayout.setBackgroundResource(R.drawable.img_angle_banner_2);
                break;
            case 2:
                angelBannerLayout.setBackgroundResource(R.drawable.img_angle_banner_4);
                break;
            case 3:
                angelBannerLayout.setBackgroundResource(R.drawable.img_angle_banner_6);
                break;
        }


        // A banner still running is cancelled first. Cancelling an AnimatorSet also calls its
        // listener's onAnimationEnd, so the old banner hides itself and clears the field before
        // the new set is stored.
        if (bannerAnimator != null && bannerAnimator.isRunning()) {
            bannerAnimator.cancel();
            bannerAnimator = null;
            angelBannerLayout.setVisibility(View.GONE);
        }
        bannerAnimator = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(angelBannerLayout, "translationX", 1100, 0);
        animator1.setDuration(250);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(angelBannerLayout, "translationX", 0, -1100f);
        animator2.setDuration(250);
        animator2.setStartDelay(2000);
        bannerAnimator.play(animator1).before(animator2);
        bannerAnimator.setInterpolator(new LinearInterpolator());
        bannerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the banner and frees the field so the next banner doesn't try to cancel a
                // finished set.
                angelBannerLayout.setVisibility(View.GONE);
                bannerAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bannerAnimator.start();
        angelBannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a status label when muted is 0 and hides it otherwise: for the owner's id that is
     * hostStatusText, for a seated user the group status text of their seat row. Users on no seat
     * are ignored.
     */
    @Override
    protected void onSeatChanged(int userId, int muted) {
        if (userId == roomPresenter.getUserId()) {
            if (hostStatusText != null)
                hostStatusText.setVisibility(muted == 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (roomPresenter.isUserOnSeat(userId)) {
                int seatIndex = roomPresenter.findSeatIndexByUserId(userId);
                ThreeViewHolder viewHolder = createViewHolder(seatIndex);
                if (viewHolder != null) {
                    if (viewHolder.groupStatusText != null) {
                        viewHolder.groupStatusText.setVisibility(muted == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Same slide pattern as the entry banners but with its own AnimatorSet: 200 ms in, 4500 ms
     * hold, 200 ms out, then hidden. It is not tied to bannerAnimator, so it can overlap a banner.
     */
    public void showNeedToKnow() {
        if (needToKnowLayout == null) {
            needToKnowLayout = (LinearLayout) needToKnowStub.inflate();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(needToKnowLayout, "translationX", 1100, 0);
        animator1.setDuration(200);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(needToKnowLayout, "translationX", 0, -1100f);
        animator2.setDuration(200);
        animator2.setStartDelay(4500);
        animatorSet.play(animator1).before(animator2);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                needToKnowLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        needToKnowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles an apply or cancel for a seat: as host the pending badge moves up or down, the
     * message goes to handleTopicMessage, and the host also gets a dialog to approve the
     * applicant.
     */
    private void handleApplyUpSeat(final LiveMessage message) {
        String action = message.getAction();
        final boolean add = action.equals("apply_up_seat");
        if (roomPresenter.isHost()) {
            setGiftBlocked(add);
        }
        handleTopicMessage(message);
        //房主弹出同意框
        if (roomPresenter.isHost()) {
            final UserBasicInfo info = message.getUser_info();
            if (info == null) return;
            // A positive user_id in the message overrides the id in the user info, since approval
            // reads info.getUser_id().
            if (message.getUser_id() > 0) {
                info.setUser_id(message.getUser_id());
            }

            StringBuffer buffer = new StringBuffer().append("<font color='#FF7458'>").append(info.getNickname())
                    .append("</font>").append("  ").append(getString(R.string.applaying_connect));

            DialogForm form = new DialogForm(getString(R.string.agree_connect), "", getString(R.string.wait_a_moment),
                    getResString(R.string.connect));
            form.stringBuffer = buffer;
            // The dialog only shows while a room screen is the current activity.
            if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity) {
                BaseDialog.getInstance().showRoomDialog(this.getActivity(), form, new IBaseDialogListener() {
                    @Override
                    public void leftListener() {

                    }

                    @Override
                    public void rightListener() {
                        // Approving lowers the badge by one: "+3" becomes "+2", and "+1" becomes
                        // "+0" and is hidden. Text that fails to parse leaves the badge as it is.
                        roomPresenter.approveSeatApply(message.getRoom_seat_id(), false, info.getUser_id(), 0);
                        String nums = lianmaiNumsText.getText().toString();
                        if (BaseUtils.isEmptyString(nums)) return;
                        String number = nums.replace("+", "");
                        try {
                            int num = Integer.parseInt(number);
                            if (num > 1) {
                                num--;
                                MLog.debug("dev", "数目：" + num);
                                lianmaiNumsText.setText("+" + num);
                                showView(lianmaiNumsText);
                            } else {
                                lianmaiNumsText.setText("+0");
                                hideView(lianmaiNumsText);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

        }
    }

    /**
     * Applies a microphone change. User id 0 stands for the room-level microphone: the host mutes
     * or unmutes local audio and stores the state as the button's tag, which onClick reads, and
     * every client sets the icon from open. Otherwise the seat is found by its record id, and
     * icon, tag and stored flag follow seatInfo.isMicrophone(), not open.
     */
    public void updateMicrophone(boolean open, UserBasicInfo seatInfo) {
        if (seatInfo.getUser_id() == 0) {
            if (roomPresenter.isHost()) {
                //房间开关麦
                AgoraHelper.getInstance().muteLocalAudio(!open);
                voiceControl.setTag(open);
            }

            if (open) {
                voiceControl.setImageResource(R.drawable.icon_voice_yes);
            } else {
                voiceControl.setImageResource(R.drawable.icon_voice_no);
            }
        } else {
            // Neither a record id nor a user id gives nothing to match, so the failure toast
            // shows.
            if (seatInfo.getId() <= 0 && seatInfo.getUser_id() <= 0) {
                showToast("麦位操作失败");
                return;
            }
            int index = roomPresenter.findSeatIndexById(seatInfo.getId());
            if (index < 0) return;
            // The seated user's own device mutes its audio to match.
            if (seatInfo.getUser_id() == roomPresenter.getSelfInfo().getId()) {
                AgoraHelper.getInstance().muteLocalAudio(!seatInfo.isMicrophone());
            }
            //麦位开关麦
            ThreeViewHolder vh = createViewHolder(index);
            UserBasicInfo info = seatAdapter.getUserInfo(index);
            if (seatInfo.isMicrophone()) {
                vh.voiceControlImage.setImageResource(R.drawable.icon_voice_yes);
                vh.voiceControlImage.setTag(true);
                info.setMicrophone(true);
            } else {
                vh.voiceControlImage.setImageResource(R.drawable.icon_voice_no);
                vh.voiceControlImage.setTag(false);
                info.setMicrophone(false);
            }
        }
    }

    /**
     * Same seat update as updateMicrophone but on a given icon view and on the passed seatInfo
     * itself, and only while seatAdapter exists; the own audio is synced before that check.
     */
    public void updateMicrophoneView(final UserBasicInfo seatInfo, ImageView viewHolder) {

        if (seatInfo.getId() <= 0 && seatInfo.getUser_id() <= 0) {
            showToast("麦位操作失败");
            return;
        }
        if (seatInfo.getUser_id() == roomPresenter.getSelfInfo().getId()) {
            AgoraHelper.getInstance().muteLocalAudio(!seatInfo.isMicrophone());
        }
        if (seatAdapter != null) {
            //麦位开关麦
            ImageView vh = viewHolder;
            UserBasicInfo info = seatInfo;
            if (seatInfo.isMicrophone()) {
                vh.setImageResource(R.drawable.icon_voice_yes);
                vh.setTag(true);
                info.setMicrophone(true);
            } else {
                vh.setImageResource(R.drawable.icon_voice_no);
                vh.setTag(false);
                info.setMicrophone(false);
            }
        }
    }

    /**
     * Keeps the "+N" badge of pending seat applications: add raises N, removal lowers it and
     * clears and hides the badge at zero. An empty badge becomes "+1" on add and stays empty on
     * removal.
     */
    @Override
    protected void setGiftBlocked(boolean add) {
        if (add) {
            // A hidden badge is reset to empty before showing, so a stale number restarts at "+1".
            if (lianmaiNumsText.getVisibility() == View.INVISIBLE) {
                lianmaiNumsText.setText("");
                lianmaiNumsText.setVisibility(View.VISIBLE);
            }
        }
        String nums = lianmaiNumsText.getText().toString();
        if (!nums.equals("")) {
            nums.replace("+", "");
            try {
                // Integer.parseInt accepts a leading plus sign, so "+2" reads as 2; removal from
                // "+1" reaches 0 and hides the badge. Text that won't parse leaves the badge
                // unchanged.
                int num = Integer.parseInt(nums);
                if (add) num++;
                else if (--num == 0) {
                    lianmaiNumsText.setText("");
                    hideView(lianmaiNumsText);
                    return;
                }
                lianmaiNumsText.setText("+" + num);
                showView(lianmaiNumsText);
            } catch (NumberFormatException e) {
            }
        } else {
            if (add)
                lianmaiNumsText.setText("+1");
        }
    }

    /**
     * Offers the named user the switch to a private room, using the message text or a default
     * prompt, with the price as need_ormosia red beans per minute, in an auto-dismissing dialog.
     */
    private void showCutLoungeDialog(LiveMessage message) {
        DialogForm form;
        if (message.getCommon_message() != null && !message.getCommon_message().equals("")) {
            form = new DialogForm(getResString(R.string.txt_member_prompt), message.getCommon_message(),
                    getResString(R.string.cancel), "");
        } else {
            form = new DialogForm(getResString(R.string.txt_member_prompt),
                    "是否要开启贵宾房,\n和小姐姐私聊不被下面的狼打扰",
                    getResString(R.string.cancel), "");
        }

        form.stringBuffer = new StringBuffer()
                .append("去私聊").append("<br>").append("<font color='#B3FFFFFF'>")
                .append(message.getNeed_ormosia()).append(getResString(R.string.red_bean))
                .append("/分钟");
        // leftListener answers by sending cut_LoungeRoom_confirm to the host user, which drives
        // the confirm branch of handleLiveMessage3; rightListener exits the room.
        BaseDialog.getInstance().showAutoDismissDialog(this, form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
                RTMPointMessage msg = new RTMPointMessage("cut_LoungeRoom_confirm");
                roomPresenter.sendRtmMessage(hostUserInfo.getUser_id(), msg);
            }

            @Override
            public void rightListener() {
                roomPresenter.exitRoom();
            }
        });
    }

    /**
     * The seat index is used as the position among the grid's attached children, so it maps to the
     * right row only while every seat is laid out in adapter order starting at the first child.
     */
    @Override
    protected ThreeViewHolder createViewHolder(int seatIndex) {
        GridLayoutManager layoutManager = (GridLayoutManager) liveAreaRecycler.getLayoutManager();
        return (ThreeViewHolder) liveAreaRecycler.getChildViewHolder(layoutManager.getChildAt(seatIndex));
    }

    /**
     * Plays an emoji a user sent, over their seat, or over the owner slot when the sender is the
     * presenter's user id. Game codes (mora, flip coin, dice) run a frame animation and then show
     * a result; any other code plays a downloaded GIF. Synchronized on the activity, the same lock
     * as the synchronized seat methods.
     */
    private void handleEmoji(LiveMessage message) {
        synchronized (this) {

            int seatIndex = -1;
            int userId = message.getUser_id();
            if (message.getFace_info() != null) {
                final EmojiB emoji = message.getFace_info();
                // Finds the sender's seat by user id; it stays -1 if they are not seated.
                for (int i = 0; i < roomSeats.size(); i++) {
                    UserBasicInfo userInfo = roomSeats.get(i).getUserInfo();
                    if (userInfo.getUser_id() == message.getUser_id()) {
                        seatIndex = i;
                        break;
                    }
                }

                if (!emoji.getCode().equals(moraCode) &&
                        !emoji.getCode().equals(flipcoinCode) && !emoji.getCode().equals(diceCode)) {
                    //普通动态表情
                    GifImageView faceimage = null;
                    if (userId == roomPresenter.getUserId()) {
                        faceimage = emojiGifView;
                    } else if (seatIndex >= 0) {
                        ThreeViewHolder viewHolder = createViewHolder(seatIndex);
                        faceimage = viewHolder.emojiGif;
                    }
                    // No target view: a sender who is neither the owner nor seated gets no emoji.
                    if (faceimage == null) return;
                    playGifEmoji(emoji, faceimage);
                } else {
                    //猜拳、摇色子、抛硬币
                    ImageView emojiImage = null;
                    if (userId == roomPresenter.getUserId()) {
                        emojiImage = (ImageView) findViewById(R.id.drawable_emoji);
                    } else if (seatIndex >= 0) {
                        ThreeViewHolder viewHolder = createViewHolder(seatIndex);
                        emojiImage = viewHolder.emojiImage;
                    }
                    if (emojiImage == null) return;
                    // The game image view may have been set GONE by the previous game's finish.
                    if (emojiImage.getVisibility() == View.GONE) {
                        emojiImage.setVisibility(View.VISIBLE);
                    }
                    // The result chat line needs the sender's info, so without it nothing plays.
                    if(message.getUser_info()==null)return;
                    int animations = 0;
                    int[] resIds = null;
                    if (emoji.getCode().equals(diceCode)) {
                        animations = R.drawable.anim_pumping_number;//摇色子
                        resIds = diceResIds;
                    } else if (emoji.getCode().equals(flipcoinCode)) {
                        animations = R.drawable.anim_coins;//抛硬币
                        resIds = coinResIds;
                    } else if (emoji.getCode().equals(moraCode)) {
                        animations = R.drawable.anim_mora;//石头剪刀布
                        resIds = moraResIds;
                    }
                    if (animations > 0)
                        playEmojiAnimation(emoji, seatIndex, message, animations, resIds, emojiImage);
                }
            }
        }
    }

    /**
     * Posts the game result to the chat as a game_result_msg line carrying the whole image array
     * and the chosen index, with the sender's info and medals.
     */
    private void sendGameResult(LiveMessage message, int[] resIds, int index) {
        TopicMessage msg = new TopicMessage("game_result_msg");
        msg.setBasicInfo(message.getUser_info());
        fillMedalInfo(message, msg);
        msg.setArrysItems(resIds);
        msg.setRandom(index);
        appendTopicMessage(msg);
    }

    /**
     * Loads the GIF only while this screen is the top activity, shows it for the emoji's duration
     * in seconds, then clears it and resets emojiBusy. Example: duration 2.5 gives a 2500 ms
     * delay. A null drawable or a failed load resets emojiBusy at once.
     */
    private void playGifEmoji(final EmojiB emoji, final GifImageView faceimage) {
        if (BaseUtils.isTopActivity((Context) this, this.getClass().getName())) {
            GifHelper.loadGif(emoji.getDynamic_image_url(), faceimage, new GifHelper.GifLoadListener() {

                @Override
                public void onGifLoaded(final GifDrawable drawable) {
                    if (drawable != null) {
                        drawable.a(0);
                        faceimage.setImageDrawable(drawable);
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                faceimage.setImageDrawable(null);
                                emojiBusy = false;
                                if (!drawable.b())
                                    drawable.a();
                            }
                        }, (long) (emoji.getDuration() * 1000.0F));
                    } else {
                        emojiBusy = false;
                    }
                }

                @Override
                public void onGifLoadFailed() {
                    emojiBusy = false;
                }
            });
        }
    }

    /**
     * Runs a game emoji: random_number must parse and lie inside resIds, otherwise emojiBusy is
     * reset and nothing shows. Example: "2" later shows resIds[2]; "-1", a value past the array
     * end or non-numeric text ends at once. The frame animation runs under a 6000 ms timer that
     * ticks every 1000 ms.
     */
    private synchronized void playEmojiAnimation(EmojiB emoji, final int index, final LiveMessage message, int animations, final int[] resIds, final ImageView faceimage) {
        if (BaseUtils.isTopActivity((Context) this, this.getClass().getName())) {
            if (emoji == null) return;
            final int randomIndex;
            try {
                randomIndex = Integer.parseInt(emoji.getRandom_number());
            } catch (NumberFormatException e) {
                emojiBusy = false;
                return;
            }
            if (resIds == null || randomIndex < 0 || randomIndex >= resIds.length) {
                emojiBusy = false;
                return;
            }
            MLog.error("XX", "自定义表情" + index + "开始:" + faceimage.hashCode());
            faceimage.setVisibility(View.VISIBLE);
            if (emojiAnimation != null) emojiAnimation = null;
            // A fresh AnimationDrawable is taken from resources for each run.
            emojiAnimation = (AnimationDrawable) getResources().getDrawable(animations);

            faceimage.setImageDrawable(emojiAnimation);
            emojiAnimation.start();
            EmojiCountDownTimer timer = new EmojiCountDownTimer(index, 6000L, 1000L, new EmojiCountDownTimer.EmojiTimerListener() {
                @Override
                public void onTick2(long millisUntilFinished) {
                    // On the tick where 3 whole seconds remain (3000 to 3999 ms left), the
                    // animation stops, the chosen result image replaces it and the result goes to
                    // the chat.
                    if (millisUntilFinished / 1000 == 3) {
                        faceimage.setImageDrawable(null);
                        emojiAnimation.stop();
                        faceimage.setImageResource(resIds[randomIndex]);
                        //发送游戏结果
                        sendGameResult(message, resIds, randomIndex);
                    }
                }

                @Override
                public void onFinish2() {
                    faceimage.setVisibility(View.GONE);
                    MLog.error("XX", "自定义表情" + index + "结束:" + faceimage.hashCode());
                    emojiBusy = false;
                    if (emojiTimers != null && emojiTimers.size() > 0 && emojiTimers.get(index) != null) {
                        emojiTimers.get(index).cancel();
                        emojiTimers.remove(index);
                    }
                    if (emojiTimers != null && emojiTimers.size() == 0) {
                        emojiTimers.clear();
                        emojiTimers = null;
                    }

                }
            });
            // Timers are stored by seat index, so a new game on the same seat replaces the earlier
            // entry.
            if (emojiTimers == null) {
                emojiTimers = new SparseArray<>();
            }
            emojiTimers.put(index, timer);
        }
    }

    /**
     * Pushes pendingCount to the top menu only when it is positive; zero or below leaves the shown
     * number unchanged.
     */
    protected void refreshLiveCount() {
        if (pendingCount > 0) {
            if (topMenu != null) {
                topMenu.setLiveNums2(pendingCount);
            }
        }
    }

    /**
     * Fills the activity banner from its stub, inflated once, and wires its taps. For the host,
     * the active-users and bind-lover entries show when the server flags them; other users have
     * both hidden.
     */
    @Override
    public void showRoomActivities(final RoomActivitysP p) {

        if (activityLayout == null) {
            activityLayout = (LinearLayout) activityStub.inflate();
            activityBanner = (Banner) activityLayout.findViewById(R.id.banner);
        }
        activityBanner.d(1);
        activityBanner.b(6);
        BannerManager.a().a(activityBanner, p.getActivities(), new BannerManager.DisplayImageListener() {
            @Override
            public void a(Object item, ImageView view) {
                RoomActivitysB b = (RoomActivitysB) item;
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                imagePresenter.loadImage(b.getImage_small_url(), view, 10, RoundCornerTransformation.CornerType.ALL, R.drawable.img_banner_default, null);
            }

            @Override
            public void a(int position) {
                // Taps less than 200 ms after the previous one are ignored; lastBannerClick is
                // updated on every tap, handled or not.
                if (System.currentTimeMillis() - lastBannerClick > 200) {
                    String url = p.getActivities().get(position).getUrl();
                    if (!TextUtils.isEmpty(url) && !url.equals("")) {
                        int room_id = roomInfo.getId();
                        // The room id is appended as a query: room 15 turns a page path into
                        // path?room_id=15. Urls starting with www, in any case, open in a web
                        // view; others go to openWeex.
                        url = url + "?room_id=" + room_id;
                        if (url.toLowerCase().startsWith("www")) {
                            //html5
                            roomPresenter.getServices().getNavigator().openWebView(url, false);
                        } else {
                            //weex
                            roomPresenter.getServices().getNavigator().openWeex(url);
                        }
                    }
                }
                lastBannerClick = System.currentTimeMillis();
            }
        });

        if (roomPresenter.isHost()) {
            if (p.active_users) {
                //活跃用户
                activeUsersText.setVisibility(View.VISIBLE);
                activeUsersText.setOnClickListener(this);
            }
            if (p.bind_coupler) {
                this.bindLoverLayout.setVisibility(View.VISIBLE);
                this.bindLoverLayout.setOnClickListener(this);
            }

        } else {
            activeUsersText.setVisibility(View.GONE);
            if (bindLoverLayout != null)
                bindLoverLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reached from onJoinChannelSuccess on the UI thread; lays out seats and video.
     */
    protected void onStartPreview() {
        MLog.debug("XX", getLocalClassName() + ":" + "startPreview");
        initLayoutViews();
    }

    /**
     * Rebuilds roomSeats from the room info and sets up the owner video, microphone, flower and
     * say-hi views by live type. Called through onJoinChannelSuccess, whose roomJoined flag keeps
     * it to one run per instance.
     */
    @Override
    protected void initLayoutViews() {
        if (roomInfo.getRoom_seats() != null) {
            roomSeats.clear();
            for (int i = 0; i < roomInfo.getRoom_seats().size(); i++) {
                UserBasicInfo seatUserinfo = roomInfo.getRoom_seats().get(i);
                // Null seat entries are dropped, so roomSeats can be shorter than the server list.
                if (seatUserinfo == null) continue;
                RoomSeatData roomSeatData = new RoomSeatData();
                roomSeatData.setUserInfo(seatUserinfo);
                if (seatUserinfo.getUser_id() > 0) {
                    int userId = seatUserinfo.getUser_id();
                    // This user already holds a seat: role 1 with beauty on, and agreeForSeat is
                    // called when roomInfo.isBybindLove is set.
                    if (userId == roomPresenter.getSelfInfo().getId()) {
                        emojiButton.setVisibility(View.VISIBLE);
                        AgoraHelper.getInstance().setClientRole(1);
                        AgoraHelper.getInstance().setBeautyEnabled(true);
                        if (roomInfo.isBybindLove) {
                            agreeForSeat();
                        }
                    }
                    // Video types from liveTypeTwo up give every occupied seat a renderer surface.
                    if (liveType >= liveTypeTwo) {
                        SurfaceView surface = createRendererView();
                        roomSeatData.setSurfaceView(surface);
                    }
                }
                roomSeats.add(roomSeatData);
            }
            // The rebuilt list is handed to the presenter and the adapter only while the adapter
            // exists.
            if (roomSeats != null && seatAdapter != null) {
                roomPresenter.setSeats(roomSeats);
                seatAdapter.updateSeats(roomSeats);
                seatAdapter.notifyDataSetChanged();
            }
        }

        ImageView flowerView = (ImageView) findViewById(R.id.img_send_flower);
        // Video types: if this user is the owner, the surface shows the local camera with preview
        // started and the follow button is hidden; otherwise it renders the owner's remote stream
        // and is tagged with the owner's user id. setZOrderMediaOverlay places the surface above
        // other surfaces in the window.
        if (liveType >= liveTypeTwo) {


            final SurfaceView surfaceV = RtcEngine.CreateRendererView(getBaseContext());
            AgoraHelper.getInstance().setBeautyEnabled(true);
            if (roomOwnerInfo.getUser_id() == roomPresenter.getSelfInfo().getId()) {
                AgoraHelper.getInstance().setClientRole(1);
                surfaceV.setZOrderMediaOverlay(true);
                getEngine().setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, roomOwnerInfo.getUser_id()));
                videoFrame.addView(surfaceV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getEngine().startPreview();
                addFollowView.setVisibility(View.GONE);
            } else {
                surfaceV.setZOrderMediaOverlay(true);
                surfaceV.setTag(roomOwnerInfo.getUser_id());
                getEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN,
                        roomOwnerInfo.getUser_id()));
                videoFrame.addView(surfaceV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // The flower button appears only for types above liveTypeTwo.
            if (liveType > liveTypeTwo) {
                flowerView.setVisibility(View.VISIBLE);
            }
            // The host starts unmuted, with tag true on the voice button; other users see the room
            // microphone state as an icon, 0 meaning off.
            if (roomPresenter.isHost()) {
                voiceControl.setTag(true);
                AgoraHelper.getInstance().muteLocalAudio(false);
                if (sayHiText != null) sayHiText.setVisibility(View.GONE);
            } else {

                if (roomInfo.getMicrophone() == 0) {
                    voiceControl.setImageResource(R.drawable.icon_voice_no);
                } else {
                    voiceControl.setImageResource(R.drawable.icon_voice_yes);
                }
                // The say-hi button shows only until the host has been greeted.
                if (hostUserInfo.isSay_hi_status()) {
                    if (sayHiText != null)
                        sayHiText.setVisibility(View.GONE);
                } else {
                    if (sayHiText != null) {
                        sayHiText.setVisibility(View.VISIBLE);
                        sayHiText.setOnClickListener(this);
                    }
                }
            }
        } else {
            // Audio-only types hide the video frame, flower button and voice button, and show the
            // flower count instead.
            videoFrame.setVisibility(View.GONE);
            flowerView.setVisibility(View.GONE);
            voiceControl.setVisibility(View.GONE);
            redFlowerText.setVisibility(View.VISIBLE);

        }
        // Types up to liveTypeTwo and liveTypeFive show the owner's flower count.
        if (liveType <= liveTypeTwo||liveType==liveTypeFive) {
            redFlowerText.setVisibility(View.VISIBLE);
            redFlowerText.setText("" + roomInfo.getRoom_owner().getFlower_num());
        }
        //设置昵称
        TextView nickName = (TextView) findViewById(R.id.tv_user_name);
        // Names over 3 characters show their first 2 plus "..": a 5-character name shows 2
        // characters and "..", a 3-character one is shown whole.
        if (roomOwnerInfo.getNickname().length() > 3) {
            nickName.setText(roomOwnerInfo.getNickname().substring(0, 2) + "..");
        } else {
            nickName.setText(roomOwnerInfo.getNickname() + "");
        }

        if (roomPresenter.isHost()) {
            flowerView.setVisibility(View.GONE);
        } else {
            // Non-hosts see the owner's gift image on the flower button; onClick sends that gift.
            SeatGiftInfo giftInfo = roomOwnerInfo.getGift();

            if (giftInfo != null) {
                if (!TextUtils.isEmpty(giftInfo.getImage_small_url())) {
                    imagePresenter.loadImage(giftInfo.getImage_small_url(), flowerView);
                }
            }
        }

        if (roomPresenter.isHost()) {
            flowerView.setVisibility(View.GONE);
        }

        fansView.setOnClickListener(this);
        lianmaiText.setOnClickListener(this);
        videoFrame.setOnClickListener(this);
        // Only the host gets a tap handler on the voice button.
        if (roomPresenter.isHost())
            voiceControl.setOnClickListener(this);
        flowerView.setOnClickListener(this);
        addFollowView.setOnClickListener(this);
        initBroadcastReceiver();

    }

    /**
     * Opens the invite screen. The host opens it for a result with roomCode, so onActivityResult
     * can send the chosen user up or down; others just view it.
     */
    public void inviteUpUser() {
        LiveRoomForm f = new LiveRoomForm();
        f.id = roomPresenter.getRoomId();
        f.isHost = roomPresenter.isHost();
        f.user_id = roomPresenter.getUserId();
        if (roomPresenter.isHost()) {
            goToForResult(InvitedUpUserActivity.class, f, roomCode);
        } else {
            goTo(InvitedUpUserActivity.class, f);
        }


    }

    @Override
    public List<RoomSeatData> getRoomSeatData() {
        return roomSeats;
    }

    @Override
    protected void showInviteDialog(int roomId, int position) {
        super.showInviteDialog(roomId, position);
        MLog.error("XX", "房间:收到sm邀请:" + position);
    }

    /**
     * Turns the invite screen's result into a room message: down_by_host 0 invites the user to
     * room_seat_id, any other value takes them off their seat with that value. A missing or zero
     * user id sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == roomCode && data != null) {
            int userId = data.getIntExtra("user_id", 0);
            int down_by_host = data.getIntExtra("down_by_host", 0);
            if (down_by_host == 0) {
                if (userId > 0) {
                    LiveMessage message = new LiveMessage("invited_up_for_seat");
                    message.setUser_id(userId);
                    message.setRoom_seat_id(data.getIntExtra("room_seat_id", 0));
                    roomPresenter.sendLiveMessage(message);
                }
            } else {
                if (userId > 0) {
                    LiveMessage message = new LiveMessage("seat_down");
                    message.setUser_id(userId);
                    message.setDown_by_host(down_by_host);
                    roomPresenter.sendLiveMessage(message);
                }
            }

        }

    }

    /**
     * Shows the online list without the presenter's user id, then, for non-hosts when sendUpdate
     * is set, announces this user with update_online_users.
     */
    @Override
    public void showRoomUsers(List<LiveRoomUserB> onlineUserList, boolean sendUpdate) {
        MLog.error("XX", "虹娘房:onlineUserList:" + onlineUserList.size()+","+sendUpdate);

        for (LiveRoomUserB user : onlineUserList) {
            if (user.getId() == roomPresenter.getUserId()) {
                // The caller's list is changed in place and only the first match is removed; the
                // break right after remove stops the for-each before it touches the changed list.
                onlineUserList.remove(user);
                break;
            }
        }
        topMenu.setUserList(onlineUserList);
        //非房主时把自己的信息发送出去
        if (roomPresenter.isHost() || !sendUpdate) return;
        LiveMessage message = new LiveMessage("update_online_users");
        UserBasicInfo info = selfInfo;
        message.setUser_info(info);
        roomPresenter.sendLiveMessage(message);
    }

    /**
     * Same timing as showAngelBanner on the VIP entry banner, sharing bannerAnimator so a new
     * entry cuts off whichever banner is showing.
     */
    private void showEnterRoomBanner(UserBasicInfo info) {
        if (enterBannerLayout == null) {
            enterBannerLayout = (LinearLayout) vipEnterBannerStub.inflate();
        }
        TextView nameTextView = (TextView) enterBannerLayout.findViewById(R.id.txt_enter_room);
        if (!TextUtils.isEmpty(info.getNickname())) {
            nameTextView.setText(info.getNickname() + "  进入房间");
        }
        if (bannerAnimator != null && bannerAnimator.isRunning()) {
            bannerAnimator.cancel();
            bannerAnimator = null;
            hideView(enterBannerLayout);
        }
        bannerAnimator = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(enterBannerLayout, "translationX", 1100, 0);
        animator1.setDuration(250);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(enterBannerLayout, "translationX", 0, -1100f);
        animator2.setDuration(250);
        animator2.setStartDelay(2000);
        bannerAnimator.play(animator1).before(animator2);
        bannerAnimator.setInterpolator(new LinearInterpolator());
        bannerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideView(enterBannerLayout);
                bannerAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bannerAnimator.start();
        showView(enterBannerLayout);
    }


    protected void initBroadcastReceiver() {
    }

    public void onRemoteAudioStateChanged(final int uid, boolean volume) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onUserMuteAudio(final int uid, boolean isYes) {

    }

    /**
     * For the presenter's user id, toggles the local video mute with micOn: true mutes and flips
     * to false. For a seated user, hands the seat index to onSeatTapped; users on no seat are
     * ignored.
     */
    @Override
    public void onCloseRoom(int userId) {
        if (userId == roomPresenter.getUserId()) {
            onToggleUpdate(micOn);
            AgoraHelper.getInstance().muteLocalVideo(micOn);
            micOn = !micOn;
        } else {
            int index = roomPresenter.findSeatIndexByUserId(userId);
            if (index >= 0) {
                onSeatTapped(index);
            }
        }
    }

    @Override
    public void onMinimize() {
        if (topicAdapter != null) {
            // The chat messages are saved so a reopened screen can restore them.
            RoomMessageController.getInstance().saveMessages(topicAdapter.getMessages());
        }
        releaseResources();
        // The screen closes but the user stays in the room: onDestroy does not exit it, and the
        // floating window reopens it.
        AgoraHelper.getInstance().removeEventHandler(this);
        destroyed = true;
        finish();
    }

    /**
     * The layout goes through runOnUiThread so it runs on the UI thread whichever thread calls
     * this; roomJoined, set right after posting, keeps later calls from laying out again.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        MLog.error("XX", "生网:onJoinChannelSuccess,channel:" + channel + ",elapsed:" + elapsed);
        if (roomJoined) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onStartPreview();
            }
        });
        roomJoined = true;
    }

    /**
     * Maps the video-mute flag to onSeatChanged's muted value, 1 for muted, on the UI thread.
     */
    @Override
    public void onUserMuteVideo(final int userId, final boolean isYes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSeatChanged(userId, isYes ? 1 : 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_threepeople;
    }

    protected void onToggleUpdate(boolean isOpen) {

    }

    void onSeatTapped(int index) {

    }

    @Override
    protected void initRoomContent() {
        // Owner info is stored and given to the presenter before super.initRoomContent runs, so
        // code it triggers can read roomOwnerInfo.
        roomOwnerInfo = roomInfo.getRoom_owner();
        roomPresenter.setRoomOwnerId(roomOwnerInfo.getUser_id());
        super.initRoomContent();
    }

    /**
     * Broadcasts the server result as an angel_notice room message, stamped with the server time.
     */
    @Override
    public void showAngelBirthday(AngleBirthdayP p) {
        if (p == null) return;
        LiveMessage message = new LiveMessage("angel_notice");
        message.setAngel_type(p.getAngel_type());
        message.setGift(p.getAngel_user());
        message.send_timer = p.getService_time();
        roomPresenter.sendLiveMessage(message);
    }

    /**
     * Binds views after the base class does. If the room info has no seat list it returns early,
     * and the seat grid, rank list, online count, game image arrays and gift views stay unset.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        emojiGifView = (GifImageView) findViewById(R.id.gif_emoji);
        emojiGifView.setVisibility(View.VISIBLE);
        addFollowView = (ImageView) findViewById(R.id.img_add_follow);
        redFlowerText = (TextView) findViewById(R.id.txt_red_flower);
        fansView = findViewById(R.id.rl_fans);
        fansAvatar1 = (CircleImageView) findViewById(R.id.img_fans_1);
        fansAvatar2 = (CircleImageView) findViewById(R.id.img_fans_2);
        fansAvatar3 = (CircleImageView) findViewById(R.id.img_fans_3);
        activityStub = (ViewStub) findViewById(R.id.stub_activity);
        videoFrame = (FrameLayout) findViewById(R.id.frame_video_view);
        voiceControl = (ImageView) findViewById(R.id.img_voice_control);
        activeUsersText = (TextView) findViewById(R.id.tv_active_users);
        needToKnowStub = (ViewStub) findViewById(R.id.stub_need_to_know);
        vipEnterBannerStub = (ViewStub) findViewById(R.id.stub_vip_enter_banner);
        sayHiText = (TextView) findViewById(R.id.txt_say_hi);
        lianmaiNumsText = (TextView) findViewById(R.id.txt_lianmai_nums);
        fansAvatars = new ImageView[]{fansAvatar1, fansAvatar2, fansAvatar3};
        liveInfoRecycler = (RecyclerView) findViewById(R.id.recy_live_info);
        hostStatusText = (TextView) findViewById(R.id.txt_host_status);
        unreadTipView = (TextView) findViewById(R.id.txt_sliding_topic);
        List<FlowerRankUserB> rank = roomInfo.getRoom_owner().getFlower_rank_users();

        // No ranked users hides the fans area; otherwise updateFlowerRank fills it.
        if (rank == null) {
            fansView.setVisibility(View.GONE);
        } else if (rank.size() <= 0) {
            fansView.setVisibility(View.GONE);
        } else {
            updateFlowerRank(rank);
        }

        bindLoverLayout = (LinearLayout) findViewById(R.id.ll_bind_lover);
        lianmaiText = (TextView) findViewById(R.id.img_lianmai);
        if(liveType==liveTypeFive){
            lianmaiText.setText("免费上麦");

        }
        roomBottomView = findViewById(R.id.rl_room_bottom);
        topMenuView = findViewById(R.id.rl_top_menu);
        liveAreaRecycler = (RecyclerView) findViewById(R.id.recy_live_area);
        topMenu = new LiveRoomTopMenu(this, topMenuView, roomPresenter);
        topMenu.setListener(this);
        topMenu.setRoomId(roomInfo.getId());
        topMenu.setRoomType(roomInfo.getLive_type());
        topMenu.updateHostInfo(roomOwnerInfo);
        topMenu.setListener(this);
        if (roomInfo.getRoom_seats() == null) return;
        if (seatAdapter == null) {
            seatAdapter = new ThreeRoomAreaGridAdapter(this, roomPresenter, roomInfo.getLive_type());
            // Grid columns follow the live type: liveTypeFive 3, liveTypeThree and liveTypeFour 2,
            // anything else 1.
            if(liveType==liveTypeFive){
                liveAreaRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            }else{
                if(liveType==liveTypeThree||liveType==liveTypeFour)
                    liveAreaRecycler.setLayoutManager(new GridLayoutManager(this, 2));
                else
                    liveAreaRecycler.setLayoutManager(new GridLayoutManager(this, 1));

            }
            ((DefaultItemAnimator) liveAreaRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations are turned off just above, so updateSeat redraws a row in place
            // without the default cross-fade.
            liveAreaRecycler.setAdapter(seatAdapter);
        }
        fansRecycler = (RecyclerView) findViewById(R.id.recy_fans);

        if (liveType == liveTypeFour) {
            fansRecycler.setVisibility(View.INVISIBLE);
        }
        // The rank adapter is created once; tapping an entry requests the user card for that
        // position.
        if (rankAdapter == null) {
            rankAdapter = new LiveRankAdapter(this) {
                @Override
                public void onUserClick(int position) {
                    roomPresenter.requestUserCard(position);
                }
            };
            LinearLayoutManager m = new LinearLayoutManager(this);
            m.setOrientation(LinearLayoutManager.HORIZONTAL);
            fansRecycler.setLayoutManager(m);
        }
        fansRecycler.setAdapter(rankAdapter);
        // The online count starts from the room's user_num.
        pendingCount = roomInfo.getUser_num();
        topMenu.setLiveNums2(pendingCount);
        moraResIds = BaseUtils.getResourceIds(R.array.arrays_mora);
        diceResIds = BaseUtils.getResourceIds(R.array.arrays_dice);
        coinResIds = BaseUtils.getResourceIds(R.array.arrays_conis);
        giftImageView = (ImageView) findViewById(R.id.img_giftview);
        giftGroupView = (ViewGroup) findViewById(R.id.giftgroupview);
    }

    /**
     * Hides all three avatars, then shows one per ranked user up to three, skipping users without
     * an avatar url; the fans area is shown when any avatar is set. A null list leaves everything
     * as it is.
     */
    @Override
    protected void updateFlowerRank(List<FlowerRankUserB> users) {
        if (users == null) return;

        for (ImageView iv : fansAvatars) iv.setVisibility(View.INVISIBLE);

        for (int i = 0; i < users.size() && i < fansAvatars.length; i++) {
            if (!TextUtils.isEmpty(users.get(i).getAvatar_small_url())) {
                if (fansView.getVisibility() == View.GONE) {
                    fansView.setVisibility(View.VISIBLE);
                }
                fansAvatars[i].setVisibility(View.VISIBLE);
                imagePresenter.loadImage(users.get(i).getAvatar_small_url(), fansAvatars[i]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Base teardown first, then the loading state is ended.
        super.onDestroy();
        requestDataFinish();
    }

    /**
     * 离开房间时停止动画
     */
    @Override
    protected void leaveRoomAndRelease() {
        // After the base leave, running banner and gift animators are cancelled and released.
        super.leaveRoomAndRelease();
        if (bannerAnimator != null && bannerAnimator.isRunning()) {
            bannerAnimator.cancel();
            bannerAnimator = null;
        }

        if (giftAnimator != null && giftAnimator.isRunning()) {
            giftAnimator.cancel();
            giftAnimator = null;
        }


    }

    @Override
    protected void handleLiveMessage2(LiveMessage message) {
        // The base class handles each message first; this class's branches run after.
        super.handleLiveMessage2(message);
        handleLiveMessage3(message);
    }

    @Override
    public void onUserClick(UserBasicInfo userInfo) {
        // Shows the loading state while the user card is requested.
        startRequestData();
        roomPresenter.requestUserCard(userInfo.getUser_id());
    }

    /**
     * Shares the fetched rank with the room as update_online_users, carrying the list in the gift
     * payload; receivers apply it in handleLiveMessage3. Skipped in liveTypeFour.
     */
    @Override
    public void showLiveRank(LiveRankP p) {
        if (p == null) return;
        if (liveType == liveTypeFour) return;
        LiveMessage message = new LiveMessage("update_online_users");
        message.setUser_id(selfSimpleInfo.getId());
        GiftNotifyB gift = new GiftNotifyB();
        gift.setCurrent_live_user_rank(p.getUsers());
        message.setGift(gift);
        roomPresenter.sendLiveMessage(message);
    }


    /**
     * A channel member left. If an exit_room or kicked_out message already counted that user, the
     * id is taken out of pendingUserIds and nothing else changes; otherwise the count drops by one
     * and the user leaves the top menu list. Example: exit_room for 42 records 42, then notice
     * "42" only removes the record. Other channels are ignored.
     */
    @Override
    public void updateNotice(final String channelName, final String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean removed = false;
                if (channelName.equals(roomPresenter.getChannelName())) {
                    if (pendingUserIds != null && pendingUserIds.size() > 0) {
                        for (int ids : pendingUserIds) {
                            // Ids are compared as text because the notice carries the user id as a
                            // string.
                            if (String.valueOf(ids).equals(userId)) {
                                removed = true;
                                // Integer.valueOf makes this remove(Object) rather than remove(int
                                // index); the break stops iterating the changed list.
                                pendingUserIds.remove(Integer.valueOf(ids));
                                break;
                            }
                        }
                    }

                    //已计入过的用户不再减少人数
                    if (removed) return;
                    pendingCount--;
                    refreshLiveCount();
                    topMenu.removeUser(userId);
                }
            }
        });
    }

    /**
     * The flower count only grows: shown 120 with update 118 stays 120, update 130 shows 130.
     * Empty text takes the value; text that won't parse is left alone.
     */
    @Override
    protected void onSeatFlowerUpdated(int flower) {
        if (redFlowerText != null) {
            String num = redFlowerText.getText().toString();
            if (TextUtils.isEmpty(num) && num.equals("")) {
                redFlowerText.setText(flower + "");
            } else {
                try {
                    int flowerNum = Integer.parseInt(num);
                    if (flower > flowerNum) {
                        redFlowerText.setText(flower + "");
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    @Override
    public void onExitRoom() {
        onBackPressed();
    }

    @Override
    public void onSwitchRoom(int type) {
        roomPresenter.switchRoom();
    }

    @Override
    public void onHostInfoClick() {

        inviteUpUser();
    }

    @Override
    public void clearRoom() {
        // A seated user sends seat_down first so the others free the seat, then leaves and closes.
        if (roomPresenter.isSelfOnSeat()) {
            LiveMessage message = new LiveMessage("seat_down");
            message.setUser_id(roomPresenter.getSelfInfo().getId());
            roomPresenter.sendLiveMessage(message);
        }
        leaveRoomAndRelease();
        finish();
    }

    /**
     * Handles taps on the owner frame, voice, flower, apply, follow, fans, bind-lover,
     * active-users and say-hi views.
     */
    @Override
    @SingleClick
    public void onClick(final View view) {
        if (view.getId() == R.id.frame_video_view) {
            roomPresenter.requestUserCard(roomOwnerInfo.getUser_id());
        } else if (view.getId() == R.id.img_voice_control) {
            // The tag holds the current microphone state as a Boolean, set in initLayoutViews and
            // updateMicrophone; the tap asks for the opposite state.
            if ((boolean) voiceControl.getTag()) {
                roomPresenter.setMicrophone(false, roomOwnerInfo.getId(), roomInfo.getId(), voiceControl);
            } else {
                roomPresenter.setMicrophone(true, roomOwnerInfo.getId(), roomInfo.getId(), voiceControl);
            }
        } else if (view.getId() == R.id.img_send_flower) {//发红花按钮
            // Sends one owner gift only if more than 2500 ms passed since the previous tap. The
            // time is stored on every tap, so taps at 0, 2000 and 4000 ms send at most the first.
            long flowerTime = System.currentTimeMillis();
            long time = flowerTime - lastFlowerTime;
            if (time > 2500 && roomOwnerInfo.getGift() != null) {
                roomPresenter.sendGift(roomOwnerInfo.getGift().getId(), 1, String.valueOf(roomOwnerInfo.getUser_id()));
            }
            lastFlowerTime = flowerTime;
        } else if (view.getId() == R.id.img_lianmai) {//申请上麦
            // Opening the list clears the pending badge.
            if (lianmaiNumsText != null && lianmaiNumsText.getVisibility() == View.VISIBLE) {
                lianmaiNumsText.setText("");
                lianmaiNumsText.setVisibility(View.INVISIBLE);
            }

            roomPresenter.requestApplyUpUsers(new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleApplyUsers((ApplyUpUserP) object);
                }

                public void handleApplyUsers(ApplyUpUserP p) {
                    // The list view follows the live type: liveTypeFive uses
                    // SevenApplyUpUserDialog, liveTypeThree and liveTypeFour the ApplyUpUserDialog
                    // in that mode, anything else a seat popup anchored at the tapped view. Each
                    // is created once and reused.
                    if (liveType == liveTypeFive) {
                        if (sevenApplyUpDialog == null) {
                            sevenApplyUpDialog = new SevenApplyUpUserDialog(ThreePeopleRoomActivity.this, roomPresenter, roomPresenter.isHost());
                        }
                        sevenApplyUpDialog.setApplyUsers(p.getUsers());
                    } else {
                        if (liveType == liveTypeThree || liveType == liveTypeFour) {
                            if (applyUpDialog == null) {
                                applyUpDialog = new ApplyUpUserDialog(ThreePeopleRoomActivity.this, roomPresenter, roomPresenter.isHost());
                            }
                            applyUpDialog.setDialogMode(liveType);
                            applyUpDialog.showApplyList(p);
                        } else {
                            if (holdSeatList == null) {
                                holdSeatList = new HoldSeatListController(ThreePeopleRoomActivity.this, roomPresenter) {
                                    @Override
                                    protected void onHostInvite() {
                                        ThreePeopleRoomActivity.this.inviteUpUser();
                                    }
                                };
                            }
                            holdSeatList.updateList(p.getUsers());
                            holdSeatList.togglePopup(view);
                        }
                    }
                }
            });
        } else if (view.getId() == R.id.img_add_follow) {
            // Follows the presenter's user id; the follow button hides on any result.
            roomPresenter.requestFollow("" + roomPresenter.getUserId(), new RequestDataCallback() {

                @Override
                public void dataCallback(Object object) {
                    handleFollowResult((GeneralResultP) object);
                }

                public void handleFollowResult(GeneralResultP p) {
                    addFollowView.setVisibility(View.GONE);
                }
            });
        } else if (view.getId() == R.id.rl_fans) {
            roomPresenter.openFansList(roomPresenter.getUserId(), roomInfo.getRoom_owner().getNickname());
        } else if (view.getId() == R.id.ll_bind_lover) {
            // Packs the seat users, the bind condition, the room id, the host info and the live
            // type into a SeatInfoForm for the bind-lover screen.
            List<UserBasicInfo> users = new ArrayList<>();
            for (int i = 0; i < roomSeats.size(); i++) {
                users.add(roomSeats.get(i).getUserInfo());
            }
            SeatInfoForm form = new SeatInfoForm();
            form.setSeatUsers(users);
            form.setSeatTitle(roomInfo.getBind_condition());
            form.setSeatCount(roomInfo.getId());
            form.setSeatUser(hostUserInfo);
            form.setSeatIndex(liveType);
            goTo(BindLoverActivity.class, form);
        } else if (view.getId() == R.id.tv_active_users) {
            goTo(ActiveUserActvity.class);
        } else if (view.getId() == R.id.txt_say_hi) {
            roomPresenter.sayHi(hostUserInfo.getUser_id());
        }
    }

    @Override
    public void showErrorMessage(String toast) {
        showToast(toast);
        // Any error also hides the say-hi button.
        sayHiText.setVisibility(View.GONE);
    }

    /**
     * Measures the gift anchor points once. Each is the view's position plus half its size minus
     * 150 dp, the centre moved 150 dp up and left. Example at 3 px per dp: a seat at x 100 px, 400
     * px wide gives 100 + 200 - 450 = -150. giftImageView is taken at its corner, and the rank
     * list uses window rather than screen coordinates. Seat rows must be attached when this runs.
     */
    private void prepareGiftPositions() {
        int width = BaseUtils.dpToPx(this, 150.0F);
        for (int i = 0; i < seatAdapter.getItemCount(); i++) {
            GiftPositionB position = new GiftPositionB();
            View child = liveAreaRecycler.getChildAt(i);
            int[] parentLocation = new int[2];
            child.getLocationOnScreen(parentLocation);
            position.x = parentLocation[0] + (child.getWidth() / 2 - width);
            position.y = parentLocation[1] + (child.getHeight() / 2 - width);
            position.index = i;
            giftPositions.add(position);
        }

        //videoFrame的位置
        GiftPositionB position = new GiftPositionB();
        int[] location = new int[2];
        videoFrame.getLocationOnScreen(location);
        position.x = location[0] + (videoFrame.getWidth() / 2 - width);
        position.y = location[1] + (videoFrame.getHeight() / 2 - width);
        giftPositions.add(position);

        //giftImageView的位置
        position = new GiftPositionB();
        location = new int[2];
        giftImageView.getLocationOnScreen(location);
        position.x = location[0];
        position.y = location[1];
        giftPositions.add(position);

        //人气值列表位置
        position = new GiftPositionB();
        location = new int[2];
        fansRecycler.getLocationInWindow(location);
        position.x = location[0] + (fansRecycler.getWidth() / 2 - width);
        position.y = location[1] + (fansRecycler.getHeight() / 2 - width);
        giftPositions.add(position);
        giftPositionsReady = true;

        // Copied to an array for GiftAnimationUtil, which takes indexes into it.
        giftPositionArray = new GiftPositionB[giftPositions.size()];
        giftPositions.toArray(giftPositionArray);
    }

    /**
     * Animates a gift from sender to receivers over the anchor array; render_type 2 is not
     * animated here. Example with 3 seats: indexes 0 to 2 are seats, 3 the owner frame, 4
     * giftImageView, 5 the rank list.
     */
    @Override
    protected void playGiftAnimation(GiftNotifyB giftB) {
        if (giftB.getRender_type() == 2) return;
        if (!TextUtils.isEmpty(giftB.getImage_url())) {
            // The image loads while invisible; GiftAnimationUtil receives the view.
            giftImageView.setVisibility(View.INVISIBLE);
            imagePresenter.loadImage(giftB.getImage_url(), giftImageView);
        } else if (!TextUtils.isEmpty(giftB.getImage_small_url())) {
            giftImageView.setVisibility(View.INVISIBLE);
            imagePresenter.loadImage(giftB.getImage_small_url(), giftImageView);
        }

        if (!giftPositionsReady) prepareGiftPositions();
        int senderIndex = getRoomPresenter().findSeatIndexByUserId(giftB.getSender_id());
        // A sender on no seat starts at the owner frame if they are the host, otherwise at the
        // rank list.
        if (senderIndex == -1) {
            if (giftB.getSender_id() == hostUserInfo.getUser_id()) {
                senderIndex = giftPositionArray.length - 3;
            } else {
                senderIndex = giftPositionArray.length - 1;
            }
        }

        int receiverIndex = getRoomPresenter().findSeatIndexByUserId(Integer.valueOf(giftB.getUser_id()));
        try {
            // One receiver: a seated user is reached at their seat, the host at the owner frame;
            // anyone else gets no animation.
            if (giftB.getReceiver_ids().size() == 1) {
                int userId = Integer.parseInt(giftB.getUser_id());
                boolean onSeat = getRoomPresenter().isUserOnSeat(userId);
                if (onSeat) {
                    //礼物目标在麦上
                    GiftAnimationUtil.playEntrance(giftImageView, senderIndex, receiverIndex, giftPositionArray);
                } else {
                    if (userId == hostUserInfo.getUser_id()) {
                        int targetPositionIndex = giftPositionArray.length - 3;
                        GiftAnimationUtil.playEntrance(giftImageView, senderIndex, targetPositionIndex, giftPositionArray);
                    }
                }
            } else {
                // Several receivers: each seated one adds their seat index and the host adds the
                // owner frame, and the sequence plays to all of them.
                if (giftB.getReceiver_ids() != null && giftB.getReceiver_ids().size() > 0) {
                    //1,当目标用户在麦上，则麦位可作为目标
                    //2,如果目标用户是房主，则房主视频位置作为目标
                    List<Integer> targetSeatIndex = new ArrayList<>();
                    for (Integer userId : giftB.getReceiver_ids()) {
                        boolean onSeat = getRoomPresenter().isUserOnSeat(userId);
                        if (onSeat) {
                            targetSeatIndex.add(getRoomPresenter().findSeatIndexByUserId(userId));
                        }
                        if (userId == hostUserInfo.getUser_id()) {
                            targetSeatIndex.add(giftPositionArray.length - 3);
                        }
                    }
                    GiftAnimationUtil.startGiftSequence(targetSeatIndex, giftGroupView, giftImageView, senderIndex, receiverIndex, giftPositionArray);
                }
            }
            // giftPlaying is cleared after the calls return; a NullPointerException skips that and
            // is only printed.
            giftPlaying = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUserInfoAt(final UserBasicInfo user, int position) {

    }

    @Override
    public void showSeatCheck(CheckSeatInfoP p) {

    }

    @Override
    public void showUserSimpleFor(Object bean, UserSimpleP p) {

    }

    @Override
    public void showNotice3(String message, String need_ormosia) {

    }

    // ---- BaseRoomActivity's abstract members, under the names this class implements ----

    @Override
    protected void showGiftAnimation(GiftNotifyB giftNotifyB) {
        playGiftAnimation(giftNotifyB);
    }

    @Override
    protected void updateOwnerRank(List<FlowerRankUserB> list) {
        updateFlowerRank(list);
    }

    @Override
    protected ThreeViewHolder getSeatViewHolder(int seatIndex) {
        return createViewHolder(seatIndex);
    }

    @Override
    protected void setApplyPending(boolean pending) {
        // Pending seat applications move the same "+N" badge that setGiftBlocked keeps.
        setGiftBlocked(pending);
    }

    /**
     * Back in the room of the floating window: the channels are still joined, so the seats are
     * laid out and the room re-entered once the views exist.
     */
    @Override
    protected void restoreRoom() {
        // The RTM client and channel listeners are pointed at this presenter so room messages
        // reach the new screen.
        RTMAgoraHelper.getInstance().setClientListener(roomPresenter.getRtmClientListener());
        RTMAgoraHelper.getInstance().setChannelListener(roomPresenter.getRtmChannelListener());
        // Posting to the decor view runs both calls on the UI thread on a later pass, replaying
        // the join callback, which lays out seats unless roomJoined is already set.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onJoinChannelSuccess(roomInfo.getChannel_name(), selfSimpleInfo.getId(), 0);
                onJoinRoomSuccess();
            }
        });
    }
}
