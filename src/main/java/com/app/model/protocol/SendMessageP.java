/*
 * Holder for one outgoing message: receiver, content and type strings, a file value, and media or
 * gift numbers. Receivers can be set as one string through setUser_id(String) or as an int array
 * through setUser_id(int[]), and the two land in different fields, user_id and userIds. The -1
 * defaults tell an unset number apart from a real 0.
 */
package com.app.model.protocol;

/**
 * A chat message to send. The numbers start at -1, which means "not sent".
 */
public class SendMessageP extends BaseProtocol {
    private String user_id;
    // the receivers set as a list, joined with commas
    private String userIds;
    private String content;
    private String content_type;
    private String message_type;
    /**
     * Kept as given; nothing here opens or checks it.
     */
    private String file;
    private int audio_duration = -1;
    private int gift_id = -1;
    private int gift_num = -1;
    private int emoji_id = -1;
    /**
     * Starts at 0, not -1 like the other numbers, so 0 here also stands for unset.
     */
    private int is_backpack;
    private String friend_gift_msg;
    // server time of the sent message
    private int now_at;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns null until setUser_id(int[]) has run, since no other method writes userIds.
     */
    public String getUserIds() {
        return userIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getEmoji_id() {
        return emoji_id;
    }

    public void setEmoji_id(int emoji_id) {
        this.emoji_id = emoji_id;
    }

    public int getIs_backpack() {
        return is_backpack;
    }

    public void setIs_backpack(int is_backpack) {
        this.is_backpack = is_backpack;
    }

    public String getFriend_gift_msg() {
        return friend_gift_msg;
    }

    public void setFriend_gift_msg(String friend_gift_msg) {
        this.friend_gift_msg = friend_gift_msg;
    }

    public void setNow_at(int now_at) {
        this.now_at = now_at;
    }

    /**
     * Joins the ids with commas and no spaces and writes the result to userIds only, so user_id
     * keeps its value. Example: {3, 17} gives "3,17", a single {5} gives "5", and null or an empty
     * array gives a string of length 0.
     */
    public void setUser_id(int[] user_ids) {
        StringBuilder sb = new StringBuilder();
        if (user_ids != null) {
            for (int id : user_ids) {
                // A comma goes before every id but the first, so the result has no leading or
                // trailing comma.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        this.userIds = sb.toString();
    }
}
