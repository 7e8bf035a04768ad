/*
 * Describes one room as a flat record: ids, the owner's nickname and avatars, the chat room id,
 * name, status flags, counters, timestamps with text forms, the users on seats and one separate
 * seat user. Every member is a getter or setter that reads or replaces one field, with no
 * validation, copying or cross-field logic. Several values come in pairs, such as status and
 * status_text, user_type and user_type_text, and created_at and created_at_text. The class never
 * derives one half from the other, so the code that fills it must set both.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 房间基础数据
 *
 */
public class BasicRoomB {

    private int id; // 房间ID
    private int user_id; // 用户ID
    private String user_nickname; // 用户昵称
    /**
     * Separate from user_avatar_url; the two are set and read independently, and neither falls
     * back to the other when null.
     */
    private String other_user_avatar_url; // 用户头像地址
    private String user_avatar_url;
    private String chat_room_id; // 聊天室ID
    private String name; // 派对名称
    private int product_channel_id; // 通道ID
    /**
     * A numeric code whose text form lives in status_text. setStatus does not touch status_text,
     * so the two can drift apart if only one is updated.
     */
    private int status; // 直播间状态
    /**
     * Primitive boolean, so a room whose flag was never set reads false.
     */
    private boolean lock; // 房间是否上锁
    private String last_at_text; // 状态为关闭为提示文本
    private int live_type; // 直播类型
    private String user_city_name;
    /**
     * Its text form is kept in user_type_text and is updated separately.
     */
    private int user_type; // 用户类型
    /**
     * Reads 0 until set, so an unset score looks the same as a real zero.
     */
    private int score; // 房间评分
    /**
     * Null until set. getOn_seat_users hands back the stored list itself, so adding or removing
     * entries through it changes this object's state.
     */
    private List<MatchMakerListOtherB> on_seat_users; // 麦上用户
    private int user_agreement_num;
    /**
     * Plain int paired with last_at_text; an unset value reads 0, and the text is never rebuilt
     * from it.
     */
    private int last_at;
    private String user_type_text;
    private String status_text;
    private String updated_at_text;
    private String label_image;
    /**
     * Plain int paired with updated_at_text; each is set on its own, so a changed number leaves
     * the old text in place.
     */
    private int updated_at;
    private String created_at_text;
    /**
     * Plain int paired with created_at_text; the class does no formatting between the two.
     */
    private int created_at;
    /**
     * One seat user held apart from on_seat_users. Nothing here ties the two, so this user may or
     * may not also appear in that list.
     */
    private MatchMakerListOtherB room_seat_user;//房管

    public List<MatchMakerListOtherB> getOn_seat_users() {
        return on_seat_users;
    }

    public String getLabel_image() {
        return label_image;
    }

    public void setLabel_image(String label_image) {
        this.label_image = label_image;
    }

    public void setOn_seat_users(List<MatchMakerListOtherB> on_seat_users) {
        this.on_seat_users = on_seat_users;
    }

    public MatchMakerListOtherB getRoom_seat_user() {
        return room_seat_user;
    }

    public void setRoom_seat_user(MatchMakerListOtherB room_seat_user) {
        this.room_seat_user = room_seat_user;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_type_text() {
        return user_type_text;
    }

    public void setUser_type_text(String user_type_text) {
        this.user_type_text = user_type_text;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public String getUser_city_name() {
        return user_city_name;
    }

    public void setUser_city_name(String user_city_name) {
        this.user_city_name = user_city_name;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public String getOther_user_avatar_url() {
        return other_user_avatar_url;
    }

    public void setOther_user_avatar_url(String other_user_avatar_url) {
        this.other_user_avatar_url = other_user_avatar_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProduct_channel_id() {
        return product_channel_id;
    }

    public void setProduct_channel_id(int product_channel_id) {
        this.product_channel_id = product_channel_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public int getUser_agreement_num() {
        return user_agreement_num;
    }

    public void setUser_agreement_num(int user_agreement_num) {
        this.user_agreement_num = user_agreement_num;
    }

    public String getLast_at_text() {
        return last_at_text;
    }

    public void setLast_at_text(String last_at_text) {
        this.last_at_text = last_at_text;
    }

    public int getLast_at() {
        return last_at;
    }

    public void setLast_at(int last_at) {
        this.last_at = last_at;
    }

    public String getUpdated_at_text() {
        return updated_at_text;
    }

    public void setUpdated_at_text(String updated_at_text) {
        this.updated_at_text = updated_at_text;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    /**
     * Declared after the accessors above but stored like the others. It is a String, so callers
     * receive text, or null if unset, and must parse it themselves if they need a number.
     */
    private String user_num;

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }
}
