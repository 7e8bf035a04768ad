/*
 * Holds the state of a pairing: bind time, bind type and duration, the two users involved, a
 * status code and several text fields. It also derives two values from the stored codes. isBroken
 * reports true only when cp_status is 0, and getType maps bind_type to one of two labels.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSimpleP;

/**
 * 配对情况信息 协议类
 *
 */
public class MyCoupleP extends BaseProtocol {

    private String bind_time; // 绑定时间
    /**
     * A String id, while user and coupler are UserSimpleP objects; nothing here links this id to
     * either of them.
     */
    private String reliever_id; // 申请解除情侣对方的 ID
    private int bind_duration; // 绑定期限
    private String down_url_qrcode; // 下载地址二维码
    private int bind_type; // 绑定类型1=一见钟情，其他=天长地久
    private String card_office;
    private UserSimpleP user; // 用户
    private UserSimpleP coupler; // 情侣
    private int cp_status; // 情侣状态0-未绑定/已解绑

    public String getDown_url_qrcode() {
        return down_url_qrcode;
    }

    public void setDown_url_qrcode(String down_url_qrcode) {
        this.down_url_qrcode = down_url_qrcode;
    }

    public String getReliever_id() {
        return reliever_id;
    }

    public void setReliever_id(String reliever_id) {
        this.reliever_id = reliever_id;
    }

    /**
     * Depends only on cp_status: 0 gives true, and any other value, including negatives, gives
     * false. An object never given a status also reads 0 and therefore reports broken.
     */
    public boolean isBroken() {
        return cp_status == 0;
    }

    public String getBind_time() {
        return bind_time;
    }

    public void setBind_time(String bind_time) {
        this.bind_time = bind_time;
    }

    public int getBind_duration() {
        return bind_duration;
    }

    public void setBind_duration(int bind_duration) {
        this.bind_duration = bind_duration;
    }

    public String getCard_office() {
        return card_office;
    }

    public void setCard_office(String card_office) {
        this.card_office = card_office;
    }

    public int getCp_status() {
        return cp_status;
    }

    public void setCp_status(int cp_status) {
        this.cp_status = cp_status;
    }

    public int getBind_type() {
        return bind_type;
    }

    public void setBind_type(int bind_type) {
        this.bind_type = bind_type;
    }

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }

    public UserSimpleP getCoupler() {
        return coupler;
    }

    public void setCoupler(UserSimpleP coupler) {
        this.coupler = coupler;
    }

    /**
     * Not backed by a field despite its get prefix. Only bind_type 1 yields the first label; every
     * other value, including an unset 0 or a 2, falls through to the second label.
     */
    public String getType() {
        return bind_type == 1 ? "一见钟情" : "天长地久";
    }

}
