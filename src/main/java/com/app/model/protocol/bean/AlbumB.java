/*
 * Describes one album picture: its id, the owning user id, a full-size URL, four sized variants
 * and a review-status text. Each field has a plain getter and setter with no checks. Because it
 * extends Form, it also carries whatever that base class defines.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * 相册数据结构
 *
 */
public class AlbumB extends Form {

    /**
     * Reads 0 until setId is called, so an unset id cannot be told apart from a real 0 here.
     */
    private int id; // 图片id
    private int user_id; // 操作用户id
    private String image_url; // 原图
    private String image_60x60_url; // 60x60头像图
    private String image_100x100_url; // 100x100头像图
    private String image_small_url; // 大缩略图，宽400左右
    private String image_big_url; // 大图，宽720
    /**
     * This is the only field with a non-null starting value, so the getter returns this text until
     * a setter replaces it. Passing null to the setter clears it.
     */
    private String auth_status_text = "等待校验"; // 审核状态文本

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_60x60_url() {
        return image_60x60_url;
    }

    public void setImage_60x60_url(String image_60x60_url) {
        this.image_60x60_url = image_60x60_url;
    }

    public String getImage_100x100_url() {
        return image_100x100_url;
    }

    public void setImage_100x100_url(String image_100x100_url) {
        this.image_100x100_url = image_100x100_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }


}
