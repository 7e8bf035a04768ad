/*
 * Carries one pushed message as a flat set of optional fields, any of which may be absent.
 * Parcelable is built on JSON: writeToParcel stores the whole object as one string and CREATOR
 * parses that string back into a new instance, so the getter and setter pairs decide what survives
 * being handed on in an intent.
 */
package com.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveRankB;

import java.util.List;

/**
 * A message pushed over the web socket or the push channel; action names what it is.
 * Handed on in intents as a Parcelable, written as its JSON.
 */
public class WebSocketMsgForm extends BaseProtocol implements Parcelable {
    /**
     * No initial value, so it stays null when the JSON has no action key.
     */
    private String action;
    // callers compare these two with "", so they start empty
    private String notify_type = "";
    private String chat_room_id = "";
    // the notice is broadcast to the whole room
    private boolean bc;
    // carries the is_self flag of showNotice
    private boolean down;
    /**
     * The int fields are 0 when their key is missing, so an absent value cannot be told apart from
     * an explicit 0.
     */
    private int sink_type;
    private int box_type;
    private int src;
    /**
     * The remaining string fields start null and stay null when absent.
     */
    private String title;
    private String content;
    private String content_type;
    private String common_message;
    private String btn_text;
    private String client_url;
    private String image_url;
    private int expire_time;
    /**
     * room_id is a number while chat_room_id is a string, the same pair of types BaseRuntimeData
     * keeps for the current room.
     */
    private int room_id;
    private int room_seat_id;
    private int live_type;
    private int user_num;
    private String channel_name;
    private String channel_key;
    private String chat_id;
    private int waiting_time;
    private int user_id;
    private int user_type;
    private String nickname;
    private int age;
    private String city_name;
    private String province_name;
    private String avatar_small_url;
    private String avatar_60x60_url;
    /**
     * Users come in two shapes: a UserSimpleP in user, and UserBasicInfo in user_info, room_owner
     * and room_seat; all of them are nested inside the same JSON string in a parcel.
     */
    private UserSimpleP user;
    private UserBasicInfo user_info;
    private UserBasicInfo room_owner;
    private UserBasicInfo room_seat;
    /**
     * gift holds a nested GiftNotifyB, while gift_id through gift_image_small_url carry gift
     * details as flat fields; either form may be filled.
     */
    private GiftNotifyB gift;
    private int gift_id;
    private String gift_name;
    private int gift_num;
    private String gift_image_small_url;
    /**
     * null when absent, so callers check it before iterating.
     */
    private List<LiveRankB> current_live_user_rank;
    private String sender_avatar_url;
    private String receiver_avatar_url;
    private String medal_user_name;
    private int medal_type;

    /**
     * The JSON key follows the accessor name, so renaming getAction or setAction changes the key
     * this field is written as or read from.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNotify_type() {
        return notify_type;
    }

    /**
     * Stores null as given, so the "" default holds only while this is never called with null.
     */
    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public boolean isBc() {
        return bc;
    }

    /**
     * isBc follows the boolean getter form that JSON bean mapping recognizes, so the key stays bc.
     */
    public void setBc(boolean bc) {
        this.bc = bc;
    }

    public boolean isDown() {
        return down;
    }

    /**
     * Same naming rule as isBc; the key stays down.
     */
    public void setDown(boolean down) {
        this.down = down;
    }

    public int getSink_type() {
        return sink_type;
    }

    public void setSink_type(int sink_type) {
        this.sink_type = sink_type;
    }

    public int getBox_type() {
        return box_type;
    }

    public void setBox_type(int box_type) {
        this.box_type = box_type;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getCommon_message() {
        return common_message;
    }

    public void setCommon_message(String common_message) {
        this.common_message = common_message;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getExpire_time() {
        return expire_time;
    }

    /**
     * Stored as received; no unit or range is checked here.
     */
    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    /**
     * Stored as received, like expire_time; no range is checked.
     */
    public void setWaiting_time(int waiting_time) {
        this.waiting_time = waiting_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }

    public UserSimpleP getUser() {
        return user;
    }

    /**
     * Keeps the reference itself; only a parcel round trip yields a separate copy.
     */
    public void setUser(UserSimpleP user) {
        this.user = user;
    }

    public UserBasicInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBasicInfo user_info) {
        this.user_info = user_info;
    }

    public UserBasicInfo getRoom_owner() {
        return room_owner;
    }

    public void setRoom_owner(UserBasicInfo room_owner) {
        this.room_owner = room_owner;
    }

    public UserBasicInfo getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(UserBasicInfo room_seat) {
        this.room_seat = room_seat;
    }

    public GiftNotifyB getGift() {
        return gift;
    }

    public void setGift(GiftNotifyB gift) {
        this.gift = gift;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getGift_image_small_url() {
        return gift_image_small_url;
    }

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }

    public List<LiveRankB> getCurrent_live_user_rank() {
        return current_live_user_rank;
    }

    /**
     * The list is kept by reference, so changes to the caller's list also change what this form
     * holds and later writes to a parcel.
     */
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

    public String getMedal_user_name() {
        return medal_user_name;
    }

    /**
     * medal_user_name and medal_type are set and read independently; nothing here requires both.
     */
    public void setMedal_user_name(String medal_user_name) {
        this.medal_user_name = medal_user_name;
    }

    public int getMedal_type() {
        return medal_type;
    }

    public void setMedal_type(int medal_type) {
        this.medal_type = medal_type;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message, nested users, gift and rank list included, goes in as one string;
        // flags are not used.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<WebSocketMsgForm> CREATOR = new Creator<WebSocketMsgForm>() {
        @Override
        public WebSocketMsgForm createFromParcel(Parcel source) {
            // Builds a new object from the string written above; keys missing from it leave the
            // initial values in place, so notify_type and chat_room_id come back as "" when they
            // were null.
            return JSON.parseObject(source.readString(), WebSocketMsgForm.class);
        }

        @Override
        public WebSocketMsgForm[] newArray(int size) {
            // Required by Parcelable; the array holds only nulls.
            return new WebSocketMsgForm[size];
        }
    };
}
