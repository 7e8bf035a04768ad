/*
 * Holds one page of a conversation as a mutable bean: the inherited paging and result fields, the
 * list of messages, the other party, a live room and menus. Every field starts as null, 0 or false
 * until a setter assigns it, and getters hand back the stored references, so a caller that changes
 * a returned list changes this answer. ChatListDetailsB carries one message with its sender,
 * receiver and media fields, and ChatLiveRoomInfo carries the room. No method checks or converts a
 * value, except isIs_main_list, which turns a number into a flag.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MenusB;

import java.util.List;

/**
 * A page of messages with one user (or of system messages, with their menus).
 */
public class ChatListDetailsP extends BaseListProtocol {
    /**
     * Null until setChats runs; getChats hands back the same list, so adding to it changes this
     * page.
     */
    private List<ChatListDetailsB> chats;
    /**
     * Null until set, so code that reads it must check for null first.
     */
    private UserSimpleP other_user;
    /**
     * Null until setLive_room_info runs; ChatLiveRoomInfo below holds its id, live_type and title.
     */
    private ChatLiveRoomInfo live_room_info;
    /**
     * A list of MenusB entries, null until set.
     */
    private List<MenusB> menus;

    public List<ChatListDetailsB> getChats() {
        return chats;
    }

    public void setChats(List<ChatListDetailsB> chats) {
        this.chats = chats;
    }

    public UserSimpleP getOther_user() {
        return other_user;
    }

    public void setOther_user(UserSimpleP other_user) {
        this.other_user = other_user;
    }

    public ChatLiveRoomInfo getLive_room_info() {
        return live_room_info;
    }

    public void setLive_room_info(ChatLiveRoomInfo live_room_info) {
        this.live_room_info = live_room_info;
    }

    public List<MenusB> getMenus() {
        return menus;
    }

    public void setMenus(List<MenusB> menus) {
        this.menus = menus;
    }

    /**
     * One chat message, from the server or rebuilt from an IM message.
     */
    public static class ChatListDetailsB {
        /**
         * The message id is a String, while sender_id and receiver_id are int, so the two kinds of
         * id need different handling.
         */
        private String id;
        /**
         * A second key beside id; the class does not tie one to the other, so either may be set
         * alone.
         */
        private String emchat_id;
        /**
         * Raw text kept as given; nothing here trims, escapes or checks it.
         */
        private String content;
        /**
         * content_type and message_type are free strings; no value is checked or mapped in this
         * class, so the code that reads them decides what each means.
         */
        private String content_type;
        private String message_type;
        /**
         * created_at is an int, while service_time in BaseProtocol is a long.
         */
        private int created_at;
        /**
         * Defaults to 0 when never set; no status values are defined in this class.
         */
        private int status;
        /**
         * The sender_ fields and the receiver_ fields below hold the same kinds of data for the
         * two sides, except that sender_ has age and city, and receiver_ has the lock flag
         * instead.
         */
        private int sender_id;
        private String sender_nickname;
        private String sender_avatar_small_url;
        /**
         * Is 0 when unset, which cannot be told apart from a real 0.
         */
        private int sender_age;
        private String sender_city_name;
        /**
         * A channel key is kept for each side as a string; nothing here compares them with
         * channel_name.
         */
        private String sender_channel_key;
        private int receiver_id;
        private String receiver_nickname;
        private String receiver_avatar_small_url;
        private String receiver_channel_key;
        /**
         * False unless set; the getter keeps the isX form, isReceiver_is_show_lock.
         */
        private boolean receiver_is_show_lock;
        private String channel_name;
        /**
         * Set from outside; nothing in this class counts messages into it.
         */
        private int unread_num;
        /**
         * Held as given, 0 when unset, with no values defined here.
         */
        private int user_friend_relative;
        /**
         * An int held as given; no range is enforced here.
         */
        private int ormosia;
        /**
         * Full and small image addresses; either may be null, and neither falls back to the other.
         */
        private String image_url;
        private String image_small_url;
        private String audio_url;
        /**
         * Defaults to 0, while the same field in SendMessageP starts at -1, so here 0 can also
         * mean unset.
         */
        private int audio_duration;
        /**
         * The three dynamic_ fields belong together, but each can be set or left null on its own.
         */
        private String dynamic_image_url;
        private String dynamic_name;
        private String dynamic_thumbnail_image_url;
        /**
         * gift_num and gift_render_type are 0 when unset, and no render type values are defined
         * here.
         */
        private String gift_name;
        private int gift_num;
        private String gift_svga_image_url;
        private int gift_render_type;
        /**
         * title, url and skip_image_url are plain strings; nothing here opens or checks url.
         */
        private String title;
        private String url;
        private String skip_image_url;
        /**
         * Only a string; this class does not choose between it and the sender avatar.
         */
        private String system_avatar_url;
        // 1: the conversation is sorted into the message list
        private int is_main_list = 1;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEmchat_id() {
            return emchat_id;
        }

