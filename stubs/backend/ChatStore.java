// Stand-in for the app's own server: chat messages between users and the conversation lists.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages in memory. A text message is free; a gift message is paid through GiftStore.
 * A greeting (message_type ring) and an emoticon (emoji_id) need no content: the server writes
 * it. Deleting or clearing a conversation hides its messages from the user who did it.
 */
final class ChatStore {

    private static final class Message {
        final int id;
        final int sender;
        final int receiver;
        final int createdAt = (int) (System.currentTimeMillis() / 1000);
        final Map<String, Object> fields = new LinkedHashMap<>();
        boolean read;

        Message(int id, int sender, int receiver) {
            this.id = id;
            this.sender = sender;
            this.receiver = receiver;
        }

        int other(int me) {
            return sender == me ? receiver : sender;
        }
    }

    static final String GREETING = "Hi, I like you!";

    private static final List<Message> messages = new ArrayList<>();
    /** user id to (other user id to the last message id hidden from that user). */
    private static final Map<Integer, Map<Integer, Integer>> hidden = new HashMap<>();
    private static int nextId;

    private ChatStore() {
    }

    static void clear() {
        messages.clear();
        hidden.clear();
        nextId = 1;
    }

    private static boolean visible(Message m, int me) {
        if (m.sender != me && m.receiver != me) {
            return false;
        }
        Map<Integer, Integer> h = hidden.get(me);
        Integer upTo = h == null ? null : h.get(m.other(me));
        return upTo == null || m.id > upTo;
    }

