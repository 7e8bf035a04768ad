/*
 * Serves both directions of a search in one object: the caller sets the page, s_type and filter
 * fields, and the answer fills users. Every filter, even the numeric-looking age and height
 * bounds, is kept as a string, so values pass through unconverted and a null filter stays null.
 * Nothing here validates the fields or links them to each other.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * A user search: the request (page, search type and filters, sent as text) and its answer
 * (a page of users).
 */
public class UserSearchP extends BaseListProtocol {
    /**
     * An int that reads 0 until set; which number the first page has is not fixed here.
     */
    private int page;
    /**
     * s_type is an int and s_param free text; nothing here relates one to the other.
     */
    private int s_type;
    private String s_param;
    /**
     * Place filters run from province down to area; a lower level can be set without a higher one,
     * since nothing checks the chain.
     */
    private String province_name;
    private String city_name;
    private String area_name;
    /**
     * Bounds are strings: a range of 20 to 30 is held as "20" and "30" and never compared, so a
     * min above its max is stored as is.
     */
    private String age_min;
    private String age_max;
    private String height_min;
    private String height_max;
    private String income;
    private String education;
    private String married;
    private String want_child;
    private String car;
    private String house;
    /**
     * Null until set, which differs from an empty page, so a caller reading users has to allow for
     * both.
     */
    private List<UserSimpleP> users;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getS_type() {
        return s_type;
    }

    public void setS_type(int s_type) {
        this.s_type = s_type;
    }

    public String getS_param() {
        return s_param;
    }

    public void setS_param(String s_param) {
        this.s_param = s_param;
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

    public String getAge_min() {
        return age_min;
    }

    public void setAge_min(String age_min) {
        this.age_min = age_min;
    }

    public String getAge_max() {
        return age_max;
    }

    public void setAge_max(String age_max) {
        this.age_max = age_max;
    }

    public String getHeight_min() {
        return height_min;
    }

    public void setHeight_min(String height_min) {
        this.height_min = height_min;
    }

    public String getHeight_max() {
        return height_max;
    }

    public void setHeight_max(String height_max) {
        this.height_max = height_max;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public String getWant_child() {
        return want_child;
    }

    public void setWant_child(String want_child) {
        this.want_child = want_child;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }
}
