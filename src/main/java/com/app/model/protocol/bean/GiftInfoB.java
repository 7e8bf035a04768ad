/*
 * Describes one gift as a flat record. It holds identity, cost, display images, animation and
 * music resources, listing position and status, plus backpack fields for purchase state, count and
 * expiry. The two constants name the values render_type is expected to hold, but setRender_type
 * accepts any int and nothing checks it. Every other member is a getter or setter over a single
 * field, with no derived values.
 */
package com.app.model.protocol.bean;

/**
 * 礼物基础信息类
 *
 */
public class GiftInfoB {
    /**
     * Compare getRender_type() against these constants rather than against bare numbers. Any other
     * stored value matches neither and passes through unchanged.
     */
    public final static int GIFT_TYPE_GIF = 1; // 动图
    public final static int GIFT_TYPE_SVGA = 2; // svga动画

    //是否是vip专属
    private int is_vip_car;

    private String name;
    /**
     * Distinct from gift_id below. The class never copies one into the other, so code that needs
     * the gift's own identity must read the right field.
     */
    private int id; // id号
    /**
     * Plain int with its display form kept separately in amount_text; setAmount does not update
     * that text.
     */
    private int amount; // 魔石消耗
    private String amount_text; // 魔石文本描述
    private String image_small_url; // 小头像图地址
    private String image_big_url; // 大头像图地址
    /**
     * number and num are two unrelated int fields despite their similar names, and setting one
     * never changes the other.
     */
    private int number; // 显示数量
    private int show_rank; // 显示的位置
    private String svga_image_name; // 动图名称
    private int render_type; // 礼物类型；1礼物动图，2礼物svga动画
    private String svga_image_url; // 礼物svga动画地址
    private String music_url; // 音乐地址
    /**
     * Any int is accepted, including values outside the two described in the comment, and an unset
     * status reads 0.
     */
    private int status; //1上架，2下架
    /**
     * Exposed as isIs_expired because the accessor adds the is prefix to a field name that already
     * has one. The flag is stored on its own and is not recomputed from expire_day.
     */
    private boolean is_expired; // 是否过期
    private int expire_day; // 过期天数
    private String image_url; // 礼物图片地址
    /**
     * Primitive boolean, so it reads false until setBuy_status is called.
     */
    private boolean buy_status; // 背包中购买状态，true=已购买
    private int num; // 礼物数量
    private int gift_id; // 礼物Id，有过期时间二级id就为返回的，gift_id为礼物id
    /**
     * Separate from expire_day; each is set on its own and neither is derived from the other here.
     */
    private int gift_expire_day; // 消息过期时间

    public int getIs_vip_car() {
        return is_vip_car;
    }

    public void setIs_vip_car(int is_vip_car) {
        this.is_vip_car = is_vip_car;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public int getRender_type() {
        return render_type;
    }

    public void setRender_type(int render_type) {
        this.render_type = render_type;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setBuy_status(boolean buy_status) {
        this.buy_status = buy_status;
    }

    public boolean isBuy_status() {
        return buy_status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public boolean isIs_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGift_expire_day() {
        return gift_expire_day;
    }

    public void setGift_expire_day(int gift_expire_day) {
        this.gift_expire_day = gift_expire_day;
    }
}
