/*
 * Holds one gift record as flat fields in three groups (the gift, its sender and its receiver)
 * plus emchat_id, all behind getters and setters with no checks. Ints read 0 and strings null
 * until set, so an absent id and an id of 0 look the same.
 */
package com.app.model.protocol.bean;

/**
 * A gift sent or received: the gift, the sender and the receiver.
 */
public class GiftListB {
    private String gift_name;
    /**
     * Count and time are ints; created_at holds the time as a 32-bit value exactly as set, with no
     * conversion here.
     */
    private int gift_num;
    private String image_small_url;
    private int created_at;
    /**
     * Sender group: id, nickname and small avatar.
     */
    private int sender_id;
    private String sender_nickname;
    private String sender_avatar_small_url;
    /**
     * Receiver group, with the same three parts as the sender's, so the two users are told apart
     * only by field prefix.
     */
    private int user_id;
    private String user_nickname;
    private String user_avatar_small_url;
    /**
     * Stands outside both groups; nothing here links it to the sender or the receiver.
     */
    private String emchat_id;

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

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public String getSender_avatar_small_url() {
        return sender_avatar_small_url;
    }

    public void setSender_avatar_small_url(String sender_avatar_small_url) {
        this.sender_avatar_small_url = sender_avatar_small_url;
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

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }
}
