/*
 * Contract between the live-room logic and a room screen, covering ranks, user and seat lists,
 * notices, exits, seat applications, gifts, messages and activities. The abstract methods must be
 * implemented. The default methods are a second set of callbacks under other names, and all of
 * them are no-ops except getSelfInfo, getRoomSeats and getSeatDataList, which forward to
 * getCurrentUser and getRoomSeatData. The static cardOf turns a UserSimpleP into a new
 * UserBasicInfo.
 */
package com.app.liveroomwidget.iview;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.model.bean.RoomActivitysB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public interface ILiveRoomView extends IView {

    void showLiveRank(LiveRankP models);


    void showUserInfo(UserBasicInfo userBasicInfo);

    void showNotice3(String text, String btnTxt);

    void updateNotice(String text, String btnTxt);

    public void updateUserNum(int user_num);

    public void updateSeatStatus(int isup);

    /**
     * 显示基本结果
     *
     * @param p
     */
    void showBaseResult(BaseProtocol p);

    /**
     * Pairs with showBaseResult in the same way that updateRoomExit pairs with showRoomExit and
     * updateNotice with showNotice3; the interface sets no rule for which method of a pair a
     * caller uses.
     */
    void updateBaseResult(BaseProtocol p);

    void showRoomUsers(List<LiveRoomUserB> list, boolean clean);

    void showRoomExit(RoomExitP exitLiveRoomModel);
    void updateRoomExit(RoomExitP exitLiveRoomModel);

    void showApplyUpUsers(List<ApplyUpUserB> list);

    void showSimpleResult(SimpleResultP result);

    void showToast2(String text);
    /**
     * 显示送礼
     *
     * @param p
     */
    void showGivingGift(GivingGiftP p);


    void handleLiveMessage(LiveMessage ext);

    void showUserSimple(UserSimpleP userSimpleP);
    /**
     * The Object argument is untyped, so an implementation must check or cast it before use.
     */
    void showUserSimpleFor(Object obj, UserSimpleP userSimpleP);

    void showUserInfoAt(UserBasicInfo userBasicInfo, int channelNum2);

    void showErrorMessage(String string);

    void showSeatCheck(CheckSeatInfoP checkSeatInfoP);

    void clearRoom();

    UserBasicInfo getCurrentUser();

    void refreshRoom();

    void closeRoom();

    /**
     * Also the source for getRoomSeats and getSeatDataList, which return its result without
     * copying.
     */
    List<RoomSeatData> getRoomSeatData();

    void showAngelBirthday(AngleBirthdayP userid);
    void showRoomActivities(RoomActivitysP p);

    /** The current user's unread message count (only called when above 0). */
    default void showUnreadNum(int count) {
    }

    // ---- Callbacks under the names the room screens implement; each does nothing by default ----

    default UserBasicInfo getSelfInfo() {
        // Forwards here so that a screen implementing only getCurrentUser still answers under this
        // name.
        return getCurrentUser();
    }

    default List<RoomSeatData> getRoomSeats() {
        return getRoomSeatData();
    }

    default List<RoomSeatData> getSeatDataList() {
        return getRoomSeatData();
    }

    /** The room's messaging channel is joined. */
    default void onJoinRoomSuccess() {
    }

    /** A room message from any transport. */
    default void onLiveMessage(LiveMessage message) {
    }

    /**
     * exitRoomSuccess, onRoomExit and liveEnded take the same RoomExitP as showRoomExit but do
     * nothing by default; a screen must override whichever one is called, or that exit goes
     * unhandled.
     */
    default void exitRoomSuccess(RoomExitP exitLiveRoomModel) {
    }

    default void onRoomExit(RoomExitP exitLiveRoomModel) {
    }

    default void liveEnded(RoomExitP exitLiveRoomModel) {
    }

    default void roomClosed(BaseProtocol baseProtocol) {
    }

    /**
     * applyUpUserList and showSeatApplyList ignore the list by default, unlike the abstract
     * showApplyUpUsers, which every screen must handle.
     */
    default void applyUpUserList(List<ApplyUpUserB> list) {
    }

    default void showSeatApplyList(List<ApplyUpUserB> list) {
    }

    /**
     * Only applyUpSuccess gets the server result; onApplyUpSeat, cancelApplyUp and onCancelUpSeat
     * carry no data.
     */
    default void applyUpSuccess(SimpleResultP result) {
    }

    default void onApplyUpSeat() {
    }

    default void cancelApplyUp() {
    }

    default void onCancelUpSeat() {
    }

    default void showUserCard(UserBasicInfo userBasicInfo) {
    }

    default void showEditProfile(UserSimpleP userSimpleP) {
    }

    default void showPayDialog(String url) {
    }

    default void showRechargeDialog(String url) {
    }

    /**
     * givingGiftSuccess and onGiftSent mirror the abstract showGivingGift and take the same
     * GivingGiftP.
     */
    default void givingGiftSuccess(GivingGiftP p) {
    }

    default void onGiftSent(GivingGiftP p) {
    }

    default void roomActivitySuccess(RoomActivitysP p) {
    }

    default void showActivityBanners(List<RoomActivitysB> activities) {
    }

    default void liveRankSuccess(LiveRankP p) {
    }

    /**
     * The boolean is named isReset here, isAddFirst in onRoomUsers and clean in showRoomUsers; the
     * interface does not define what true means.
     */
    default void roomUserListSuccess(List<LiveRoomUserB> list, boolean isReset) {
    }

    default void onRoomUsers(List<LiveRoomUserB> list, boolean isAddFirst) {
    }

    default void onOperationResult(BaseProtocol baseProtocol) {
    }

    default void openGiftPopup(int seatId) {
    }

    default void showMessageCount(int count) {
    }

    /** A chat line typed in the input dialog; the callback gets the server's answer. */
    default void onSendTopicMessage(String content, String prompt, RequestDataCallback<SimpleResultP> callback) {
    }

    /**
     * Its callback expects a GeneralResultP rather than a SimpleResultP. Neither send method calls
     * its callback by default, so a caller waiting for the answer gets none unless the screen
     * overrides the method.
     */
    default void onSendTopMsg(String content, String prompt, RequestDataCallback<GeneralResultP> callback) {
    }

    /** A user joined the room's chat room. */
    default void onMemberJoined(String chatRoomId, String userName) {
    }

    /** A user left the room's chat room. */
    default void onMemberLeft(String chatRoomId, String userName) {
    }

    /** A user's card as the room's card shows it. */
    static UserBasicInfo cardOf(UserSimpleP p) {
        // Builds a new object, so later changes to the card's fields never write back into p; a
        // null p throws NullPointerException at the first getter.
        UserBasicInfo info = new UserBasicInfo();
        info.setId(p.getId());
        // The same id goes into both id and user_id, so code reading either field sees it.
        info.setUser_id(p.getId());
        info.setNickname(p.getNickname());
        info.setAvatar_small_url(p.getAvatar_small_url());
        info.setAvatar_60x60_url(p.getAvatar_60x60_url());
        info.setAge(p.getAge());
        info.setSex(p.getSex());
        info.setHeight(p.getHeight());
        info.setProvince_name(p.getProvince_name());
        info.setCity_name(p.getCity_name());
        info.setEmchat_id(p.getEmchat_id());
        info.setVip_status(p.getVip_status());
        info.setCharm_level(p.getCharm_level());
        info.setWealth_level(p.getWealth_level());
        info.setCharm_level_image(p.getCharm_level_image_url());
        info.setWealth_level_image(p.getWealth_level_image_url());
        info.setIs_follow(p.isIs_follow());
        info.setOther_user_can_chat(p.isOther_user_can_chat());
        info.setUser_friend_relative(p.getUser_friend_relative());
        info.setCurrent_room_seat_id(p.getCurrent_room_seat_id());
        return info;
    }
}
