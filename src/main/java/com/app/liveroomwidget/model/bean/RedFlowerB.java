/*
 * A user entry for a flower ranking, holding ids, profile text, avatars, auth and VIP state, rank,
 * level and a flower_num display string. The getters and setters come first and their fields are
 * declared at the bottom of the class, which Java allows because method bodies may name fields
 * declared later. No method computes anything, so every value is exactly what a setter last
 * stored.
 */
package com.app.liveroomwidget.model.bean;

public class RedFlowerB {

    /**
     * id and uid are both ints with separate setters. The class never ties them together, so the
     * caller decides which one identifies the user.
     */
    private int id;
    private int uid;
    private int sex;
    /**
     * birthday is a String and age is an int, each set on its own. Age is never derived from
     * birthday here, so the two can disagree.
     */
    private String birthday;
    private int age;
    /**
     * Three avatar URLs sit side by side with no fallback between them. Any one that was never set
     * returns null.
     */
    private String avatar_url;
    private String avatar_big_url;
    private String avatar_small_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    /**
     * Reads avatar_auth, which is declared near the end of the class. Reordering the field
     * declarations does not change behaviour.
     */
    public int getAvatar_auth() {
        return avatar_auth;
    }

    public void setAvatar_auth(int avatar_auth) {
        this.avatar_auth = avatar_auth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCurrent_channel_name() {
        return current_channel_name;
    }

    public void setCurrent_channel_name(String current_channel_name) {
        this.current_channel_name = current_channel_name;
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

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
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

    /**
     * ormosia is an int that stays 0 until set, so an unset count and a true zero look the same.
     */
    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    /**
     * vip_status and vip_status_text are separate fields, and setting one leaves the other
     * unchanged. Callers must keep the text in step with the status.
     */
    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public String getVip_status_text() {
        return vip_status_text;
    }

    public void setVip_status_text(String vip_status_text) {
        this.vip_status_text = vip_status_text;
    }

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

    /**
     * say_hi_status and the four auth statuses are ints rather than booleans, and each reads 0
     * until set.
     */
    public int getSay_hi_status() {
        return say_hi_status;
    }

    public void setSay_hi_status(int say_hi_status) {
        this.say_hi_status = say_hi_status;
    }

    /**
     * rank is an int while level is a String, so rank can be compared directly but level cannot be
     * compared without parsing.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * flower_num is a String, so any arithmetic on it needs parsing by the caller. It is null
     * until set.
     */
    public String getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    // 用户头像认证状态
    private int avatar_auth;
    // 用户昵称
    private String nickname;
    //所在房间名,即当前频道名
    private String current_channel_name;
    // 省名称
    private String province_name;
    // 城市名称
    private String city_name;
    // 用户独白.自我介绍
    private String monologue;
    // 行业
    private String industry_name;
    // 职业
    private String occupation_name;
    // 秀豆数量
    private int ormosia;

    //是否vip状态
    private int vip_status;

    //vip对应文字
    private String vip_status_text;


    //是否实名认证
    private int id_card_auth_status;

    //人脸认证状态
    private int face_auth_status;

    //车辆认证状态
    private int car_auth_status;

    //房产是否认证
    private int house_auth_status;

    //是否打招呼
    private int say_hi_status;
    //当前排名
    private int rank;
    // 当前用户等级
    private String level;
    //显示文字
    private String flower_num;
}
