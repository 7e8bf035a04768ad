// Stand-in for the app's own server: the gift catalog, gifts sent (paid with ormosia), backpacks and gift lists.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A gift costs its amount times the number in ormosia, the paid balance, which starts at 0;
 * a backpack gift is taken from the sender's backpack, which starts empty.
 */
final class GiftStore {

    private static final class Sent {
        final int sender;
        final int receiver;
        final int giftId;
        final int num;
        final int createdAt = (int) (System.currentTimeMillis() / 1000);

        Sent(int sender, int receiver, int giftId, int num) {
            this.sender = sender;
            this.receiver = receiver;
            this.giftId = giftId;
            this.num = num;
        }
    }

    private static final Map<Integer, Map<String, Object>> catalog = new TreeMap<>();
    private static final List<Sent> sent = new ArrayList<>();
    /** user id to (gift id to number held). */
    private static final Map<Integer, Map<Integer, Integer>> backpacks = new HashMap<>();
    /** user id to the gift set as car. */
    private static final Map<Integer, Integer> cars = new HashMap<>();

    private GiftStore() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed) {
        catalog.clear();
        sent.clear();
        backpacks.clear();
        cars.clear();
        for (Object o : (List<Object>) seed.get("gifts")) {
            Map<String, Object> g = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                Object v = e.getValue();
                g.put(e.getKey(), v instanceof Number ? (Object) Backend.num(v) : v);
            }
            // The seed names a placeholder picture of the stand-in; the app reads its URL in three sizes.
            Object image = g.remove("image");
            if (image != null) {
                for (String key : new String[]{"image_url", "image_small_url", "image_big_url"}) {
                    g.put(key, Backend.imageUrl((String) image));
                }
            }
            catalog.put(Backend.num(g.get("id")), g);
        }
    }

    private static Map<String, Object> gift(int id) {
        Map<String, Object> g = catalog.get(id);
        if (g == null) {
            throw new Backend.Fail("no such gift: " + id);
        }
        return g;
    }

    private static Map<Integer, Integer> backpack(int userId) {
        Map<Integer, Integer> b = backpacks.get(userId);
        if (b == null) {
            b = new TreeMap<>();
            backpacks.put(userId, b);
        }
        return b;
    }

    /** Sends num of a gift, paid from the backpack or with ormosia; the sent gift (GiftNotifyB shape). */
    static Map<String, Object> give(UserStore.Account from, UserStore.Account to, int giftId, int num,
                                    boolean fromBackpack, int roomId) {
        Map<String, Object> g = gift(giftId);
        if (num < 1) {
            throw new Backend.Fail("bad parameter: gift_num");
        }
        if (fromBackpack) {
            Map<Integer, Integer> b = backpack(from.id);
            int held = b.containsKey(giftId) ? b.get(giftId) : 0;
            if (held < num) {
                throw new Backend.Fail("not enough of this gift in the backpack");
            }
            b.put(giftId, held - num);
        } else {
            int cost = Backend.num(g.get("amount")) * num;
            int balance = Backend.num(from.profile.get("ormosia"));
            if (balance < cost) {
                throw new Backend.Fail(Backend.ERROR_BALANCE, "not enough ormosia");
            }
            from.profile.put("ormosia", balance - cost);
        }
        sent.add(new Sent(from.id, to.id, giftId, num));
        Map<String, Object> notify = new LinkedHashMap<>(g);
        notify.put("num", num);
        notify.put("gift_type", g.get("gift_type"));
        notify.put("is_backpack", fromBackpack ? 1 : 0);
        notify.put("sender_id", from.id);
        notify.put("sender_nickname", from.nickname());
        notify.put("sender_avatar_small_url", from.profile.get("avatar_small_url"));
        notify.put("user_id", String.valueOf(to.id));
        notify.put("receiver_ids", Collections.singletonList(to.id));
        notify.put("user_nickname", to.nickname());
        notify.put("user_avatar_small_url", to.profile.get("avatar_small_url"));
        if (roomId > 0) {
            notify.put("room_id", roomId);
            Object rank = flowerRankUsers(roomId, to.id, from);
            if (rank != null) {
                notify.put("rank_list", Collections.singletonMap(to.id, rank));
            }
        }
        OtherStore.gifted(from, to, notify);
        return notify;
    }

    /** The user's top givers in the open room as its info gives them (owner and seats), or null. */
    @SuppressWarnings("unchecked")
    private static Object flowerRankUsers(int roomId, int userId, UserStore.Account viewer) {
        for (Map<String, Object> room : RoomStore.openRooms(0, viewer)) {
            if (Backend.num(room.get("id")) == roomId) {
                List<Map<String, Object>> users = new ArrayList<>((List<Map<String, Object>>) room.get("room_seats"));
                users.add((Map<String, Object>) room.get("room_owner"));
                for (Map<String, Object> u : users) {
                    if (Backend.num(u.get("user_id")) == userId) {
                        return u.get("flower_rank_users");
                    }
                }
            }
        }
        return null;
    }

    /** The value (gift amount times number) of the gifts the user received, or sent when given. */
    static int worth(int userId, boolean given) {
        int total = 0;
        for (Sent s : sent) {
            if ((given ? s.sender : s.receiver) == userId) {
                total += Backend.num(catalog.get(s.giftId).get("amount")) * s.num;
            }
        }
        return total;
    }

    /** The number of gifts the user received. */
    static int received(int userId) {
        int total = 0;
        for (Sent s : sent) {
            if (s.receiver == userId) {
                total += s.num;
            }
        }
        return total;
    }

    /** The flowers (gift amount times number) that sender gave receiver. */
    static int flowersFrom(int sender, int receiver) {
        int total = 0;
        for (Sent s : sent) {
            if (s.sender == sender && s.receiver == receiver) {
                total += Backend.num(catalog.get(s.giftId).get("amount")) * s.num;
            }
        }
        return total;
    }

    private static Map<String, Object> sendGift(Backend.Request req, boolean fromBackpack) {
        // Without user_id the caller buys the gift for themself (the car shop).
        UserStore.Account to = req.opt("user_id") == null ? req.account : UserStore.getOrFail(req.needInt("user_id"));
        if (to == req.account && req.opt("user_id") != null) {
            throw new Backend.Fail("cannot send a gift to yourself");
        }
        int num = req.optInt("gift_num", 1);
        int roomId = req.optInt("room_id", 0);
        Map<String, Object> data = give(req.account, to, req.needInt("gift_id"), num, fromBackpack, roomId);
        return Backend.fields("data", data, "ormosia", Backend.num(req.account.profile.get("ormosia")),
                "gift_id", data.get("id"), "gift_num", num, "user_id", String.valueOf(to.id),
                "room_id", roomId, "src", req.optInt("src", 0));
    }

    static void routes() {
        // The catalog, of gift_type when above 0, paged, with the caller's balance.
        Backend.route("GET", "/api/gifts/index", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int type = req.optInt("gift_type", 0);
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (Map<String, Object> g : catalog.values()) {
                    if (type <= 0 || Backend.num(g.get("gift_type")) == type) {
                        gifts.add(g);
                    }
                }
                Map<String, Object> m = Backend.page(req, "gifts", gifts);
                m.put("page", m.get("current_page"));
                m.put("ormosia", Backend.num(req.account.profile.get("ormosia")));
                return m;
            }
        });
        Backend.route("POST", "/api/gifts/create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return sendGift(req, false);
            }
        });
        Backend.route("POST", "/api/backpacks/send_gift", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return sendGift(req, true);
            }
        });
        Backend.route("GET", "/api/backpacks", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map.Entry<Integer, Integer> e : backpack(req.account.id).entrySet()) {
                    if (e.getValue() > 0) {
                        Map<String, Object> g = new LinkedHashMap<>(gift(e.getKey()));
                        g.put("gift_id", e.getKey());
                        g.put("num", e.getValue());
                        items.add(g);
                    }
                }
                return Backend.fields("backpacks", items, "ormosia", Backend.num(req.account.profile.get("ormosia")));
            }
        });
        // type 1: the gifts I received; otherwise the gifts I sent; the latest first.
        Backend.route("GET", "/api/users/send_receive_gift", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                boolean received = req.optInt("type", 0) == 1;
                List<Map<String, Object>> lists = new ArrayList<>();
                for (int i = sent.size() - 1; i >= 0; i--) {
                    Sent s = sent.get(i);
                    if ((received ? s.receiver : s.sender) != req.account.id) {
                        continue;
                    }
                    UserStore.Account from = UserStore.get(s.sender);
                    UserStore.Account to = UserStore.get(s.receiver);
                    Map<String, Object> g = catalog.get(s.giftId);
                    lists.add(Backend.fields("gift_name", g.get("name"), "gift_num", s.num,
                            "image_small_url", g.get("image_small_url"), "created_at", s.createdAt,
                            "sender_id", from.id, "sender_nickname", from.nickname(),
                            "sender_avatar_small_url", from.profile.get("avatar_small_url"),
                            "user_id", to.id, "user_nickname", to.nickname(),
                            "user_avatar_small_url", to.profile.get("avatar_small_url"),
                            "emchat_id", (received ? from : to).profile.get("emchat_id")));
                }
                return Backend.page(req, "lists", lists);
            }
        });
        // The gifts a user (default me) received, one entry per gift with the number.
        Backend.route("GET", "/api/users/gift_wall", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int userId = UserStore.getOrFail(req.optInt("user_id", req.account.id)).id;
                int type = req.optInt("gift_type", 0);
                Map<Integer, Map<String, Object>> wall = new TreeMap<>();
                for (Sent s : sent) {
                    Map<String, Object> g = catalog.get(s.giftId);
                    if (s.receiver != userId || (type > 0 && Backend.num(g.get("gift_type")) != type)) {
                        continue;
                    }
                    Map<String, Object> entry = wall.get(s.giftId);
                    if (entry == null) {
                        entry = new LinkedHashMap<>(g);
                        entry.put("num", 0);
                        wall.put(s.giftId, entry);
                    }
                    entry.put("num", Backend.num(entry.get("num")) + s.num);
                }
                return Backend.page(req, "gift_lists", new ArrayList<>(wall.values()));
            }
        });
        // No animation pack is served: an empty url.
        Backend.route("GET", "/api/gifts/resources", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.fields("url", "", "version", 0);
            }
        });
        // A car gift must be held in the backpack to be set.
        Backend.route("POST", "/api/gifts/set_car_gift", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int giftId = req.needInt("gift_id");
                gift(giftId);
                Integer held = backpack(req.account.id).get(giftId);
                if (held == null || held < 1) {
                    throw new Backend.Fail("gift not owned");
                }
                cars.put(req.account.id, giftId);
                return null;
            }
        });
        Backend.route("POST", "/api/gifts/cancel_car_gift", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Integer car = cars.get(req.account.id);
                if (car == null || car != req.needInt("gift_id")) {
                    throw new Backend.Fail("gift is not set as car");
                }
                cars.remove(req.account.id);
                return null;
            }
        });
        // Users who received gifts (field wealth: who sent gifts), by the value of those gifts,
        // highest first; with my rank, my value and how far I am behind the user ranked above me.
        Backend.route("POST", "/api/users/flower_rank_list", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                final boolean wealth = "wealth".equals(req.opt("field"));
                List<UserStore.Account> ranked = new ArrayList<>();
                for (UserStore.Account a : UserStore.all()) {
                    if (worth(a.id, wealth) > 0) {
                        ranked.add(a);
                    }
                }
                Collections.sort(ranked, new Comparator<UserStore.Account>() {
                    @Override
                    public int compare(UserStore.Account a, UserStore.Account b) {
                        return worth(b.id, wealth) - worth(a.id, wealth);
                    }
                });
                List<Map<String, Object>> users = new ArrayList<>();
                int myRank = 0;
                for (UserStore.Account a : ranked) {
                    Map<String, Object> v = UserStore.view(a, req.account);
                    v.put(wealth ? "wealth_num" : "flower_num", String.valueOf(worth(a.id, wealth)));
                    users.add(v);
                    if (a == req.account) {
                        myRank = users.size();
                    }
                }
                int mine = worth(req.account.id, wealth);
                Map<String, Object> m = Backend.page(req, "users", users);
                m.put("current_rank", String.valueOf(myRank));
                m.put("current_rank_text", myRank > 0 ? String.valueOf(myRank) : "not ranked");
                m.put("current_flower", String.valueOf(mine));
                int above = myRank > 0 ? myRank - 2 : ranked.size() - 1;
                if (above >= 0) {
                    m.put("pre_user_flower", String.valueOf(worth(ranked.get(above).id, wealth) - mine));
                }
                return m;
            }
        });
    }
}
