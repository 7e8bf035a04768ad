// Stand-in for the app's own server: albums, car, house and ID card authentication, guards (and the pushes of a gift given), WeChat orders, emoticons, uploads and the update check.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Albums and authentication photos are kept in the uploader's profile (fields "albums",
 * "car_auth_status", "house_auth_status"), so they reach every user answer. A sent
 * authentication waits for review (status 3). Guards are worked out from the gifts sent.
 * The ID card check has two steps: the name and number (auth_type idcard) give a token for the
 * face liveness check, whose data (auth_type live, with that token) verifies the user.
 * Emoticons: a fixed set with placeholder pictures; the last three are the room games (dice,
 * mora, flipcoin), which the chat (type chat) does not offer.
 */
final class OtherStore {
    static final int AUTH_WAITING = 3;
    private static final String[][] EMOTICONS = {{"微笑", "smile"}, {"爱心", "heart"}, {"鼓掌", "clap"},
            {"骰子", "dice"}, {"猜拳", "mora"}, {"硬币", "flipcoin"}};
    private static final int CHAT_EMOTICONS = 3;
    /** The liveness token given to each user by the idcard step. */
    private static final Map<UserStore.Account, String> bizTokens = new WeakHashMap<>();

    private OtherStore() {
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> albums(UserStore.Account a) {
        Object o = a.profile.get("albums");
        if (o == null) {
            o = new ArrayList<Map<String, Object>>();
            a.profile.put("albums", o);
        }
        return (List<Map<String, Object>>) o;
    }

    private static int nextAlbumId() {
        int max = 0;
        for (UserStore.Account a : UserStore.all()) {
            for (Map<String, Object> album : albums(a)) {
                max = Math.max(max, Backend.num(album.get("id")));
            }
        }
        return max + 1;
    }

    private static String keepFile(Backend.Request req, String name) {
        Backend.Upload up = req.files.get(name);
        if (up == null) {
            throw new Backend.Fail("missing file: " + name);
        }
        return UserStore.keepUpload(req.account.id, up);
    }

    /** One guard entry: a user and the flowers between the two. */
    private static Map<String, Object> guard(UserStore.Account a, int flowers) {
        return Backend.fields("id", a.id, "nickname", a.nickname(), "avatar_small_url",
                a.profile.get("avatar_small_url"), "guard", flowers, "guard_gap", 0);
    }

    /** The users with flowers above 0 to (toUser) or from the given user, most first. */
    private static List<Map<String, Object>> ranked(final int userId, final boolean toUser) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (UserStore.Account a : UserStore.all()) {
            int flowers = toUser ? GiftStore.flowersFrom(a.id, userId) : GiftStore.flowersFrom(userId, a.id);
            if (flowers > 0) {
                list.add(guard(a, flowers));
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Backend.num(b.get("guard")) - Backend.num(a.get("guard"));
            }
        });
        return list;
    }

    /**
     * Tells the users of a gift just given (GiftStore.give, with the gift it answers) over the
     * websocket. The receiver gets their own info again (update_user_info) and, when the giver has
     * just become their top giver, a guard_notice (with the room the gift was given in). A gift in a
     * room is a room_notice: a big one (render_type 2) goes to the giver to show to the whole room
     * (bc), another to the receiver alone (ptp). A gift between the two sides of a video call is
     * told to the receiver's call screen (ChatExtraStore.giftInCall).
     */
    static void gifted(UserStore.Account from, UserStore.Account to, Map<String, Object> gift) {
        if (from == to) {
            return;
        }
        int roomId = Backend.num(gift.get("room_id"));
        SocketServer.pushTo(to.id, Backend.fields("action", "update_user_info", "user", UserStore.view(to, to)));
        int now = GiftStore.flowersFrom(from.id, to.id);
        int before = now - Backend.num(gift.get("amount")) * Backend.num(gift.get("num"));
        int others = 0;
        for (UserStore.Account a : UserStore.all()) {
            if (a != from) {
                others = Math.max(others, GiftStore.flowersFrom(a.id, to.id));
            }
        }
        if (now > others && before <= others) {
            SocketServer.pushTo(to.id, Backend.fields("action", "guard_notice", "room_id", roomId, "user_id", from.id,
                    "sender_avatar_url", from.profile.get("avatar_small_url"),
                    "receiver_avatar_url", to.profile.get("avatar_small_url"),
                    "content", from.nickname() + " is now " + to.nickname() + "'s guard"));
        }
        if (roomId > 0) {
            boolean big = Backend.num(gift.get("render_type")) == 2;
            SocketServer.pushTo(big ? from.id : to.id, Backend.fields("action", "room_notice",
                    "notify_type", big ? "bc" : "ptp", "room_id", roomId, "expire_time", SocketServer.NOTICE_SECONDS,
                    "content", from.nickname() + " gave " + (big ? to.nickname() : "you") + " " + gift.get("name")
                            + " x" + gift.get("num"),
                    "gift_name", gift.get("name"), "gift_image_small_url", gift.get("image_small_url")));
        }
        ChatExtraStore.giftInCall(from, to, gift);
    }

    /** Emoticon id (1 to 6), as EmojiB reads it, or null. */
    static Map<String, Object> emoticon(int id) {
        if (id < 1 || id > EMOTICONS.length) {
            return null;
        }
        String url = Backend.imageUrl("emoticon_" + id + ".png");
        return Backend.fields("id", id, "name", EMOTICONS[id - 1][0], "code", EMOTICONS[id - 1][1], "image_url", url,
                "image_small_url", url, "dynamic_image_url", url, "duration", 2);
    }

    static void routes() {
        otherRoutes();
        // type chat: the emoticons a chat offers; otherwise all (the live rooms').
        Backend.route("GET", "/api/emoticon_images", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int count = "chat".equals(req.opt("type")) ? CHAT_EMOTICONS : EMOTICONS.length;
                List<Map<String, Object>> list = new ArrayList<>();
                for (int id = 1; id <= count; id++) {
                    list.add(emoticon(id));
                }
                return Backend.fields("emoticon_images", list);
            }
        });
        // This is the newest version: there is nothing to download.
        Backend.route("GET", "/api/soft_versions/upgrade", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.fields("has_new_version", false, "error_reason", "This is the newest version");
            }
        });
        // A file the server asked for (e.g. a room screenshot), kept like any upload.
        Backend.route("POST", "/api/files/upload", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.fields("file_url", keepFile(req, "file"), "file_type", req.opt("file_type"));
            }
        });
        Backend.route("POST", "/api/id_cards/create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String type = req.need("auth_type");
                if ("idcard".equals(type)) {
                    req.need("id_name");
                    // Only the shape of the number (17 digits, then a digit or X) is checked here;
                    // the final check digit of a mainland ID number is not verified, and the name
                    // is never matched against the number, as a real identity check would do.
                    if (!req.need("id_no").matches("\\d{17}[\\dXx]")) {
                        throw new Backend.Fail("Please enter a valid ID card number");
                    }
                    String token = UUID.randomUUID().toString().replace("-", "");
                    bizTokens.put(req.account, token);
                    return Backend.fields("auth_type", type, "biz_token", token);
                }
                if (!"live".equals(type)) {
                    throw new Backend.Fail("bad parameter: auth_type");
                }
                // Any uploaded meglive_data passes in this stub: its contents are never read. Only
                // its presence and the token from the idcard step are checked, whereas a real
                // liveness check judges the face data before it verifies the user.
                if (!req.need("biz_token").equals(bizTokens.get(req.account)) || req.files.get("meglive_data") == null) {
                    throw new Backend.Fail("Face verification failed, please try again");
                }
                bizTokens.remove(req.account);
                req.account.profile.put("id_card_auth_status", 1);
                return Backend.fields("auth_type", type);
            }
        });
    }

    private static void otherRoutes() {
        // The WeChat order behind a pay link of a page (payment_type=weixin); WeChat answers it.
        Backend.route("GET", "/api/payments/weixin", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String order = req.need("order_id");
                // The app id, partner id, package value and sign are fixed strings in this stub,
                // and the prepay id is only the order id with a prefix; a real WeChat Pay app
                // order carries the merchant's registered ids and a sign computed over these
                // fields, which WeChat checks before it pays.
                return Backend.fields("appid", "standin-wx-app", "partnerid", "standin-partner",
                        "prepayid", "prepay_" + order, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package_value", "standin", "sign", "standin");
            }
        });
        // Each file part (image_file0, image_file1, ...) becomes an album photo of the caller.
        Backend.route("POST", "/api/albums/create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Map<String, Object>> added = new ArrayList<>();
                for (int i = 0; req.files.containsKey("image_file" + i); i++) {
                    String url = keepFile(req, "image_file" + i);
                    Map<String, Object> album = new LinkedHashMap<>();
                    album.put("id", nextAlbumId());
                    album.put("user_id", req.account.id);
                    for (String key : new String[]{"image_url", "image_small_url", "image_big_url",
                            "image_60x60_url", "image_100x100_url"}) {
                        album.put(key, url);
                    }
                    album.put("auth_status_text", "");
                    albums(req.account).add(album);
                    added.add(album);
                }
                if (added.isEmpty()) {
                    throw new Backend.Fail("missing file: image_file0");
                }
                return Backend.fields("albums", added);
            }
        });
        Backend.route("DELETE", "/api/albums/destroy", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int id = req.needInt("id");
                List<Map<String, Object>> list = albums(req.account);
                for (int i = 0; i < list.size(); i++) {
                    if (Backend.num(list.get(i).get("id")) == id) {
                        list.remove(i);
                        return null;
                    }
                }
                throw new Backend.Fail("no such photo: " + id);
            }
        });
        Backend.route("POST", "/api/house_auths/create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                req.account.profile.put("house_auth_image_url", keepFile(req, "upload_file_house_image"));
                req.account.profile.put("house_auth_status", AUTH_WAITING);
                return null;
            }
        });
        Backend.route("POST", "/api/car_auths/create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String carNo = req.need("car_no");
                req.account.profile.put("car_auth_image_url", keepFile(req, "upload_file_car_image"));
                req.account.profile.put("car_no", carNo);
                req.account.profile.put("car_auth_status", AUTH_WAITING);
                return null;
            }
        });
        // type guard_me: who guards the user (default me), the top one apart, with my own place;
        // type my_guard: whom I guard. The flowers are the gifts' value.
        Backend.route("GET", "/api/guards", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                if ("my_guard".equals(req.opt("type"))) {
                    return Backend.fields("guard_list", ranked(req.account.id, false));
                }
                int userId = UserStore.getOrFail(req.optInt("user_id", req.account.id)).id;
                List<Map<String, Object>> list = ranked(userId, true);
                Map<String, Object> m = new LinkedHashMap<>();
                Map<String, Object> max = list.isEmpty() ? null : list.remove(0);
                m.put("guard_max", max);
                m.put("guard_list", list);
                if (userId != req.account.id) {
                    Map<String, Object> mine = guard(req.account, GiftStore.flowersFrom(req.account.id, userId));
                    if (max != null) {
                        mine.put("guard_gap", Math.max(0, Backend.num(max.get("guard")) - Backend.num(mine.get("guard"))));
                    }
                    m.put("current_guard", mine);
                }
                return m;
            }
        });
    }
}
