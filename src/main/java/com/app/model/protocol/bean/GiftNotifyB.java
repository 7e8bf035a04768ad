/*
 * Carries one gift event as a single flat object. It holds the gift's details (id, name, amount,
 * images, animation and music resources), the sender and a receiver, the count sent, a heat value,
 * display flags, and per-seat data for multi-seat sends as lists and a rank map. Apart from the
 * public allSeat field, every value goes through a plain getter and setter that store or return
 * the reference unchanged. It implements Serializable with no declared serialVersionUID, so
 * changing its fields changes the derived version. Whether an instance can actually be serialized
 * also depends on the element types held in its lists and map.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物通知信息
 *
 */
public class GiftNotifyB implements Serializable {
    /**
     * The only public field, and it has no getter or setter: code reads and writes it directly,
     * and it starts at 0.
     */
    public int allSeat;
    // 是否显示热度值
    private int display_profile;
    // 接收者用户id
    private List<Integer> receiver_ids;
    /**
     * Per-receiver seat data of the same element type as multi_seats_flower_num. The class keeps
     * the two lists independent and never fills one from the other.
     */
    private List<SeatFlowerNumB> multi_receiver;
    private String notice_content;
    /**
     * A String, while sender_id is an int, so comparing a receiver with a sender needs a
     * conversion on one side.
     */
    private String user_id; // 接收者id
    private String dynamic_image_url;
    /**
     * An int flag rather than a boolean; any value is stored as given, and an unset one reads 0.
     */
    private int is_backpack;

    public int getIs_backpack() {
        return is_backpack;
    }

    public void setIs_backpack(int is_backpack) {
        this.is_backpack = is_backpack;
    }

    /**
     * Returns the stored list itself, or null if never set, so changes made through it alter this
     * object.
     */
    public List<Integer> getReceiver_ids() {
        return receiver_ids;
    }

    public void setReceiver_ids(List<Integer> receiver_ids) {
        this.receiver_ids = receiver_ids;
    }


    /**
     * Declared as the concrete HashMap type, so setRank_list accepts only a HashMap or a subclass,
     * not another Map implementation. Each Integer key maps to a list of rank users.
     */
    private HashMap<Integer, List<FlowerRankUserB>> rank_list; // :多麦排名
    public HashMap<Integer, List<FlowerRankUserB>> getRank_list() {
        return rank_list;
    }


    /**
     * Its getter sits here, but the matching setter is declared further down as
     * setCurrent_live_user_rank.
     */
    private List<LiveRankB> current_live_user_rank; // ：本场排名
    public List<LiveRankB> getCurrent_live_user_rank() {
        return current_live_user_rank;
    }

    public List<SeatFlowerNumB> getMulti_receiver() {
        return multi_receiver;
    }

    public void setMulti_receiver(List<SeatFlowerNumB> multi_receiver) {
        this.multi_receiver = multi_receiver;
    }

    public void setCurrent_live_user_rank(List<LiveRankB> current_live_user_rank) {
        this.current_live_user_rank = current_live_user_rank;
    }

    public void setRank_list(HashMap<Integer, List<FlowerRankUserB>> rank_list) {
        this.rank_list = rank_list;
    }

    private List<SeatFlowerNumB> multi_seats_flower_num;//：多麦每个麦位各自的值;
    /**
     * A long, unlike the int counters around it, so totals above Integer.MAX_VALUE still fit
     * without overflow.
     */
    private long flower_num;//热度值
    private String name; // 礼物名称
    private int id; // 礼物ID
    /**
     * Only the numeric amount is held here; unlike GiftInfoB, there is no separate text form.
     */
    private int amount; // 礼物Amount
    private String image_url; // 礼物图片地址
    private String image_small_url; // 小头像图地址
    private String image_big_url; // 大头像图地址
    private String svga_image_name; // 动图名称
    /**
     * render_type, type and gift_type are three separate ints, and setting one never changes the
     * others.
     */
    private int render_type; // 礼物类型；1礼物动图，2礼物svga动画
    private String svga_image_url; // 礼物svga动画地址
    private String music_url; // 音乐地址
    private int display_rank; // 是否显示榜单
    private int type; // 消息类型
    private int show_rank; // 位置
    private String user_avatar_small_url; // : 接收者头像
    private String user_nickname; // : 接收者昵称
    private String sender_avatar_small_url; // : 赠送者头像
    private String sender_nickname; // : 赠送者昵称
    private int sender_id; // : 赠送者id
    /**
     * Count sent in this event; reads 0 if the setter was never called.
     */
    private int num; // : 礼物数量
    private String send_avatar_small_url;
    private String send_nickname;
    // 是否是心动礼物
    private boolean is_interest_gift;
    private int gift_type; // 礼物类型

    /**
     * Named isIs_interest_gift because the boolean field already starts with is; it returns false
     * until set.
     */
    public boolean isIs_interest_gift() {
        return is_interest_gift;
    }

    public void setIs_interest_gift(boolean is_interest_gift) {
        this.is_interest_gift = is_interest_gift;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public List<SeatFlowerNumB> getMulti_seats_flower_num() {
        return multi_seats_flower_num;
    }

    public void setMulti_seats_flower_num(List<SeatFlowerNumB> multi_seats_flower_num) {
        this.multi_seats_flower_num = multi_seats_flower_num;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public int getDisplay_profile() {
        return display_profile;
    }

    public void setDisplay_profile(int display_profile) {
        this.display_profile = display_profile;
    }

    public void setFlower_num(long flower_num) {
        this.flower_num = flower_num;
    }

    public long getFlower_num() {
        return flower_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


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

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public int getDisplay_rank() {
        return display_rank;
    }

    public void setDisplay_rank(int display_rank) {
        this.display_rank = display_rank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    /**
     * Returns the receiver id as text, or null if it was never set.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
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
}
