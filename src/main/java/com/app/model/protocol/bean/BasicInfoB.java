/*
 * Carries a user's profile details as mostly ready-to-display text, plus two ints, height and
 * married, with one getter and setter per field and no conversion or validation. It implements
 * java.io.Serializable without declaring a serialVersionUID, so the JVM derives one from the class
 * shape. Adding, removing or retyping a field changes that value, and instances serialized before
 * the change then fail to load.
 */
package com.app.model.protocol.bean;

/**
 * 用户资料数据结构
 *
 */
public class BasicInfoB implements java.io.Serializable {

    /**
     * Stored as a String rather than a number, so callers get whatever text was set, possibly
     * null, and must parse it themselves before any arithmetic.
     */
    private String age; // 年龄
    private String child;
    private String birthday;
    private String province_name; // 省份
    private String city_name; // 城市
    /**
     * Reads 0 when never set, which callers cannot tell apart from an explicit zero.
     */
    private int height; // 身高
    private String occupation_name; // 职业名称
    private String industry_name; // 行业名称
    private String income_name; // 收入
    private String want_child_name;
    private String edu_name;
    private String constellation_text;
    /**
     * Kept as a numeric code beside its text form in married_name. The two are set separately, and
     * nothing here keeps them consistent, so whoever fills the object must set both.
     */
    private int married; // 婚否
    private String married_name;

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public String getMarried_name() {
        return married_name;
    }

    public void setMarried_name(String married_name) {
        this.married_name = married_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public String getIncome_name() {
        return income_name;
    }

    public void setIncome_name(String income_name) {
        this.income_name = income_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation_text() {
        return constellation_text;
    }

    public void setConstellation_text(String constellation_text) {
        this.constellation_text = constellation_text;
    }

    public String getEdu_name() {
        return edu_name;
    }

    public void setEdu_name(String edu_name) {
        this.edu_name = edu_name;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getWant_child_name() {
        return want_child_name;
    }

    public void setWant_child_name(String want_child_name) {
        this.want_child_name = want_child_name;
    }


}
