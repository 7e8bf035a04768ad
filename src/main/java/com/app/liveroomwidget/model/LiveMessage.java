/*
 * Room message that the room screen receives through handleLiveMessage or onLiveMessage. It holds
 * an action string plus whatever fields that action needs, such as user info, a rank list, gift
 * and emoji data, seat and exit details, couple and topic data, and counters. Every field is
 * optional and holds null, 0 or false when absent, so a reader should branch on action before
 * trusting any other field. As the class is Serializable, each field type it holds must be
 * serializable for the whole message to serialize.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveRankB;

import java.io.Serializable;
import java.util.List;

public class LiveMessage implements Serializable {


    /**
     * Selects what the message means; it is null after the no-arg constructor and is set by the
     * one-arg constructor or by setAction.
     */
    private String action;
    /**
     * user_info and coupler are both UserBasicInfo; their setters and getters share the stored
     * object with the caller.
     */
    private UserBasicInfo user_info;
    /**
     * Stored and returned as the same list object, so changes made by the sender or by a reader
     * are seen by both.
     */
    private List<LiveRankB> current_live_user_rank;
    /**
     * An int, so 0 is both a possible value and what an absent field gives; this class cannot tell
     * the two apart.
     */
    private int down_by_host;
    /**
     * Has a getter but no setter, so only reflection-based deserialization can fill it; code that
     * builds a message in Java cannot set it.
     */
    private int bind_type;
    /**
     * Bind payload of the BindLoverP type that IBindLoverView.showBindLover also takes.
     */
    private BindLoverP model;

    /**
     * Transport tag strings; this class never stores them in any field or compares anything
     * against them.
     */
    public static final String CHANNEL_RTM = "agora_rtm";
    public static final String CHANNEL_HX = "emchat";
    public static final String CHANNEL_SERVICE_PUSH = "service_push";

    /**
     * Room user count as an int, which is 0 when the message omits it.
     */
    private int user_num;

    private int live_type;
    private String notify_type;


    /**
     * channel_name and g_notify_channel are separate strings; nothing here keeps them equal.
     */
    private String channel_name;
    private String g_notify_channel;
    private int expire_time;
    private String content;
    private String gift_image_small_url;

    private String gift_name;
    private String client_url;
    /**
     * Has the same name and boolean type as in LiveSeatInfo and defaults to false.
     */
    private boolean is_show_evaluate;
    private int room_seat_id;
    /**
     * Carries a RoomExitP, the type the exit callbacks take, so an exit message can hand over the
     * exit data whole.
     */
    private RoomExitP exitLiveRoomModel;


    /**
     * 贡献榜任务倒计时时间
     */
    public long send_timer;
    /**
     * setGift names its parameter giftContentModel but assigns this field, storing the reference
     * without copying.
     */
    private GiftNotifyB gift;
    private String btn_text;
    private int user_type;
    private int angel_type;
    private int medal_type;//勋章类型(0:无勋章 1:黑名单 2:黑名单永久)
    private String medal_user_name;
    /**
     * An int ormosia amount, like use_ormosia and up_seat_ormosia in LiveRoomInfoP, whereas that
     * class's video_ormosia is a String.
     */
    private int need_ormosia;
    private int room_id;
    private String sender_avatar_url;//送礼用户的头像,用于动画效果展示,原生专用
    private String receiver_avatar_url;//接收者头像地址,原生专用
    /**
     * The same EmojiB bean type that EmojiP lists.
     */
    private EmojiB face_info;
    private int set_groud_changed;
    private UserBasicInfo coupler;//情侣信息
    //删除用户id
    private int down_user_id;
    private String common_message;
    /**
     * TopicMessage payload, which stays null unless the sender set it.
     */
    private TopicMessage topic_msg;
    //禁言权限 0:未权限，1:有权限
    private int mute_result;
    /**
     * execute_command, mute_result and down_user_id are ints, so each reads 0 when the message
     * lacks it.
     */
    private int execute_command;
    /**
     * Independent of user_info; this class never syncs user_id with the id held inside user_info.
     */
    private int user_id;

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public List<LiveRankB> getCurrent_live_user_rank() {
        return current_live_user_rank;
    }

    public int getExecute_command() {
        return execute_command;
    }

    public void setExecute_command(int execute_command) {
        this.execute_command = execute_command;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setCurrent_live_user_rank(List<LiveRankB> current_live_user_rank) {
        this.current_live_user_rank = current_live_user_rank;
    }

    public String getSender_avatar_url() {
        return sender_avatar_url;
    }

    public void setSender_avatar_url(String sender_avatar_url) {
        this.sender_avatar_url = sender_avatar_url;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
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

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public UserBasicInfo getCoupler() {
        return coupler;
    }

    public void setCoupler(UserBasicInfo coupler) {
        this.coupler = coupler;
    }

    public int getBind_type() {
        return bind_type;
    }

    public BindLoverP getModel() {
        return model;
    }

    public void setModel(BindLoverP model) {
        this.model = model;
    }

    public String getG_notify_channel() {
        return g_notify_channel;
    }

    public void setG_notify_channel(String g_notify_channel) {
        this.g_notify_channel = g_notify_channel;
    }

    public RoomExitP getExitLiveRoomModel() {
        return exitLiveRoomModel;
    }

    public void setExitLiveRoomModel(RoomExitP exitLiveRoomModel) {
        this.exitLiveRoomModel = exitLiveRoomModel;
    }

    public int getNeed_ormosia() {
        return need_ormosia;
    }

    public void setNeed_ormosia(int need_ormosia) {
        this.need_ormosia = need_ormosia;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public boolean isIs_show_evaluate() {
        return is_show_evaluate;
    }

    public void setIs_show_evaluate(boolean is_show_evaluate) {
        this.is_show_evaluate = is_show_evaluate;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGift_image_small_url() {
        return gift_image_small_url;
    }

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public EmojiB getFace_info() {
        return face_info;
    }

    public void setFace_info(EmojiB face_info) {
        this.face_info = face_info;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setSet_groud_changed(int set_groud_changed) {
        this.set_groud_changed = set_groud_changed;
    }

    public int getSet_groud_changed() {
        return set_groud_changed;
    }

    public void setCommon_message(String common_message) {
        this.common_message = common_message;
    }

    public String getCommon_message() {
        return common_message;
    }

    public int getDown_user_id() {
        return down_user_id;
    }

    public void setDown_user_id(int down_user_id) {
        this.down_user_id = down_user_id;
    }

    public void setMute_result(int mute_result) {
        this.mute_result = mute_result;
    }

    public int getMute_result() {
        return mute_result;
    }

    public TopicMessage getTopic_msg() {
        return topic_msg;
    }

    public void setTopic_msg(TopicMessage topic_msg) {
        this.topic_msg = topic_msg;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Leaves every field, action included, at its Java default.
     */
    public LiveMessage() {
    }

    /**
     * Sets only action; every other field stays at its default until its setter runs.
     */
    public LiveMessage(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public UserBasicInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBasicInfo user_info) {
        this.user_info = user_info;
    }

    public void setDown_by_host(int down_by_host) {
        this.down_by_host = down_by_host;
    }

    public int getDown_by_host() {
        return down_by_host;
    }

    public GiftNotifyB getGift() {
        return gift;
    }

    public void setGift(GiftNotifyB giftContentModel) {
        this.gift = giftContentModel;
    }
}