        public void setEmchat_id(String emchat_id) {
            this.emchat_id = emchat_id;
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

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public int getSender_age() {
            return sender_age;
        }

        public void setSender_age(int sender_age) {
            this.sender_age = sender_age;
        }

        public String getSender_city_name() {
            return sender_city_name;
        }

        public void setSender_city_name(String sender_city_name) {
            this.sender_city_name = sender_city_name;
        }

        public String getSender_channel_key() {
            return sender_channel_key;
        }

        public void setSender_channel_key(String sender_channel_key) {
            this.sender_channel_key = sender_channel_key;
        }

        public int getReceiver_id() {
            return receiver_id;
        }

        public void setReceiver_id(int receiver_id) {
            this.receiver_id = receiver_id;
        }

        public String getReceiver_nickname() {
            return receiver_nickname;
        }

        public void setReceiver_nickname(String receiver_nickname) {
            this.receiver_nickname = receiver_nickname;
        }

        public String getReceiver_avatar_small_url() {
            return receiver_avatar_small_url;
        }

        public void setReceiver_avatar_small_url(String receiver_avatar_small_url) {
            this.receiver_avatar_small_url = receiver_avatar_small_url;
        }

        public String getReceiver_channel_key() {
            return receiver_channel_key;
        }

        public void setReceiver_channel_key(String receiver_channel_key) {
            this.receiver_channel_key = receiver_channel_key;
        }

        public boolean isReceiver_is_show_lock() {
            return receiver_is_show_lock;
        }

        public void setReceiver_is_show_lock(boolean receiver_is_show_lock) {
            this.receiver_is_show_lock = receiver_is_show_lock;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public int getUser_friend_relative() {
            return user_friend_relative;
        }

        public void setUser_friend_relative(int user_friend_relative) {
            this.user_friend_relative = user_friend_relative;
        }

        public int getOrmosia() {
            return ormosia;
        }

        public void setOrmosia(int ormosia) {
            this.ormosia = ormosia;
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

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public int getAudio_duration() {
            return audio_duration;
        }

        public void setAudio_duration(int audio_duration) {
            this.audio_duration = audio_duration;
        }

        public String getDynamic_image_url() {
            return dynamic_image_url;
        }

        public void setDynamic_image_url(String dynamic_image_url) {
            this.dynamic_image_url = dynamic_image_url;
        }

        public String getDynamic_name() {
            return dynamic_name;
        }

        public void setDynamic_name(String dynamic_name) {
            this.dynamic_name = dynamic_name;
        }

        public String getDynamic_thumbnail_image_url() {
            return dynamic_thumbnail_image_url;
        }

        public void setDynamic_thumbnail_image_url(String dynamic_thumbnail_image_url) {
            this.dynamic_thumbnail_image_url = dynamic_thumbnail_image_url;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public int getGift_num() {
            return gift_num;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public String getGift_svga_image_url() {
            return gift_svga_image_url;
        }

        public void setGift_svga_image_url(String gift_svga_image_url) {
            this.gift_svga_image_url = gift_svga_image_url;
        }

        public int getGift_render_type() {
            return gift_render_type;
        }

        public void setGift_render_type(int gift_render_type) {
            this.gift_render_type = gift_render_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSkip_image_url() {
            return skip_image_url;
        }

        public void setSkip_image_url(String skip_image_url) {
            this.skip_image_url = skip_image_url;
        }

        public String getSystem_avatar_url() {
            return system_avatar_url;
        }

        public void setSystem_avatar_url(String system_avatar_url) {
            this.system_avatar_url = system_avatar_url;
        }

        /**
         * Stores any int as given; only isIs_main_list reads it, and there is no getter for the
         * raw number.
         */
        public void setIs_main_list(int is_main_list) {
            this.is_main_list = is_main_list;
        }

        /**
         * True only for exactly 1: the default 1 gives true, while setIs_main_list(0) or
         * setIs_main_list(2) gives false.
         */
        public boolean isIs_main_list() {
            return is_main_list == 1;
        }
    }

    /**
     * The live room the other user is in, if any.
     */
    public static class ChatLiveRoomInfo {
        /**
         * Is 0 when no room was set, the default of an int.
         */
        private int id;
        /**
         * Held as given; no values are mapped here.
         */
        private int live_type;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
