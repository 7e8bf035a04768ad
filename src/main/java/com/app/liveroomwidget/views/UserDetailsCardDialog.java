/*
 * Builds and fills a fixed-width dialog card with one room user's profile and the actions the
 * viewer can take on them. The constructor inflates the layout once and keeps every view in
 * fields, so one card can be shown again and again for different users. Each call to bindUserInfo
 * (directly or through show) stores the user, sets every section's visibility and text for that
 * user, re-attaches the click handlers and shows the dialog if it is hidden. Clicks go to
 * room-presenter calls, app controller navigation, or protected hooks that a room screen
 * overrides. setMode (or setLiveType) must be called before binding to take effect.
 */
package com.app.liveroomwidget.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;

/**
 * Abstract only so that a subclass supplies onFollowChanged; the rest of the room-specific actions
 * arrive through overridable hooks that default to doing nothing.
 */
public abstract class UserDetailsCardDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private CircleImageView avatarImage;
    private TextView nameText;
    private ImageView sexImage;
    private TextView contentText;
    private TextView followText;
    private TextView mainText;
    private TextView atText;
    private TextView charmLevelText;
    private TextView wealthLevelText;
    private TextView sendMessageText;
    private TextView addFriendText;
    private TextView invitationText;
    private TextView sendGiftText;
    private FrameLayout charmFrame;
    private FrameLayout wealthFrame;
    private ImageView rolesImage;
    private View levelLayout;
    /**
     * One image loader is shared by the avatar, guard avatar and level badge loads on every bind.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private LinearLayout menuLayout;
    private View lineView;
    /**
     * Replaced on every bind; onClick and the invite handler read this field at click time, so a
     * click always acts on the most recently bound user.
     */
    private UserBasicInfo userInfo;
    private FrameLayout guardMeFrame;
    private CircleImageView guardMeAvatar;
    private ImageView guardMeBgImage;
    private View bottomView;
    private ImageView cpBgImage;
    private ImageView cpAvatarImage;
    private TextView cpNameText;
    private ImageView angelHeadImage;
    private TextView reportText;
    private TextView yellowReportText;
    private ImageView closeImage;
    private TextView blindDateText;

    /**
     * Gives the room state (host id, who is seated, whether the viewer is seated) that decides
     * which actions are shown, and carries out mute, kick, follow and seat requests.
     */
    LiveRoomPresenter roomPresenter;

    /**
     * Read only in the seated-actions branch of bindUserInfo, where 4 hides mute and kick; setting
     * it after a bind changes nothing until the next bind.
     */
    private int mode;
    private TextView muteChatText;
    private TextView kickOutText;

    public void setMode(int mode) {
        this.mode = mode;
    }

    private ImageView redBeanImage;

    /**
     * The dialog is built here and never rebuilt, so the inflated views stay tied to the dialog
     * for the life of this object.
     */
    public UserDetailsCardDialog(Context context, LiveRoomPresenter roomPresenter) {

        if (dialog == null) {
            dialog = new Dialog(context, R.style.custom_dialog2);
            this.roomPresenter = roomPresenter;
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so its size comes from the window attributes set below
            // rather than from layout params.
            final View view = inflater.inflate(R.layout.dialog_userdetails_card, null);
            reportText = (TextView) view.findViewById(R.id.txt_report);
            yellowReportText = (TextView) view.findViewById(R.id.tv_yellow_report);
            closeImage= (ImageView) view.findViewById(R.id.img_close);
            levelLayout = view.findViewById(R.id.layout_level);
            muteChatText=(TextView) view.findViewById(R.id.txt_mute_chat);
            kickOutText=(TextView) view.findViewById(R.id.txt_kicked_out);
            avatarImage = (CircleImageView) view.findViewById(R.id.civ_user_avatar);
            nameText = (TextView) view.findViewById(R.id.txt_user_name);
            sexImage = (ImageView) view.findViewById(R.id.img_sex);
            contentText = (TextView) view.findViewById(R.id.txt_user_content);
            followText = (TextView) view.findViewById(R.id.txt_follow);
            mainText = (TextView) view.findViewById(R.id.txt_main);
            atText = (TextView) view.findViewById(R.id.txt_aite_user);
            charmLevelText = (TextView) view.findViewById(R.id.txt_charm_level);
            wealthLevelText = (TextView) view.findViewById(R.id.txt_wealth_level);
            sendMessageText = (TextView) view.findViewById(R.id.txt_send_message);
            addFriendText = (TextView) view.findViewById(R.id.txt_add_friend);
            invitationText = (TextView) view
                    .findViewById(R.id.layout_invitation);
            sendGiftText = (TextView) view
                    .findViewById(R.id.txt_send_gift);
            // The charm and wealth frames are found inside the level layout, so hiding that layout
            // hides both badges at once.
            charmFrame = (FrameLayout) levelLayout
                    .findViewById(R.id.frame_charm);
            wealthFrame = (FrameLayout) levelLayout
                    .findViewById(R.id.frame_wealth);
            rolesImage = (ImageView) view
                    .findViewById(R.id.img_roles);
            guardMeFrame = (FrameLayout) view.findViewById(R.id.fl_guard_me);
            guardMeAvatar = (CircleImageView) view.findViewById(R.id.civ_guard_me_avatar);
            guardMeBgImage = (ImageView) view.findViewById(R.id.iv_guard_me_bg);
            cpBgImage = (ImageView) view.findViewById(R.id.iv_usercard_cp_bg);
            cpAvatarImage = (ImageView) view.findViewById(R.id.iv_use_avatar_1);
            cpNameText = (TextView) view.findViewById(R.id.tv_user_cp_name);
            blindDateText = (TextView) view.findViewById(R.id.txt_invite_blind_date);
            menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
            lineView = view.findViewById(R.id.view_line);
            bottomView = view.findViewById(R.id.view_bottom);
            angelHeadImage = (ImageView) view.findViewById(R.id.img_angel_head);
            redBeanImage=(ImageView) view.findViewById(R.id.img_red_bean);


            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            // Fixes the card at 290dp wide, converted to pixels for this screen, while its height
            // follows the content.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) Util.dpToPx(context, 290.0f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns at once on a null user and leaves the card as it was. The flag picks between two
     * layouts: true shows the seat, mute and kick actions; false hides them and decides the bottom
     * menu from the room's seating. Every visibility is set on each call because the views keep
     * whatever state the previous user left.
     */
    public void bindUserInfo(final UserBasicInfo userInfo, boolean seatDown) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        final int userId = userInfo.getId();
        // Captured once so the label and the click handler below agree even if the model changes
        // later.
        final boolean other_user_can_chat = userInfo.isOther_user_can_chat();
        atText.setText("@ta");

        if (seatDown) {
            // Mode 4 hides mute and kick even when the seat actions are otherwise shown.
            if (mode == 4){
                muteChatText.setVisibility(View.GONE);
                kickOutText.setVisibility(View.GONE);
            }else {
                muteChatText.setVisibility(View.VISIBLE);
                kickOutText.setVisibility(View.VISIBLE);
            }

            invitationText.setVisibility(View.VISIBLE);
            // A seat id above zero means the user already holds a seat, so the button becomes
            // "hold down" and passes the seat id to the seatDown hook with true as its last
            // argument.
            if (userInfo.getCurrent_room_seat_id() > 0) {
                invitationText.setText(context.getString(R.string.hold_down));
                invitationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatDown(userInfo.getCurrent_room_seat_id(), userInfo.getId(), true);
                        dialog.dismiss();
                    }
                });
            } else {
                // 如果在麦上，则是显示“下麦”即可，如果在麦下，则显示“邀请上麦”

                if (roomPresenter.isUserOnSeat(userInfo.getId())) {
                    invitationText.setText(context.getString(R.string.hold_down));
                    invitationText
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // When the user has no seat id but the presenter counts them
                                    // as seated, a "seat_down" message with the user's id and
                                    // current room id is sent through the presenter instead of
                                    // calling a hook.
                                    LiveMessage liveMessage = new LiveMessage(
                                            "seat_down");
                                    liveMessage.setUser_id(userInfo.getId());
                                    liveMessage.setRoom_id(userInfo
                                            .getCurrent_room_id());
                                    roomPresenter.sendLiveMessage(liveMessage);
                                }
                            });
                } else {
                    invitationText.setText(context
                            .getString(R.string.invite_to_seat));
                    invitationText
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Not seated by either test, so the button invites the user to
                                    // a seat through the inviteToSeat hook.
                                    inviteToSeat(UserDetailsCardDialog.this.userInfo.getId());
                                    dialog.dismiss();
                                }
                            });
                }
            }
            // The red bean icon follows the model's is_ormosia flag, but only in this branch; the
            // other branch always hides it.
            if (userInfo.is_ormosia){
                redBeanImage.setVisibility(View.VISIBLE);
            }else {
                redBeanImage.setVisibility(View.GONE);
            }
            menuLayout.setVisibility(View.VISIBLE);

        } else {
            // Without the seated actions, the menu is hidden when the target is the host, the
            // target is seated, or the viewer is seated. In those cases the bottom spacer is shown
            // in the menu's place; otherwise the menu, divider and blind-date button show and the
            // spacer hides.
            invitationText.setVisibility(View.GONE);
            this.muteChatText.setVisibility(View.GONE);
            kickOutText.setVisibility(View.GONE);
            redBeanImage.setVisibility(View.GONE);
            if (userId == roomPresenter.getHostUserId()
                    || roomPresenter.isUserOnSeat(userId)
                    || roomPresenter.isCurrentUserOnSeat()) {
                menuLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                blindDateText.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                blindDateText.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }
        }

        // A friend relation of 0 offers "add friend"; any other value offers a private message, so
        // exactly one of the two is visible.
        if (userInfo.getUser_friend_relative() == 0) {
            addFriendText.setVisibility(View.VISIBLE);
            sendMessageText.setVisibility(View.GONE);
        } else {
            addFriendText.setVisibility(View.GONE);
            sendMessageText.setVisibility(View.VISIBLE);
        }

        // The label is the action to take: a user who can chat gets the mute label, and a muted
        // user gets the unmute label.
        muteChatText.setText(other_user_can_chat?context.getString(R.string.forbidden_speak):context.getString(R.string.unforbidden_speak));

        muteChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Muting goes through a confirmation dialog, while unmuting is sent at once; for a
                // muted user the flag is false, so it sends muteUserChat(true, userId).
                if(other_user_can_chat){
                    DialogForm dialogForm=new DialogForm(context.getString(R.string.txt_sweet_tip),context.getString(R.string.txt_again_comfirm_muted),context.getString(R.string.txt_cancel),context.getString(R.string.confirm));
                    //禁言二次确认
                    showMuteConfirm(dialogForm,userId);
                }else {
                    //解禁
                    roomPresenter.muteUserChat(!other_user_can_chat,userId);
                }
            }
        });

        kickOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Kicking always asks for confirmation first; the card is dismissed before the
                // confirmation dialog opens.
                DialogForm dialogForm=new DialogForm(context.getString(R.string.txt_sweet_tip),context.getString(R.string.txt_again_comfirm_kicked),context.getString(R.string.txt_cancel),context.getString(R.string.confirm));
                showKickOutConfirm(dialogForm,userId);
            }
        });

        // The charm badge needs both a positive level and a non-empty image URL. Level 5 shows as
        // "LV.5". The badges start hidden on each bind, as the reused card may show another user.
        levelLayout.setVisibility(View.GONE);
        charmFrame.setVisibility(View.GONE);
        wealthFrame.setVisibility(View.GONE);
        if (userInfo.getCharm_level() > 0
                && !TextUtils.isEmpty(userInfo.getCharm_level_image())
                && !userInfo.getCharm_level_image().equals("")) {

            // Either badge alone makes the shared level layout visible, and the wealth check below
            // works the same way independently, so a user may show charm only, wealth only, both
            // or neither.
            levelLayout.setVisibility(View.VISIBLE);
            charmFrame.setVisibility(View.VISIBLE);
            ImageView imgCharmBg = (ImageView) charmFrame
                    .findViewById(R.id.img_charm_bg);
            charmLevelText.setText("LV." + userInfo.getCharm_level());
            imagePresenter.loadImage(userInfo.getCharm_level_image(),
                    imgCharmBg);
        }
        // 判断是否有财富等级/并且等级图标不为空
        if (userInfo.getWealth_level() > 0
                && !TextUtils.isEmpty(userInfo.getWealth_level_image())
                && !userInfo.getWealth_level_image().equals("")) {
            levelLayout.setVisibility(View.VISIBLE);
            wealthFrame.setVisibility(View.VISIBLE);
            ImageView imgWealthBg = (ImageView) wealthFrame
                    .findViewById(R.id.img_wealth_bg);
            wealthLevelText.setText("LV." + userInfo.getWealth_level());
            imagePresenter.loadImage(userInfo.getWealth_level_image(),
                    imgWealthBg);
        }
        // 判断角色标识
        if (userInfo.getUser_role() == 0) {
            rolesImage.setVisibility(View.GONE);
        } else  if (userInfo.getUser_role() == 1) {
            // Roles 1 and 2 each choose one of two images by sex (0 gets the first image). Any
            // other non-zero role leaves the role icon's visibility and image as the previous bind
            // set them.
            rolesImage.setVisibility(View.VISIBLE);
            if (userInfo.getSex() == 0) {
                rolesImage.setImageResource(R.drawable.img_matchmaker);
            } else {
                rolesImage.setImageResource(R.drawable.img_yuelao);
            }
        }else if (userInfo.getUser_role() == 2) {
            rolesImage.setVisibility(View.VISIBLE);
            if (userInfo.getSex() == 0) {
                rolesImage.setImageResource(R.drawable.img_matchmaker_tcl);
            } else {
                rolesImage.setImageResource(R.drawable.img_yuelao_tcl);
            }
        }

        // The follow label is set from the model here; after a follow click it is set again from
        // the request callback.
        updateFollowText(userInfo.isIs_follow());

        // Registering this object again on each bind is harmless because setOnClickListener
        // replaces the previous listener.
        bindClickListeners();

        // An empty avatar URL or nickname skips the update, so the avatar and name from the
        // previous user stay on screen.
        if (!TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
            imagePresenter.loadImageWithPlaceholder(
                    userInfo.getAvatar_small_url(), avatarImage,
                    R.drawable.img_boy_default);
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nameText.setText(userInfo.getNickname());
        }
        // 性别
        sexImage.setImageResource(userInfo.getSex() == 0 ? R.drawable.icon_sex_girl
                : R.drawable.icon_sex_boy);
        // 地区 城市 年龄 身高
        StringBuffer buffer = new StringBuffer();
        // Builds the line as city, age and height joined by "  I  ". Example: city "X", age "25",
        // height 170 gives "X  I  25" plus the age suffix string, then "  I  170cm". With no city
        // the line starts with the separator.
        if (!TextUtils.isEmpty(userInfo.getCity_name())) {
            buffer.append(userInfo.getCity_name());
        }
        // A non-numeric age such as "abc" throws NumberFormatException, which is caught and
        // logged; the age is then left out and the height is still added.
        try {
            if (!TextUtils.isEmpty(userInfo.getAge())
                    && Integer.parseInt(userInfo.getAge()) > 0) {
                buffer.append("  I  ");
                buffer.append(userInfo.getAge()
                        + context.getString(R.string.at_the_age_of));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A height of zero or less is left out.
        if (userInfo.getHeight() > 0) {
            buffer.append("  I  ");
            buffer.append(userInfo.getHeight() + "cm");
        }
        contentText.setText(buffer.toString());
        // 头像
        if (!TextUtils.isEmpty(userInfo.getGuard_me_avatar_url())) {
            // With a guard avatar URL the avatar is loaded over one background; without one the
            // avatar is hidden and a different background is used.
            guardMeAvatar.setVisibility(View.VISIBLE);
            guardMeBgImage.setImageResource(R.drawable.img_guard_avatar_bg_2);
            imagePresenter.loadImageWithPlaceholder(userInfo.getGuard_me_avatar_url(), guardMeAvatar,
                    R.drawable.avatar_default_round);
        } else {
            guardMeAvatar.setVisibility(View.GONE);
            guardMeBgImage.setImageResource(R.drawable.img_guard);
        }

        // 判断情侣名字背景
        if (!TextUtils.isEmpty(userInfo.getCoupler())) {

            // A coupler name shows the couple badge. Names longer than 3 characters are cut to
            // their first 2 plus "..": "ABCD" becomes "AB..", while "ABC" shows whole.
            cpBgImage.setVisibility(View.VISIBLE);
            cpAvatarImage.setVisibility(View.VISIBLE);
            cpNameText.setVisibility(View.VISIBLE);
            cpAvatarImage.setImageResource(R.drawable.img_cp_avatar_bg);
            cpNameText.setBackgroundResource(R.drawable.img_cp_bottom_bg);
            if (userInfo.getCoupler().length()>3) {
                cpNameText.setText("“" + userInfo.getCoupler().substring(0, 2) + "..”的情侣");
            }else {
                cpNameText.setText("“" + userInfo.getCoupler()+ "”的情侣");
            }
        } else {
            // Without a coupler, the same avatar and name views show the "my guard" badge instead,
            // with other backgrounds; the name text keeps whatever it was last set to.
            cpBgImage.setVisibility(View.GONE);
            // 判断是否是我的守护
            if (userInfo.isMy_guard()) {
                cpAvatarImage.setVisibility(View.VISIBLE);
                cpNameText.setVisibility(View.VISIBLE);
                cpAvatarImage.setImageResource(R.drawable.img_guard_avatar_bg_1);
                cpNameText
                        .setBackgroundResource(R.drawable.img_guard_avatar_bottom_1);
            } else {
                cpAvatarImage.setVisibility(View.GONE);
                cpNameText.setVisibility(View.GONE);
            }
        }

        // The second report button is shown only when the target is the host or seated and the
        // presenter's isRequesting() returns true.
        boolean isOwner=(userInfo.getId() == roomPresenter.getHostUserId()||roomPresenter.isUserOnSeat(userInfo.getId()));
        if (isOwner){
            if (roomPresenter.isRequesting()){
                yellowReportText.setVisibility(View.VISIBLE);
            }else {
                yellowReportText.setVisibility(View.GONE);
            }
        }else {
            yellowReportText.setVisibility(View.GONE);
        }

        // Angel types 1 to 3 each pick an image. A type above 3 makes the view visible but keeps
        // the image from the previous bind.
        if (userInfo.getAngel_type() > 0){
            angelHeadImage.setVisibility(View.VISIBLE);
            switch (userInfo.getAngel_type()){
                case 1:
                    angelHeadImage.setImageResource(R.drawable.img_angel_head_two);
                    break;
                case 2:
                    angelHeadImage.setImageResource(R.drawable.img_angel_head_four);
                    break;
                case 3:
                    angelHeadImage.setImageResource(R.drawable.img_angel_head_six);
                    break;
            }
        }else {
            angelHeadImage.setVisibility(View.GONE);
        }

        // Rebinding while the card is open refreshes it in place, and a null dialog after
        // release() skips showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The confirm (right) button kicks the user; the cancel (left) button does nothing.
     */
    private void showKickOutConfirm(DialogForm dialogForm, final int userId) {
        BaseDialog.getInstance().showRoomDialogChecked(context, dialogForm, new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                roomPresenter.kickUser(userId);
            }
        });
    }

    private void showMuteConfirm(DialogForm dialogForm, final int userId) {
        BaseDialog.getInstance().showRoomDialogChecked(context, dialogForm, new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                // Confirming always mutes, by sending false as the can-chat flag.
                roomPresenter.muteUserChat(false,userId);
            }
        });
    }

    /**
     * All of these route to onClick below, which tells them apart by view id.
     */
    private void bindClickListeners() {
        reportText.setOnClickListener(this);
        yellowReportText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        mainText.setOnClickListener(this);
        atText.setOnClickListener(this);
        sendMessageText.setOnClickListener(this);
        addFriendText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        sendGiftText.setOnClickListener(this);
        guardMeFrame.setOnClickListener(this);
        blindDateText.setOnClickListener(this);
    }

    /**
     * Every branch ends by dismissing the card if it is still showing, so each tap closes it. A
     * tap on a view with none of the listed ids only closes it.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.txt_report) {
            //举报
            roomPresenter.getAppController().getFunctionRouter().openWeex("url://m/complaints?user_id="+userInfo.getId());

        } else if (i == R.id.tv_yellow_report) {
            // Hands the id to the reportUser hook, then dismisses here as well; the final check
            // below then finds the card already closed.
            reportUser(userInfo.getId());
            if (dialog != null) {
                dialog.dismiss();
            }

        } else if (i == R.id.txt_follow) {

            // A followed user takes the first request and an unfollowed user takes the second.
            // Each callback changes the label and calls onFollowChanged only when the result
            // reports no error; a failed request leaves both unchanged.
            if (userInfo.isIs_follow()) {//判断是否关注
                roomPresenter.fetchUserStatus(String.valueOf(userInfo.getId()), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP generalResultP = (GeneralResultP) object;
                        onFollowResult(generalResultP);
                    }

                    public void onFollowResult(GeneralResultP generalResultP) {
                        if (generalResultP.isErrorNone()) {
                            // Flips the label against the stored follow flag, which is not itself
                            // updated, and reports false to the subclass.
                            updateFollowText(!userInfo.isIs_follow());
                            onFollowChanged(false);
                        }
                    }
                });
            } else {
                roomPresenter.queryRoomStatus(String.valueOf(userInfo.getId()), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP generalResultP = (GeneralResultP) object;
                        onFollowResult(generalResultP);
                    }

                    public void onFollowResult(GeneralResultP generalResultP) {
                        if (generalResultP.isErrorNone()) {
                            // Sets the label from the stored flag as it is, and reports true to
                            // the subclass.
                            updateFollowText(userInfo.isIs_follow());
                            onFollowChanged(true);

                        }
                    }
                });
            }
            // The card is cancelled before the request returns, so the callbacks update a hidden
            // card's label.
            dialog.cancel();

        } else if (i == R.id.txt_main || i == R.id.civ_user_avatar) {
            // The name text and the avatar open the same profile screen.
            BaseControllerFactory.getController().gotoOtherDetails(userInfo.getId(), 0);

        } else if (i == R.id.txt_aite_user) {
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                // Passes "@nickname " with a trailing space to the onAtUser hook; with no nickname
                // nothing is inserted, but the card still closes.
                insertAtText("@" + userInfo.getNickname() + " ");
            }

        } else if (i == R.id.txt_send_message) {//私信
            // Starts a chat with the user's nickname, small avatar, id as text and chat id; the
            // result callback does nothing.
            BaseControllerFactory.getController().gotoChat(userInfo.getNickname(), userInfo.getAvatar_small_url(), String.valueOf(userInfo.getId()), userInfo.getEmchat_id(), new HttpListenerForChat() {
                @Override
                public void onResult() {

                }
            });
        } else if (i == R.id.txt_send_gift) {//送礼
            // Gift and add-friend both call the same presenter method with the user's id and
            // false.
            roomPresenter.updateSeatState(userInfo.getId(), false);

        } else if (i == R.id.fl_guard_me) {//守护榜
            BaseControllerFactory.getController().goToGuardRanking(userInfo.getId());

        } else if (i == R.id.txt_add_friend) {//添加好友

            roomPresenter.updateSeatState(userInfo.getId(), false);

        } else if (i == R.id.txt_invite_blind_date) {


            // Sends the viewer's id and the target's id, in that order, taken from the presenter's
            // current user.
            BaseControllerFactory.getController().invitedBlindDate(roomPresenter.getCurrentUser().getId(), userInfo.getId());

        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * True shows the "unfollowed" string; false shows the "attention" string with a leading "+".
     */
    void updateFollowText(boolean isFollow) {
        followText.setText(isFollow ? context.getString(R.string.unfollowed)
                : ("+" + context.getString(R.string.attention)));
    }

    /**
     * Drops the dialog reference; later binds then fill the views but skip showing, since the show
     * step checks for null.
     */
    public void release() {
        dialog = null;
    }

    /**
     * Shows the card for a user; the flag is whether the viewer is the host (seat actions shown).
     */
    public void show(UserBasicInfo userInfo, boolean isHost) {
        // Passes its flag straight through as bindUserInfo's second argument.
        bindUserInfo(userInfo, isHost);
    }

    /**
     * The room's live type; type 4 hides mute and kick for seated users.
     */
    public void setLiveType(int liveType) {
        // Only stores the value; it takes effect on the next bind.
        setMode(liveType);
    }

    /**
     * Each of these protected wrappers forwards to its matching hook below, so a subclass can
     * override either layer.
     */
    protected void insertAtText(String atText) {
        onAtUser(atText);
    }

    /**
     * Called after a successful follow request, with false from the followed branch and true from
     * the other.
     */
    protected abstract void onFollowChanged(boolean isFollow);

    protected void reportUser(int userId) {
        onScreenShot(userId);
    }

    protected void inviteToSeat(int userId) {
        onInviteSeat(userId);
    }

    /**
     * Called only from the "hold down" button, with the seat id above zero and true as the last
     * argument.
     */
    protected void seatDown(int seatId, int userId, boolean isHost) {
        onSeatOperate(seatId, userId, isHost);
    }

    // Hooks for the room screens; each does nothing unless overridden.

    protected void onAtUser(String content) {
    }

    protected void onScreenShot(int userId) {
    }

    protected void onInviteSeat(int userId) {
    }

    protected void onSeatOperate(int seatId, int userId, boolean isHost) {
    }

    protected void onManageUser(int userId) {
    }

    protected void onUserAction(int userId) {
    }

    protected void onOperateUser(int userId, RequestDataCallback<GeneralResultP> callback) {
    }
}
