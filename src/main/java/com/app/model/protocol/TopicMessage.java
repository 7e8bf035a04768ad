/*
 * Plain message bean holding text content, the sender as UserBasicInfo, a message type and prompt,
 * gift text and a gift image URL, and medal, angel, random and item values. It extends nothing
 * and, unlike RTMPointMessage, is not Serializable. The one-argument constructor presets the type;
 * everything else is set afterwards through setters.
 */
package com.app.model.protocol;

public class TopicMessage {

    private String content;
    private UserBasicInfo basicInfo;
    private String msg_type;
    private String msg_prompt;
    private int random;
    private int medal_type;
    /**
     * The getter returns the stored array itself, not a copy, so writes to its elements change
     * this message.
     */
    private int[] arrysItems;

    private int angel_type;

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    private String medal_user_name;

    public String getMedal_user_name() {
        return medal_user_name;
    }

    public void setMedal_user_name(String medal_user_name) {
        this.medal_user_name = medal_user_name;
    }

    public int getMedal_type() {
        return medal_type;
    }

    public void setMedal_type(int medal_type) {
        this.medal_type = medal_type;
    }

    public int[] getArrysItems() {
        return arrysItems;
    }

    public void setArrysItems(int[] arrysItems) {
        this.arrysItems = arrysItems;
    }

    public int getRandom() {
        return random;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public StringBuffer getGift_content() {
        return gift_content;
    }

    public void setGift_content(StringBuffer gift_content) {
        this.gift_content = gift_content;
    }

    /**
     * StringBuffer is mutable and the getter hands out this same instance, so appending to the
     * returned buffer edits the message in place. It stays null until set.
     */
    private StringBuffer gift_content; // 礼物内容

    private String gift_url;

    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getMsg_prompt() {
        return msg_prompt;
    }

    public void setMsg_prompt(String msg_prompt) {
        this.msg_prompt = msg_prompt;
    }

    /**
     * Leaves every field at its default: null for references and 0 for ints.
     */
    public TopicMessage() {

    }

    public TopicMessage(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(UserBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }


}
