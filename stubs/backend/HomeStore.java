// Stand-in for the app's own server: the home screen (its configuration, lists, banners) and the heart-user lists.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen as the seed ("home") sets it up: the middle tabs (type, name, picture), the
 * product menus (name and h_type; a room list also names the live type it lists) and the banners
 * (picture and link). Its lists: h_type 0 the other users, any other h_type of the menus the open
 * rooms of that menu's live type (but those of users on either one's black list), each page with
 * the banners and, on page 1, the first users of the meet-fate list (/api/home/meet_fate) for the
 * home's float, and the free rooms the user may still open (the seed's free_voice_time one-on-one
 * and free_video_time group rooms, less those they opened).
 * Registered and loaded by UserStore.
 */
final class HomeStore {
    /** How many users the meet-fate float of the home screen names. */
    private static final int MEET_FATE_USERS = 3;

    private static final List<Map<String, Object>> middleTabs = new ArrayList<>();
    private static final List<Map<String, Object>> productMenus = new ArrayList<>();
    private static final List<Map<String, Object>> banners = new ArrayList<>();
    private static int freeVoiceTime;
    private static int freeVideoTime;

    private HomeStore() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed) {
        Map<String, Object> home = (Map<String, Object>) seed.get("home");
        middleTabs.clear();
        productMenus.clear();
        banners.clear();
        freeVoiceTime = Backend.num(home.get("free_voice_time"));
        freeVideoTime = Backend.num(home.get("free_video_time"));
        for (Object o : (List<Object>) home.get("middle_tabs")) {
            Map<String, Object> tab = new LinkedHashMap<>((Map<String, Object>) o);
            tab.put("image", Backend.imageUrl((String) tab.get("image")));
            middleTabs.add(tab);
        }
        for (Object o : (List<Object>) home.get("product_menus")) {
            Map<String, Object> menu = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                menu.put(e.getKey(), e.getValue() instanceof Number ? (Object) Backend.num(e.getValue()) : e.getValue());
            }
            productMenus.add(menu);
        }
        for (Object o : (List<Object>) home.get("banners")) {
            Map<String, Object> b = (Map<String, Object>) o;
            banners.add(Backend.fields("image_url", Backend.imageUrl((String) b.get("image")), "url", b.get("url")));
        }
    }

    /** The menu of an h_type, or a failed call. */
    private static Map<String, Object> menu(int hType) {
        for (Map<String, Object> m : productMenus) {
            if (Backend.num(m.get("h_type")) == hType) {
                return m;
            }
        }
        throw new Backend.Fail("bad parameter: h_type");
    }

    /** A user as the room lists read one (MatchMakerListOtherB). */
    private static Map<String, Object> roomUser(Map<String, Object> u) {
        return Backend.fields("id", u.get("user_id"), "nickname", u.get("nickname"), "age", u.get("age"),
                "city_name", u.get("city_name"), "avatar_url", u.get("avatar_url"),
                "user_avatar_small_url", u.get("avatar_small_url"));
    }

    /** A room (RoomStore's room answer) as the home room lists read it (BasicRoomB). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> roomItem(Map<String, Object> room) {
        Map<String, Object> owner = (Map<String, Object>) room.get("room_owner");
        List<Map<String, Object>> seated = new ArrayList<>();
        for (Map<String, Object> seat : (List<Map<String, Object>>) room.get("room_seats")) {
            if (Backend.num(seat.get("user_id")) > 0) {
                seated.add(roomUser(seat));
            }
        }
        Map<String, Object> guest = seated.isEmpty() ? null : seated.get(0);
        return Backend.fields("id", room.get("id"), "name", room.get("name"), "live_type", room.get("live_type"),
                "chat_room_id", room.get("chat_room_id"), "lock", room.get("lock"),
                "user_num", String.valueOf(room.get("user_num")), "user_id", owner.get("user_id"),
                "user_nickname", owner.get("nickname"), "user_avatar_url", owner.get("avatar_url"),
                "user_city_name", owner.get("city_name"),
                "other_user_avatar_url", guest == null ? "" : guest.get("avatar_url"),
                "room_seat_user", guest, "on_seat_users", seated);
    }

    static void routes() {
        Backend.route("GET", "/api/home/config", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.fields("middle_tabs", middleTabs, "product_menus", productMenus);
            }
        });
        Backend.route("GET", "/api/banners", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.fields("scroll_banners", banners);
            }
        });
        Backend.route("GET", "/api/home/index", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int hType = req.optInt("h_type", 0);
                Map<String, Object> menu = menu(hType);
                List<UserStore.Account> others = UserStore.others(req.account);
                Map<String, Object> m;
                if (hType == 0) {
                    m = Backend.page(req, "users", UserStore.views(others, req.account));
                } else {
                    List<Map<String, Object>> rooms = new ArrayList<>();
                    for (Map<String, Object> room : RoomStore.openRooms(Backend.num(menu.get("live_type")), req.account)) {
                        Map<String, Object> item = roomItem(room);
                        if (!UserStore.blocked(req.account, UserStore.get(Backend.num(item.get("user_id"))))) {
                            rooms.add(item);
                        }
                    }
                    m = Backend.page(req, "rooms", rooms);
                }
                m.put("banners", banners);
                m.put("free_voice_time", Math.max(0, freeVoiceTime - req.account.roomsOpened[0]));
                m.put("free_video_time", Math.max(0, freeVideoTime - req.account.roomsOpened[1]));
                if (Backend.num(m.get("current_page")) == 1) {
                    List<Map<String, Object>> fates = new ArrayList<>();
                    for (UserStore.Account a : others.subList(0, Math.min(MEET_FATE_USERS, others.size()))) {
                        fates.add(Backend.fields("user_id", a.id, "user_nickname", a.nickname(),
                                "user_avatar_url", a.profile.get("avatar_url")));
                    }
                    m.put("meet_fate_users", fates);
                }
                return m;
            }
        });
        // The users the given user is drawn to: those they follow.
        Backend.route("GET", "/api/users/heart_users", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account a = UserStore.getOrFail(req.needInt("user_id"));
                return Backend.page(req, "users", UserStore.views(UserStore.accountsOf(a.follows), req.account));
            }
        });
    }
}
