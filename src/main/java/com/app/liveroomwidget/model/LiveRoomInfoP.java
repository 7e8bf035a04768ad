/*
 * Result describing one live room. It holds the id, name and label; lock and invitation flags;
 * user and applicant counts; the channel_name, app_id, channel_key and agora_rtm_token strings;
 * the chat room id; the owner and seat occupants; the notice; ormosia prices; and angel, medal,
 * microphone and bind state. Accessors are plain getters and setters, while isBybindLove,
 * can_screen_shot and isSameChatRoom are public fields without any. Because the class is
 * Serializable, it can only be serialized if UserBasicInfo, GiftNotifyB, EvaluationInfoP and the
 * list it holds are serializable too.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.GiftNotifyB;

import java.io.Serializable;
import java.util.List;

public class LiveRoomInfoP extends BaseProtocol implements Serializable {

    /**
     * id : 108
     * label : 1
     * name : 真心话大冒险
     * chat_room_id:聊天室ID
     * invitationBy:是否受邀进入直播间
     * user_num：用户数量
     * lock：是否上锁
     */

    private int id;
    /**
     * label is an int code; the values it takes are not defined in this class.
     */
    private int label;
    private String name;
    private boolean invitationBy;
    private String channel_name;
    private boolean lock;
    /**
     * Public with no accessors, so code reads and writes it directly; it is false until set.
     */
    public boolean isBybindLove;
    /**
     * A snapshot taken from this result; LiveMessage carries a field of the same name, and this
     * class never updates from it.
     */
    private int user_num;
    private boolean user_chat;
    private String app_id;
    /**
     * channel_key, app_id and agora_rtm_token are kept as given; this class neither checks nor
     * refreshes them.
     */
    private String channel_key;
    private boolean is_follow;//是否已关注
    private int live_type;//1视频直播，2连麦直播
    public boolean can_screen_shot;//连麦直播：1是上连麦位的用户可以截屏，0不可以截屏，主播不会收到此消息
    /**
     * Public like isBybindLove, so it is read and written directly.
     */
    public boolean isSameChatRoom = false;
    /**
     * A string id kept apart from channel_name and not derived from it here.
     */
    private String chat_room_id;
    /**
     * Seat occupants in the same UserBasicInfo shape as CheckSeatInfoP.room_seats; null when
     * absent and stored without copying.
     */
    private List<UserBasicInfo> room_seats;
    /**
     * The owner is a separate UserBasicInfo; nothing here checks that it also appears in
     * room_seats.
     */
    private UserBasicInfo room_owner;
    private String room_notice;
    private int use_ormosia;//云币
    private int up_seat_ormosia;//云币
    /**
     * The same GiftNotifyB bean type as LiveMessage.gift and AngleBirthdayP.angel_user.
     */
    private GiftNotifyB user_car_gift;
    private String agora_rtm_token;//used for agora chat token
    private int apply_user_num;//申请上麦人数
    private int angel_type;//守护天使类型:1天使0魔鬼
    private int confirm_user_id;
    /**
     * Nested EvaluationInfoP, which is null when the result has none.
     */
    private EvaluationInfoP evaluation_info;
    /**
     * A String, unlike the int use_ormosia and up_seat_ormosia, so any arithmetic on it needs
     * parsing and handling of non-numeric text.
     */
    private String video_ormosia;//举报视频奖励云币
    private int medal_type;//勋章类型(0:无勋章 1:黑名单 2:黑名单永久)
    private String medal_user_name;//勋章用户姓名
    private int microphone;//0:禁麦，1:正常
    /**
     * Kept as a free string; no parsing happens here.
     */
    private String bind_condition;
    public GiftNotifyB getUser_car_gift() {
        return user_car_gift;
    }

    public String getBind_condition() {
        return bind_condition;
    }

    public void setBind_condition(String bind_condition) {
        this.bind_condition = bind_condition;
    }

    public int getMicrophone() {
        return microphone;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }

    public int getMedal_type() {
        return medal_type;
    }

    public void setMedal_type(int medal_type) {
        this.medal_type = medal_type;
    }

    public String getMedal_user_name() {
        return medal_user_name;
    }

    public void setMedal_user_name(String medal_user_name) {
        this.medal_user_name = medal_user_name;
    }

    public String getVideo_ormosia() {
        return video_ormosia;
    }

    public void setVideo_ormosia(String video_ormosia) {
        this.video_ormosia = video_ormosia;
    }

    public EvaluationInfoP getEvaluation_info() {
        return evaluation_info;
    }

    public int getConfirm_user_id() {
        return confirm_user_id;
    }

    public void setConfirm_user_id(int confirm_user_id) {
        this.confirm_user_id = confirm_user_id;
    }

    public void setEvaluation_info(EvaluationInfoP evaluation_info) {
        this.evaluation_info = evaluation_info;
    }

    public int getUp_seat_ormosia() {
        return up_seat_ormosia;
    }

    public void setUp_seat_ormosia(int up_seat_ormosia) {
        this.up_seat_ormosia = up_seat_ormosia;
    }

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public int getApply_user_num() {
        return apply_user_num;
    }

    public void setApply_user_num(int apply_user_num) {
        this.apply_user_num = apply_user_num;
    }

    public void setUser_car_gift(GiftNotifyB user_car_gift) {
        this.user_car_gift = user_car_gift;
    }

    public void setUse_ormosia(int use_ormosia) {
        this.use_ormosia = use_ormosia;
    }

    public int getUse_ormosia() {
        return use_ormosia;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setRoom_owner(UserBasicInfo room_owner) {
        this.room_owner = room_owner;
    }

    public UserBasicInfo getRoom_owner() {
        return room_owner;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInvitationBy() {
        return invitationBy;
    }

    public void setInvitationBy(boolean invitationBy) {
        this.invitationBy = invitationBy;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }


    /**
     * Returns the stored list itself, so a caller's edits change this object's seats.
     */
    public List<UserBasicInfo> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<UserBasicInfo> room_seats) {
        this.room_seats = room_seats;
    }
}
