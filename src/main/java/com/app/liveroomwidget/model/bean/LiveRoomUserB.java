/*
 * A per-user record for a room member, covering identity, avatar URLs, room and seat position,
 * auth and VIP states, location and job text, and wealth and charm levels. Every member is a
 * private field with a plain getter and setter, and no method checks a value or derives one value
 * from another. Field names stay in snake_case and the accessor names repeat them, so renaming a
 * field means renaming its getter and setter too.
 */
package com.app.liveroomwidget.model.bean;

/**
 * 房间成员，秀场房间成员信息
 */

public class LiveRoomUserB {
    /**
     * 用户id
     */
    private int id;
    /**
     * 性别
     */
    private int sex;
    /**
     * 用户头像大图
     */
    private String avatar_url;
    /**
     * 用户头像小图
     */
    private String avatar_small_url;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 当前所在房间ID
     */
    private int current_room_id;

    /**
     * 当前用户ID所在麦位ID
     */
    private int current_room_seat_id;
    /**
     * 当前用户所在房间
     */
    private int room_id;

    /**
     * Set explicitly to false, which is already the boolean default. It is stored apart from
     * current_room_seat_id, so nothing here keeps the flag and the seat id in agreement.
     */
    private boolean in_room_seat = false;
    // 是否我封禁此人
    private boolean is_silent = false;

    /**
     * 是否实名认证
     */
    private int id_card_auth_status;

    /**
     * 是否人脸认证
     */
    private int face_auth_status;

    /**
     * 是否车辆认证
     */
    private int car_auth_status;

    /**
     * 是否房产认证
     */
    private int house_auth_status;

    /**
     * 是否vip
     */
    private int vip_status;

    /**
     * These location and work fields are free text, and their getters return null for any field
     * that was never set.
     */
    private String province_name;// 省名称
    private String city_name;    // 城市名称
    private String area_name;    // 地区名称
    private String industry_name;// 行业
    private String occupation_name; // 职业
    /**
     * Age is held as a String while height is an int. Neither is range-checked here, and age
     * cannot be compared as a number without parsing.
     */
    private String age;
    /**
     * Each level has a matching image field. The int and its image URL are set separately, so
     * updating one leaves the other unchanged.
     */
    private int wealth_level; // 财富等级
    private int charm_level; // 魅力等级
    private String wealth_level_image; // 财富等级图标
    private String charm_level_image; // 魅力等级图标
    /**
     * This class fixes no unit for height. The int reads 0 when unset.
     */
    private int height;

    public String getWealth_level_image() {
        return wealth_level_image;
    }

    public void setWealth_level_image(String wealth_level_image) {
        this.wealth_level_image = wealth_level_image;
    }

    public String getCharm_level_image() {
        return charm_level_image;
    }

    public void setCharm_level_image(String charm_level_image) {
        this.charm_level_image = charm_level_image;
    }

    public int getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(int charm_level) {
        this.charm_level = charm_level;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * room_id and current_room_id are two distinct fields with their own setters, and this class
     * never copies one into the other.
     */
    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    /**
     * The four auth statuses and vip_status are ints rather than booleans, so callers test
     * specific values. Each reads 0 until set.
     */
    public int getId_card_auth_status() {
        return id_card_auth_status;
    }

    public void setId_card_auth_status(int id_card_auth_status) {
        this.id_card_auth_status = id_card_auth_status;
    }

    public int getFace_auth_status() {
        return face_auth_status;
    }

    public void setFace_auth_status(int face_auth_status) {
        this.face_auth_status = face_auth_status;
    }

    public int getCar_auth_status() {
        return car_auth_status;
    }

    public void setCar_auth_status(int car_auth_status) {
        this.car_auth_status = car_auth_status;
    }

    public int getHouse_auth_status() {
        return house_auth_status;
    }

    public void setHouse_auth_status(int house_auth_status) {
        this.house_auth_status = house_auth_status;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getOccupation_name() {
        return occupation_name;
    }

    public void setOccupation_name(String occupation_name) {
        this.occupation_name = occupation_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isIn_room_seat() {
        return in_room_seat;
    }

    public void setIn_room_seat(boolean in_room_seat) {
        this.in_room_seat = in_room_seat;
    }

    /**
     * Boolean getters put an is prefix before the full field name, which yields isIs_silent for
     * is_silent.
     */
    public boolean isIs_silent() {
        return is_silent;
    }

    public void setIs_silent(boolean is_silent) {
        this.is_silent = is_silent;
    }
}
