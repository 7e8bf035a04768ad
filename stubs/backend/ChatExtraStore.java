// Stand-in for the app's own server: system notices, video calls and couples of the chat screens.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * System notices are the chat with user 1, as the app reads them; each user starts with a
 * welcome notice. A video call is a chat message of type video_call: its caller pays
 * VIDEO_CALL_PRICE ormosia for each started minute once the callee has answered, and a call
 * whose caller cannot pay the next minute does not connect or ends. State is kept per account
 * object, so it starts afresh when the accounts are loaded again. The websocket pushes of these
 * (a new notice, a gift in a call, a rating asked) are made here.
 */
public final class ChatExtraStore {
    static final int SYSTEM_USER_ID = 1;
    static final int VIDEO_CALL_PRICE = 10;
    /** Second of each call minute at which the app asks for the balance again. */
    private static final int BALANCE_CHECK_SECOND = 50;

    private static final class Notice {
        final int id;
        final int createdAt = (int) (System.currentTimeMillis() / 1000);
        final String content;
        boolean read;

        Notice(int id, String content) {
            this.id = id;
            this.content = content;
        }
    }

    private static final class Call {
        final String chatId;
        final UserStore.Account caller;
        final UserStore.Account callee;
        final Map<String, Object> message;
        final String channel = "call_" + UUID.randomUUID().toString().substring(0, 8);
        long connectedAt;
        int minutesPaid;
        boolean ended;

        Call(String chatId, UserStore.Account caller, UserStore.Account callee, Map<String, Object> message) {
            this.chatId = chatId;
            this.caller = caller;
            this.callee = callee;
            this.message = message;
        }

        UserStore.Account other(UserStore.Account me) {
            return me == caller ? callee : caller;
        }
    }

    private static final Map<UserStore.Account, List<Notice>> notices = new WeakHashMap<>();
    private static final Map<UserStore.Account, UserStore.Account> couples = new WeakHashMap<>();
    private static final Map<String, Call> calls = new HashMap<>();
    private static int nextNoticeId = 1;

    private ChatExtraStore() {
    }

    /**
     * For tests: adds a system notice for the user of a mobile, and pushes it to the user's app with
     * an empty action (the app's websocket needs one), which the app shows in the notification bar.
     */
    public static void addNotice(String mobile, String content) {
        synchronized (Backend.class) {
            UserStore.Account a = UserStore.byMobileOrFail(mobile);
            Notice n = new Notice(nextNoticeId++, content);
            noticesOf(a).add(n);
            SocketServer.pushTo(a.id, Backend.fields("action", "", "id", n.id, "created_at", n.createdAt,
                    "title", "System notices", "body", content));
        }
    }

    private static List<Notice> noticesOf(UserStore.Account a) {
        List<Notice> list = notices.get(a);
        if (list == null) {
            list = new ArrayList<>();
            list.add(new Notice(nextNoticeId++, "Welcome! Fill in your profile and say hello to the people you like."));
            notices.put(a, list);
        }
        return list;
    }

