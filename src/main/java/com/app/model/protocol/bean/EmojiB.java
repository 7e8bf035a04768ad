/*
 * Describes one emoji entry: an id, name and code, three image URLs, an animation duration and a
 * random-number string. Each field is read and written through a plain getter and setter with no
 * validation.
 */
package com.app.model.protocol.bean;

/**
 * 表情数据结构
 *
 */
public class EmojiB {

    private int id; // 表情id
    private String name; // 表情名称
    private String code; // 表情代码
    private String image_url; // 图片
    private String image_small_url; // 列表小图
    private String dynamic_image_url; // 列表动图
    /**
     * A float, so fractional values keep their fraction; an unset duration reads 0.0f. This class
     * fixes no unit for it.
     */
    private float duration; // 动图时长
    /**
     * Stored as a String, so callers receive text and must parse it if they need a number; it
     * stays null until setRandom_number is called.
     */
    private String random_number; // 随机数

    public String getRandom_number() {
        return random_number;
    }

    public void setRandom_number(String random_number) {
        this.random_number = random_number;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

}
