/*
 * Pairs a receiver id with the seat's flower count, plus user_friend_relative and friend_gift_msg,
 * as four fields behind getters and setters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A gift receiver on a seat and the flowers the seat has. Serializable because GiftNotifyB
 * holds it.
 */
public class SeatFlowerNumB implements Serializable {
    private int id;
    private int flower_num;
    /**
     * An int stored as given; no meaning for its values is defined in this class.
     */
    private int user_friend_relative;
    /**
     * Free text that stays null until set.
     */
    private String friend_gift_msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public int getUser_friend_relative() {
        return user_friend_relative;
    }

    public void setUser_friend_relative(int user_friend_relative) {
        this.user_friend_relative = user_friend_relative;
    }

    public String getFriend_gift_msg() {
        return friend_gift_msg;
    }

    public void setFriend_gift_msg(String friend_gift_msg) {
        this.friend_gift_msg = friend_gift_msg;
    }
}