    /** The messages between me and other that I still see, oldest first. */
    private static List<Message> conversation(int me, int other) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (visible(m, me) && m.other(me) == other) {
                list.add(m);
            }
        }
        return list;
    }

    private static void hide(int me, int other) {
        Map<Integer, Integer> h = hidden.get(me);
        if (h == null) {
            h = new HashMap<>();
            hidden.put(me, h);
        }
        h.put(other, nextId - 1);
    }

    private static int unread(int me, int other) {
        int n = 0;
        for (Message m : conversation(me, other)) {
            if (m.receiver == me && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** A message in the shape of the app's chat entry (ChatListDetailsB); emchat_id is the other side's. */
    private static Map<String, Object> view(Message m, int me) {
        UserStore.Account s = UserStore.get(m.sender);
        UserStore.Account r = UserStore.get(m.receiver);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", String.valueOf(m.id));
        v.putAll(m.fields);
        v.put("created_at", m.createdAt);
        v.put("status", m.read ? 1 : 0);
        v.put("sender_id", s.id);
        v.put("sender_nickname", s.nickname());
        v.put("sender_avatar_small_url", s.profile.get("avatar_small_url"));
        v.put("sender_city_name", s.profile.get("city_name"));
        v.put("emchat_id", UserStore.get(m.other(me)).profile.get("emchat_id"));
        v.put("receiver_id", r.id);
        v.put("receiver_nickname", r.nickname());
        v.put("receiver_avatar_small_url", r.profile.get("avatar_small_url"));
        return v;
    }

    /** A conversation in the shape of the app's chat list entry (ChatListP.User). */
    private static Map<String, Object> listEntry(UserStore.Account me, UserStore.Account other, Message last) {
        Map<String, Object> u = new LinkedHashMap<>();
        Map<String, Object> profile = UserStore.view(other, me);
        u.put("id", other.id);
        u.put("emchat_id", profile.get("emchat_id"));
        u.put("nickname", other.nickname());
        u.put("avatar_small_url", profile.get("avatar_small_url"));
        u.put("age", Backend.num(profile.get("age")));
        u.put("city_name", profile.get("city_name"));
        u.put("unread_num", unread(me.id, other.id));
        u.put("is_show_lock", false);
        u.put("last_message_status", last.sender == me.id || last.read ? 2 : 1);
        Map<String, Object> chat = new LinkedHashMap<>(last.fields);
        chat.put("created_at", last.createdAt);
        chat.put("status", last.read ? 1 : 0);
        u.put("chat", chat);
        return u;
    }

    /** Whether the one user greeted the other (a ring message). */
    static boolean greeted(int from, int to) {
        for (Message m : messages) {
            if (m.sender == from && m.receiver == to && "ring".equals(m.fields.get("message_type"))) {
                return true;
            }
        }
        return false;
    }

    /** The other users I have a visible conversation with, the latest first, with its last message. */
    private static Map<Integer, Message> lastMessages(int me) {
        Map<Integer, Message> last = new LinkedHashMap<>();
        for (Message m : messages) {
            if (visible(m, me)) {
                last.put(m.other(me), m);
            }
        }
        List<Map.Entry<Integer, Message>> entries = new ArrayList<>(last.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Integer, Message>>() {
            @Override
            public int compare(Map.Entry<Integer, Message> a, Map.Entry<Integer, Message> b) {
                return b.getValue().id - a.getValue().id;
            }
        });
        Map<Integer, Message> sorted = new LinkedHashMap<>();
        for (Map.Entry<Integer, Message> e : entries) {
            sorted.put(e.getKey(), e.getValue());
        }
        return sorted;
    }

    static void routes() {
        // Sends a message to user_id (or to each of a comma-separated list).
        Backend.route("POST", "/api/chats/create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account me = req.account;
                String contentType = req.opt("content_type") != null ? req.opt("content_type") : "text/plain";
                int giftId = req.optInt("gift_id", -1);
                Backend.Upload file = req.files.get("file");
                boolean videoCall = "video_call".equals(req.opt("message_type"));
                String content = "ring".equals(req.opt("message_type")) && req.opt("content") == null ? GREETING
                        : req.opt("content");
                Map<String, Object> emoticon = OtherStore.emoticon(req.optInt("emoji_id", 0));
                if (req.opt("emoji_id") != null && emoticon == null) {
                    throw new Backend.Fail("no such emoticon");
                }
                if (content == null && giftId <= 0 && file == null && !videoCall && emoticon == null) {
                    throw new Backend.Fail("missing parameter: content");
                }
                List<UserStore.Account> to = new ArrayList<>();
                for (String id : req.need("user_id").split(",")) {
                    UserStore.Account a = UserStore.getOrFail(Backend.num(id.trim()));
                    if (a == me) {
                        throw new Backend.Fail("cannot send to yourself");
                    }
                    if (UserStore.blocked(me, a)) {
                        throw new Backend.Fail("user is on a black list");
                    }
                    to.add(a);
                }
                List<Map<String, Object>> chats = new ArrayList<>();
                for (UserStore.Account a : to) {
                    Message m = new Message(nextId, me.id, a.id);
                    m.fields.put("content", content == null ? "" : content);
                    m.fields.put("content_type", contentType);
                    m.fields.put("message_type", req.opt("message_type") != null ? req.opt("message_type") : "mail");
                    if (req.optInt("audio_duration", -1) > -1) {
                        m.fields.put("audio_duration", req.optInt("audio_duration", 0));
                    }
                    if (file != null) {
                        String url = UserStore.keepUpload(me.id, file);
                        if (contentType.startsWith("audio")) {
                            m.fields.put("audio_url", url);
                        } else {
                            m.fields.put("image_url", url);
                            m.fields.put("image_small_url", url);
                        }
                    }
                    if (giftId > 0) {
                        Map<String, Object> gift = GiftStore.give(me, a, giftId, req.optInt("gift_num", 1),
                                req.optInt("is_backpack", 0) == 1, 0);
                        m.fields.put("gift_name", gift.get("name"));
                        m.fields.put("gift_num", gift.get("num"));
                        m.fields.put("gift_svga_image_url", gift.get("svga_image_url"));
                        m.fields.put("image_url", gift.get("image_url"));
                    }
                    if (emoticon != null) {
                        m.fields.put("content", "[" + emoticon.get("name") + "]");
                        m.fields.put("content_type", "image/gif");
                        m.fields.put("dynamic_name", emoticon.get("name"));
                        m.fields.put("dynamic_image_url", emoticon.get("dynamic_image_url"));
                        m.fields.put("dynamic_thumbnail_image_url", emoticon.get("image_small_url"));
                    }
                    if (videoCall) {
                        ChatExtraStore.startCall(me, a, m.id, m.fields);
                    }
                    nextId++;
                    messages.add(m);
                    // A greeting pops up in the greeted user's app (sink_notice) with the greeter.
                    if ("ring".equals(m.fields.get("message_type"))) {
                        SocketServer.pushTo(a.id, Backend.fields("action", "sink_notice", "sink_type", 2,
                                "expire_time", SocketServer.NOTICE_SECONDS,
                                "title", me.nickname(), "content", me.nickname() + " said hello to you",
                                "image_url", me.profile.get("avatar_small_url")));
                    }
                    chats.add(view(m, me.id));
                }
                return Backend.fields("chat", chats.get(0), "chats", chats);
            }
        });
        // The messages with user_id, page 1 being the latest; reading them marks them read.
        Backend.route("GET", "/api/chats/list", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account me = req.account;
                if (req.needInt("user_id") == ChatExtraStore.SYSTEM_USER_ID) {
                    return ChatExtraStore.notices(req);
                }
                UserStore.Account other = UserStore.getOrFail(req.needInt("user_id"));
                List<Message> all = conversation(me.id, other.id);
                int perPage = Math.max(1, req.optInt("per_page", 20));
                int totalPage = Math.max(1, (all.size() + perPage - 1) / perPage);
                int page = Math.min(Math.max(1, req.optInt("page", 1)), totalPage);
                int to = Math.max(0, all.size() - (page - 1) * perPage);
                List<Map<String, Object>> chats = new ArrayList<>();
                for (Message m : all.subList(Math.max(0, to - perPage), to)) {
                    if (m.receiver == me.id) {
                        m.read = true;
                    }
                    chats.add(view(m, me.id));
                }
                return Backend.fields("chats", chats, "other_user", UserStore.view(other, me),
                        "menus", new ArrayList<Object>(), "current_page", page, "total_page", totalPage,
                        "per_page", perPage, "total_entries", all.size());
            }
        });
        Backend.route("GET", "/api/chats/index_together", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map.Entry<Integer, Message> e : lastMessages(req.account.id).entrySet()) {
                    users.add(listEntry(req.account, UserStore.get(e.getKey()), e.getValue()));
                }
                Map<String, Object> m = Backend.page(req, "users", users);
                m.put("system_user", ChatExtraStore.systemUser(req.account));
                return m;
            }
        });
        // Users who wrote to me and got no answer yet; a user who is not VIP may not read them.
        Backend.route("GET", "/api/chats/greet_users", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account me = req.account;
                // type 0: the users I wrote to who did not answer yet.
                boolean mine = req.optInt("type", 1) == 0;
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map.Entry<Integer, Message> e : lastMessages(me.id).entrySet()) {
                    boolean answered = false;
                    for (Message m : conversation(me.id, e.getKey())) {
                        answered |= mine ? m.sender != me.id : m.sender == me.id;
                    }
                    if (!answered) {
                        users.add(listEntry(me, UserStore.get(e.getKey()), e.getValue()));
                    }
                }
                Map<String, Object> m = Backend.page(req, "users", users);
                m.put("last_greet_num", users.size());
                m.put("can_read", mine || UserStore.isVip(me));
                return m;
            }
        });
        // Leaving a conversation marks its messages read.
        Backend.route("POST", "/api/chats/leave", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int other = req.optInt("user_id", 0);
                if (other == ChatExtraStore.SYSTEM_USER_ID) {
                    ChatExtraStore.readNotices(req.account);
                }
                for (Message m : messages) {
                    if (m.receiver == req.account.id && (other <= 0 || m.sender == other)) {
                        m.read = true;
                    }
                }
                return null;
            }
        });
        Backend.route("POST", "/api/chats/del_chat_user", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                hide(req.account.id, UserStore.getOrFail(req.needInt("user_id")).id);
                return null;
            }
        });
        // Clears the conversation with user_id, or every conversation without it.
        Backend.route("POST", "/api/chats/clear_chat_list", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int other = req.optInt("user_id", 0);
                if (other > 0) {
                    hide(req.account.id, UserStore.getOrFail(other).id);
                } else {
                    for (Integer id : new ArrayList<>(lastMessages(req.account.id).keySet())) {
                        hide(req.account.id, id);
                    }
                }
                return null;
            }
        });
        Backend.route("GET", "/api/chats/total_unread_num", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int total = 0;
                for (Integer other : lastMessages(req.account.id).keySet()) {
                    total += unread(req.account.id, other);
                }
                return Backend.fields("total_unread_num", total, "ormosia", Backend.num(req.account.profile.get("ormosia")));
            }
        });
        // Opening a chat: text costs nothing, so no ormosia is needed.
        Backend.route("POST", "/api/chats/entrance", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int other = req.optInt("user_id", 0);
                if (other > 0 && UserStore.blocked(req.account, UserStore.getOrFail(other))) {
                    throw new Backend.Fail("user is on a black list");
                }
                return Backend.fields("ormosia", Backend.num(req.account.profile.get("ormosia")), "need_ormosia", 0);
            }
        });
    }
}
