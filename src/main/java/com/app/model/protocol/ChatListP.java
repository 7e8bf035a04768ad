/*
 * Holds one page of conversations on top of the paging fields: a list of User rows, a separate
 * SystemUser entry, a tip string, a greet count and a can_read flag. Each User carries its last
 * message as a nested Chat, plus the receive and nowContact flags. All fields start at null, 0 or
 * false, and getters return stored references, so a list or object taken from getUsers or getChat
 * and then changed changes this answer too.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * A page of conversations (message list, or the users who like the current user).
 */
public class ChatListP extends BaseListProtocol {
    /**
     * Null until setUsers runs, which is not the same as an empty page.
     */
    private List<User> users;
    /**
     * Kept apart from users, so it is not among the rows that getUsers returns.
     */
    private SystemUser system_user;
    /**
     * Held as given; nothing here formats it.
     */
    private String ormosia_tip;
    /**
     * An int count, 0 when the answer leaves it out.
     */
    private int last_greet_num;
    /**
     * False unless set, so an answer without the field reads as can_read false.
     */
    private boolean can_read;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public SystemUser getSystem_user() {
        return system_user;
    }

    public void setSystem_user(SystemUser system_user) {
        this.system_user = system_user;
    }

    public String getOrmosia_tip() {
        return ormosia_tip;
    }

    public void setOrmosia_tip(String ormosia_tip) {
        this.ormosia_tip = ormosia_tip;
    }

    public int getLast_greet_num() {
        return last_greet_num;
    }

    public void setLast_greet_num(int last_greet_num) {
        this.last_greet_num = last_greet_num;
    }

    public boolean isCan_read() {
        return can_read;
    }

    public void setCan_read(boolean can_read) {
        this.can_read = can_read;
    }

    /**
     * A user the current user has a conversation with.
     */
    public static class User {
        /**
         * id is a long here, while ChatListDetailsB keeps sender_id and receiver_id as int, so
         * comparing them widens the int.
         */
        private long id;
        /**
         * A separate string key from id; nothing here keeps the two in step.
         */
        private String emchat_id;
        private String nickname;
        private String avatar_small_url;
        private int age;
        private String city_name;
        /**
         * Counts for this user only; SystemUser keeps its own unread_num, so a total needs both.
         */
        private int unread_num;
        /**
         * An int held as given, with no mapping of its values here.
         */
        private int last_message_status;
        /**
         * False by default; the getter is named isIs_show_lock.
         */
        private boolean is_show_lock;
        /**
         * Null when no last message was set, so check chat before reading its fields.
         */
        private Chat chat;
        // local state: the last message came in rather than went out
        private boolean receive;
        // local state: this conversation is open now
        private boolean nowContact;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getEmchat_id() {
            return emchat_id;
        }

        public void setEmchat_id(String emchat_id) {
            this.emchat_id = emchat_id;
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

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public int getLast_message_status() {
            return last_message_status;
        }

        public void setLast_message_status(int last_message_status) {
            this.last_message_status = last_message_status;
        }

        public boolean isIs_show_lock() {
            return is_show_lock;
        }

        public void setIs_show_lock(boolean is_show_lock) {
            this.is_show_lock = is_show_lock;
        }

        public Chat getChat() {
            return chat;
        }

        public void setChat(Chat chat) {
            this.chat = chat;
        }

        public boolean isReceive() {
            return receive;
        }

        public void setReceive(boolean receive) {
            this.receive = receive;
        }

        public boolean isNowContact() {
            return nowContact;
        }

        public void setNowContact(boolean nowContact) {
            this.nowContact = nowContact;
        }

        /**
         * The last message with this user.
         */
        public static class Chat {
            /**
             * content and the two type strings match those of ChatListDetailsB, but Chat has no
             * sender, receiver or media fields.
             */
            private String content;
            private String content_type;
            private String message_type;
            /**
             * An int, as created_at is in ChatListDetailsB.
             */
            private int created_at;
            private int status;
            private String dynamic_name;
            private String dynamic_image_url;
            private String dynamic_thumbnail_image_url;
            // 1: the conversation is sorted into the message list
            private int is_main_list = 1;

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

            public String getDynamic_name() {
                return dynamic_name;
            }

            public void setDynamic_name(String dynamic_name) {
                this.dynamic_name = dynamic_name;
            }

            public void setDynamic_image_url(String dynamic_image_url) {
                this.dynamic_image_url = dynamic_image_url;
            }

            public void setDynamic_thumbnail_image_url(String dynamic_thumbnail_image_url) {
                this.dynamic_thumbnail_image_url = dynamic_thumbnail_image_url;
            }

            public void setIs_main_list(int is_main_list) {
                this.is_main_list = is_main_list;
            }
        }
    }

    /**
     * The system messages entry at the top of the message list.
     */
    public static class SystemUser {
        /**
         * A single summary entry: a nickname, a description, an unread count and the time of the
         * last message as an int.
         */
        private String nickname;
        private String description;
        private int unread_num;
        private int last_message_time;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public int getLast_message_time() {
            return last_message_time;
        }

        public void setLast_message_time(int last_message_time) {
            this.last_message_time = last_message_time;
        }
    }
}
