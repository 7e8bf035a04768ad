/*
 * Describes a car item owned by a user, with static, small, big and animated image URLs, an SVGA
 * file name and download URL, render and show settings, and status, price, count and expiry data.
 * All fields are private with plain accessors. Nothing is computed or validated, so expiry and
 * status are only what a setter last stored.
 */
package com.app.liveroomwidget.model.bean;

/**
 * 用户车辆bean
 */
public class UserCarInfoB {

    /**
     * 图片静态
     */
    private String image_url;
    /**
     * 小图
     */
    private String image_small_url;
    /**
     * 大图
     */
    private String image_big_url;
    /**
     * 图片动态图
     */
    private String dynamic_image_url;
    /**
     * SVGA图片名
     */
    private String svga_image_name;
    /**
     * 渲染方式
     */
    private String render_type;
    /**
     * SVGA图片下载地址
     */
    private String svga_image_url;
    /**
     * 显示方式
     */
    private String show_rank;
    /**
     * 状态
     */
    private int status;
    /**
     * 过期时间
     */
    private int expire_time;
    /**
     * 礼物类型
     */
    private int gift_type;
    /**
     * 飘屏公告内容
     */
    private String notice_content;
    /**
     * 礼物个数
     */
    private int num;
    /**
     * 购买总额
     */
    private int amount;
    /**
     * 有效天数
     */
    private int expire_day;
    /**
     * 是否过期
     */
    private boolean is_expired;

    /**
     * The four image URLs are independent, and no getter falls back to another when one is null.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    /**
     * svga_image_name and svga_image_url are set separately, so nothing here ensures the name
     * matches the file at the URL.
     */
    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    /**
     * render_type and show_rank are free Strings rather than constants, so any value is accepted.
     */
    public String getRender_type() {
        return render_type;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public String getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(String show_rank) {
        this.show_rank = show_rank;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * expire_time, expire_day and is_expired are three separate fields. is_expired is never
     * derived from the other two, so they can disagree if only some are set.
     */
    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    /**
     * num and amount are separate ints. amount is not computed from num here, and both read 0 when
     * unset.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    /**
     * The is prefix plus the full field name gives the getter name isIs_expired.
     */
    public boolean isIs_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }
}
