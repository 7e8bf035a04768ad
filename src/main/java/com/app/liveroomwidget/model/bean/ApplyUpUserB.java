/*
 * A plain bean whose snake_case getters and setters mirror the fields one for one; nothing here
 * checks or links the fields, so in_room_seat and the two seat ids agree only as far as whoever
 * fills them keeps them so.
 */
package com.app.liveroomwidget.model.bean;

/**
 * A user asking for, or holding, a seat in a live room.
 */
public class ApplyUpUserB {
    private int id;
    private String nickname;
    private String avatar_small_url;
    private int sex;
    /**
     * age is a String, not a number, so it is shown as given but must be parsed for any
     * arithmetic.
     */
    private String age;
    private String city_name;
    private String industry_name;
    private int flower_num;
    /**
     * The seat fields default to false and 0 until set.
     */
    private boolean in_room_seat;
    private int current_room_seat_id;
    private int apply_room_seat_id;
    // local state: picked in the seat list
    public boolean isCheck;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public boolean isIn_room_seat() {
        return in_room_seat;
    }

    public void setIn_room_seat(boolean in_room_seat) {
        this.in_room_seat = in_room_seat;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public int getApply_room_seat_id() {
        return apply_room_seat_id;
    }

    public void setApply_room_seat_id(int apply_room_seat_id) {
        this.apply_room_seat_id = apply_room_seat_id;
    }
}
