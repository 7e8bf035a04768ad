/*
 * A server reply with a prompt text and one suggested gift given by id, name, count and small
 * image URL; the ints read 0 and the strings null until set.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;

/**
 * The evaluation asked of a user after a date, and the gift suggested with it.
 * Serializable because LiveRoomInfoP holds it.
 */
public class EvaluationInfoP extends BaseProtocol implements Serializable {
    private String tips;
    private int gift_id;
    private String gift_name;
    private int gift_num;
    private String gift_image_small_url;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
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

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }
}