    private static Map<String, Object> noticeView(Notice n, UserStore.Account me) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", "n" + n.id);
        v.put("content", n.content);
        v.put("content_type", "text/plain");
        v.put("message_type", "notice");
        v.put("created_at", n.createdAt);
        v.put("status", n.read ? 1 : 0);
        v.put("sender_id", SYSTEM_USER_ID);
        v.put("receiver_id", me.id);
        return v;
    }

    /** The system user entry of the conversation list (ChatListP.SystemUser shape). */
    static Map<String, Object> systemUser(UserStore.Account me) {
        List<Notice> list = noticesOf(me);
        int unread = 0;
        for (Notice n : list) {
            if (!n.read) {
                unread++;
            }
        }
        Notice last = list.isEmpty() ? null : list.get(list.size() - 1);
        return Backend.fields("nickname", "System notices", "description", last == null ? "" : last.content,
                "unread_num", unread, "last_message_time", last == null ? 0 : last.createdAt);
    }

    /** The chats/list answer for user 1: my notices, page 1 being the latest; reading marks them read. */
    static Map<String, Object> notices(Backend.Request req) {
        List<Notice> all = noticesOf(req.account);
        int perPage = Math.max(1, req.optInt("per_page", 20));
        int totalPage = Math.max(1, (all.size() + perPage - 1) / perPage);
        int page = Math.min(Math.max(1, req.optInt("page", 1)), totalPage);
        int to = Math.max(0, all.size() - (page - 1) * perPage);
        List<Map<String, Object>> chats = new ArrayList<>();
        for (Notice n : all.subList(Math.max(0, to - perPage), to)) {
            n.read = true;
            chats.add(noticeView(n, req.account));
        }
        return Backend.fields("chats", chats, "menus", new ArrayList<Object>(), "current_page", page,
                "total_page", totalPage, "per_page", perPage, "total_entries", all.size());
    }

    /** Leaving the notices (chats/leave for user 1) marks them read. */
    static void readNotices(UserStore.Account me) {
        for (Notice n : noticesOf(me)) {
            n.read = true;
        }
    }

    /**
     * Starts a video call for a video_call message being sent: the caller must be able to pay a
     * minute. Fills the call fields into the message.
     */
    static void startCall(UserStore.Account caller, UserStore.Account callee, int chatId, Map<String, Object> message) {
        if (Backend.num(caller.profile.get("ormosia")) < VIDEO_CALL_PRICE) {
            throw new Backend.Fail(Backend.ERROR_BALANCE, "not enough ormosia for a video call");
        }
        Call call = new Call(String.valueOf(chatId), caller, callee, message);
        message.put("content", "Video call");
        message.put("channel_name", call.channel);
        message.put("sender_channel_key", "key-" + caller.id + "-" + call.channel);
        message.put("receiver_channel_key", "key-" + callee.id + "-" + call.channel);
        calls.put(call.chatId, call);
    }

    private static Call call(Backend.Request req) {
        Call call = calls.get(req.need("chat_id"));
        // A call of accounts loaded before the last reset is gone.
        if (call == null || UserStore.get(call.caller.id) != call.caller
                || (req.account != call.caller && req.account != call.callee)) {
            throw new Backend.Fail("no such video call");
        }
        return call;
    }

    /** Charges the caller for the minutes started since the call connected; false if they cannot pay. */
    private static boolean charge(Call call) {
        int minutes = (int) ((System.currentTimeMillis() - call.connectedAt) / 60000) + 1;
        int owed = (minutes - call.minutesPaid) * VIDEO_CALL_PRICE;
        int balance = Backend.num(call.caller.profile.get("ormosia"));
        if (balance < owed) {
            return false;
        }
        call.caller.profile.put("ormosia", balance - owed);
        call.minutesPaid = minutes;
        return true;
    }

    private static String statusText(Call call, int status) {
        switch (status) {
            case 1:
                return "Video call, waiting for an answer";
            case 2:
                return "Video call answered";
            case 3:
                return "Video call cancelled";
            case 4:
                return "Video call refused";
            case 5:
                return "Video call not answered";
            default:
                long seconds = call.connectedAt > 0 ? (System.currentTimeMillis() - call.connectedAt) / 1000 : 0;
                return String.format("Video call ended, %d:%02d", seconds / 60, seconds % 60);
        }
    }

    /**
     * A gift given between the two sides of a video call still going on: the receiver's call screen
     * shows it with the giver's card (video_call_evaluation), to answer with the same gift.
     */
    static void giftInCall(UserStore.Account from, UserStore.Account to, Map<String, Object> gift) {
        Call latest = null;
        for (Call call : calls.values()) {
            if (!call.ended && call.other(from) == to && (call.caller == from || call.callee == from)
                    && (latest == null || Integer.parseInt(call.chatId) > Integer.parseInt(latest.chatId))) {
                latest = call;
            }
        }
        if (latest != null) {
            SocketServer.pushTo(to.id, Backend.fields("action", "video_call_evaluation", "chat_id", latest.chatId,
                    "user_id", from.id, "nickname", from.nickname(), "avatar_small_url", from.profile.get("avatar_small_url"),
                    "age", Backend.num(UserStore.view(from, to).get("age")), "city_name", from.profile.get("city_name"),
                    "content", from.nickname() + " gave you " + gift.get("name") + " x" + gift.get("num"),
                    "gift_id", gift.get("id"), "gift_name", gift.get("name"), "gift_num", gift.get("num"),
                    "gift_image_small_url", gift.get("image_small_url")));
        }
    }

    /**
     * Asks the user to rate a matchmaker (user_role above 0) they met, over the websocket
     * (match_maker_evaluation, box_type 2): after their video call (chatId), or on leaving the
     * matchmaker's room (chatId "").
     */
    static void rateMatchmaker(UserStore.Account user, UserStore.Account matchmaker, String chatId) {
        if (user != matchmaker && Backend.num(matchmaker.profile.get("user_role")) > 0) {
            SocketServer.pushTo(user.id, Backend.fields("action", "match_maker_evaluation", "box_type", 2,
                    "chat_id", chatId, "user_id", matchmaker.id, "nickname", matchmaker.nickname(),
                    "avatar_small_url", matchmaker.profile.get("avatar_small_url"),
                    "content", "How did you find " + matchmaker.nickname() + "?"));
        }
    }

    /** One side of a couple, or null. */
    static UserStore.Account coupler(UserStore.Account a) {
        UserStore.Account c = couples.get(a);
        return c != null && UserStore.get(c.id) == c && couples.get(c) == a ? c : null;
    }

    /** Ends the couple of a user (for the live-room paths that end a couple). */
    static void unbindCouple(UserStore.Account a) {
        UserStore.Account c = coupler(a);
        couples.remove(a);
        if (c != null) {
            couples.remove(c);
        }
    }

    /** Makes two users a couple (for the live-room paths that bind lovers). */
    static void bindCouple(UserStore.Account a, UserStore.Account b) {
        couples.put(a, b);
        couples.put(b, a);
    }

    static void routes() {
        // A call status: 1 reached, 2 answered, 3 cancelled, 4 refused, 5 not answered, 6 ended.
        // The answer is the call message with its new text, addressed to the other side. A call
        // that ends (6) asks each side whose other side is a matchmaker to rate them.
        Backend.route("POST", "/api/chats/video_call", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Call call = call(req);
                int status = req.needInt("status");
                if (status < 1 || status > 6) {
                    throw new Backend.Fail("bad parameter: status");
                }
                if (status == 6 && !call.ended) {
                    rateMatchmaker(call.caller, call.callee, call.chatId);
                    rateMatchmaker(call.callee, call.caller, call.chatId);
                }
                if (status >= 3) {
                    call.ended = true;
                }
                call.message.put("content", statusText(call, status));
                UserStore.Account other = call.other(req.account);
                Map<String, Object> chat = new LinkedHashMap<>(call.message);
                chat.put("id", call.chatId);
                chat.put("emchat_id", other.profile.get("emchat_id"));
                chat.put("sender_id", call.caller.id);
                chat.put("receiver_id", call.callee.id);
                return Backend.fields("chat", chat);
            }
        });
        // The callee answers: the call connects only if the caller can pay its first minute.
        Backend.route("POST", "/api/chats/connect_video_call", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Call call = call(req);
                if (call.ended) {
                    throw new Backend.Fail("the call has ended");
                }
                if (call.connectedAt == 0) {
                    call.connectedAt = System.currentTimeMillis();
                    if (!charge(call)) {
                        call.connectedAt = 0;
                        throw new Backend.Fail(Backend.ERROR_BALANCE, "not enough ormosia for a video call");
                    }
                }
                return Backend.fields("ormosia", Backend.num(req.account.profile.get("ormosia")));
            }
        });
        Backend.route("GET", "/api/chats/video_call_info", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Call call = call(req);
                UserStore.Account me = req.account;
                UserStore.Account other = call.other(me);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", me.id);
                user.put("avatar_url", me.profile.get("avatar_url"));
                user.put("ormosia", Backend.num(me.profile.get("ormosia")));
                user.put("user_role", Backend.num(me.profile.get("user_role")));
                user.put("other_user_id", other.id);
                user.put("other_user_avatar_url", other.profile.get("avatar_url"));
                user.put("other_user_role", Backend.num(other.profile.get("user_role")));
                user.put("insufficient", me == call.caller
                        && Backend.num(me.profile.get("ormosia")) < VIDEO_CALL_PRICE);
                return Backend.fields("user", user, "video_call_ormosia", BALANCE_CHECK_SECOND,
                        "video_ormosia", me == call.caller ? VIDEO_CALL_PRICE + " ormosia a minute" : "");
            }
        });
        // Asked each call minute by both sides: charges the minutes started; -2 ends the call.
        Backend.route("POST", "/api/chats/video_call_ormosia", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Call call = call(req);
                if (call.connectedAt > 0 && !call.ended && !charge(call)) {
                    call.ended = true;
                    throw new Backend.Fail(Backend.ERROR_BALANCE, "not enough ormosia, the call ends");
                }
                return Backend.fields("ormosia", Backend.num(req.account.profile.get("ormosia")));
            }
        });
        // The rating of a call: 1 like, 2 dislike.
        Backend.route("POST", "/api/chats/evaluate_matchmaker", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int evaluate = req.needInt("evaluate");
                if (evaluate != 1 && evaluate != 2) {
                    throw new Backend.Fail("bad parameter: evaluate");
                }
                call(req).message.put("evaluate", evaluate);
                return Backend.fields("ormosia", Backend.num(req.account.profile.get("ormosia")));
            }
        });
        // cp_status 0 with no coupler while the user has none.
        Backend.route("GET", "/api/couples/my_couple", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account c = coupler(req.account);
                Map<String, Object> m = Backend.fields("user", UserStore.view(req.account, req.account),
                        "cp_status", c == null ? 0 : 1);
                if (c != null) {
                    m.put("coupler", UserStore.view(c, req.account));
                }
                return m;
            }
        });
    }
}
