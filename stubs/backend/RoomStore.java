// Stand-in for the app's own server: live rooms (entering, seats, applications, invitations, mics, chat, exits).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each room keeps its owner, its seats (a seat holds at most one user; the owner sits on none),
 * the users in it, the seat applications and invitations, the muted and removed users and its
 * chat lines. The rules: only the owner seats another user, takes a user off a seat, invites,
 * removes, mutes or locks; any other user takes a seat only when invited, and leaves only the
 * seat they hold; a mic is opened or closed by the owner or the user on that seat, and an empty
 * seat has no mic; a muted user cannot chat; a locked room needs its password; a user is in one
 * room at a time (entering another needs force_entrance); when the owner exits, the room ends.
 * A user's flowers in a room are the gifts' value the room's visitors gave them (GiftStore).
 * An accepted blind date is held in a free three-people room neither user is in (blindDateRoom).
 */
final class RoomStore {

    /** Seats by live type: 1 voice, 2 video, 3 three people, 4 VIP (one guest), 5 seven people. */
    private static final int[] SEATS = {0, 2, 2, 2, 1, 6};
    private static final int ERROR_LOCKED = -400;
    private static final int ERROR_IN_OTHER_ROOM = -1001;
    private static final int ERROR_ROOM_ENDED = -20;
    /** What one minute on a VIP room seat costs in ormosia. */
    private static final int VIP_SEAT_ORMOSIA = 10;

    private static final class Seat {
        final int id;
        int userId;
        boolean microphone = true;

        Seat(int id) {
            this.id = id;
        }
    }

    private static final class Room {
        final int id;
        final UserStore.Account owner;
        final long createdAt = System.currentTimeMillis();
        String name;
        int liveType;
        int label;
        boolean lock;
        String password;
        boolean open = true;
        boolean ownerMicrophone = true;
        Seat[] seats;
        final Set<Integer> users = new LinkedHashSet<>();
        final Set<Integer> entered = new LinkedHashSet<>();
        /** Visitor (not the owner) id to the time of their last entry, in seconds. */
        final Map<Integer, Long> visits = new LinkedHashMap<>();
        /** User id to the angel type the owner gave them. */
        final Map<Integer, Integer> angels = new HashMap<>();
        /** user id to the seat id applied for (0: any). */
        final Map<Integer, Integer> applicants = new LinkedHashMap<>();
        /** user id to the seat id offered. */
        final Map<Integer, Integer> invites = new LinkedHashMap<>();
        final Set<Integer> muted = new HashSet<>();
        final Set<Integer> kicked = new HashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        /** The seated guest asked to confirm a switch of live type, and the type asked for. */
        int pendingSwitchUser;
        int pendingSwitchType;

        Room(int id, UserStore.Account owner) {
            this.id = id;
            this.owner = owner;
        }

        Seat seat(int seatId) {
            for (Seat s : seats) {
                if (s.id == seatId) {
                    return s;
                }
            }
            return null;
        }

        Seat seatOf(int userId) {
            for (Seat s : seats) {
                if (userId > 0 && s.userId == userId) {
                    return s;
                }
            }
            return null;
        }

        Seat freeSeat() {
            for (Seat s : seats) {
                if (s.userId == 0) {
                    return s;
                }
            }
            return null;
        }

        void leaveSeat(int userId) {
            Seat s = seatOf(userId);
            if (s != null) {
                s.userId = 0;
                s.microphone = true;
            }
        }

        void remove(int userId) {
            users.remove(userId);
            leaveSeat(userId);
            applicants.remove(userId);
            invites.remove(userId);
        }
    }

    private static final Map<Integer, Room> rooms = new TreeMap<>();
    private static final Random random = new Random();
    private static int nextRoomId = 100;
    /** The first account when the rooms were made; a new one means Backend.reset() ran. */
    private static UserStore.Account generation;
    /** The activity banners every room shows (seed room_activities). */
    private static final List<Object> activities = new ArrayList<>();

    private RoomStore() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed) {
        activities.clear();
        activities.addAll((List<Object>) seed.get("room_activities"));
    }

    /** Drops the rooms when the users were loaded again (Backend.reset). */
    private static void syncWithUsers() {
        List<UserStore.Account> all = UserStore.all();
        UserStore.Account first = all.isEmpty() ? null : all.get(0);
        if (first != generation) {
            rooms.clear();
            nextRoomId = 100;
            generation = first;
        }
    }

    private static Room room(int id) {
        Room r = rooms.get(id);
        if (r == null) {
            throw new Backend.Fail("no such room: " + id);
        }
        return r;
    }

    private static Room openRoom(int id) {
        Room r = room(id);
        if (!r.open) {
            throw new Backend.Fail("the live has ended");
        }
        return r;
    }

    /** The open room the user is in, or null. */
    private static Room roomOf(int userId) {
        for (Room r : rooms.values()) {
            if (r.open && r.users.contains(userId)) {
                return r;
            }
        }
        return null;
    }

    /** The open room the user owns, or null. */
    private static Room ownedBy(int userId) {
        for (Room r : rooms.values()) {
            if (r.open && r.owner.id == userId) {
                return r;
            }
        }
        return null;
    }

    private static void needOwner(Room r, UserStore.Account a) {
        if (r.owner != a) {
            throw new Backend.Fail("only the host may do this");
        }
    }

    private static void needMember(Room r, UserStore.Account a) {
        if (!r.users.contains(a.id)) {
            throw new Backend.Fail("you are not in this room");
        }
    }

    /** The room from id, else room_id, else the open room of the owner user_id. */
    private static Room roomOfRequest(Backend.Request req) {
        int id = req.optInt("id", req.optInt("room_id", 0));
        if (id > 0) {
            return openRoom(id);
        }
        int ownerId = req.optInt("user_id", 0);
        Room r = ownerId > 0 ? ownedBy(ownerId) : null;
        if (r == null) {
            throw new Backend.Fail("the live has ended");
        }
        return r;
    }

    /** Leaves the open room the user is in; the owner leaving ends it. */
    private static void leave(UserStore.Account a) {
        Room r = roomOf(a.id);
        if (r == null) {
            return;
        }
        if (r.owner == a) {
            end(r);
        } else {
            r.remove(a.id);
        }
    }

    private static void end(Room r) {
        r.open = false;
        for (Seat s : r.seats) {
            s.userId = 0;
        }
        r.users.clear();
        r.applicants.clear();
        r.invites.clear();
    }

    // ---- Answers ----

    private static Map<String, Object> seatView(Room r, Seat s, UserStore.Account viewer) {
        Map<String, Object> m;
        UserStore.Account a = s.userId > 0 ? UserStore.get(s.userId) : null;
        if (a != null) {
            m = UserStore.view(a, viewer);
            m.put("user_friend_relative", UserStore.friendRelative(viewer, a));
            putFlowers(m, r, a.id, viewer);
        } else {
            m = new LinkedHashMap<>();
        }
        m.put("id", s.id);
        m.put("user_id", s.userId);
        m.put("rank", Arrays.asList(r.seats).indexOf(s) + 1);
        m.put("microphone", s.microphone);
        m.put("current_room_id", r.id);
        return m;
    }

    /** The owner: user_id is the owner, id and rank 0 (the owner has no seat). */
    private static Map<String, Object> ownerView(Room r, UserStore.Account viewer) {
        Map<String, Object> m = UserStore.view(r.owner, viewer);
        m.put("id", 0);
        m.put("user_id", r.owner.id);
        m.put("rank", 0);
        m.put("microphone", r.ownerMicrophone);
        m.put("is_follow", viewer.follows.contains(r.owner.id));
        m.put("current_room_id", r.id);
        putFlowers(m, r, r.owner.id, viewer);
        return m;
    }

    /** The visitors of the room who gave the user flowers, most first (ApplyUpUserB shape). */
    private static List<Map<String, Object>> givers(Room r, int userId, UserStore.Account viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer id : r.entered) {
            UserStore.Account a = UserStore.get(id);
            int flowers = a == null ? 0 : GiftStore.flowersFrom(a.id, userId);
            if (flowers > 0) {
                Map<String, Object> m = userInRoom(r, a, viewer);
                m.put("flower_num", flowers);
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Backend.num(b.get("flower_num")) - Backend.num(a.get("flower_num"));
            }
        });
        return list;
    }

    /** A seat's or the owner's flowers in the room, and its top three givers. */
    private static void putFlowers(Map<String, Object> m, Room r, int userId, UserStore.Account viewer) {
        List<Map<String, Object>> givers = givers(r, userId, viewer);
        int total = 0;
        for (Map<String, Object> g : givers) {
            total += Backend.num(g.get("flower_num"));
        }
        m.put("flower_num", total);
        m.put("flower_rank_users", new ArrayList<>(givers.subList(0, Math.min(3, givers.size()))));
    }

    /** The room as LiveRoomInfoP reads it, for the viewer. */
    private static Map<String, Object> roomView(Room r, UserStore.Account viewer) {
        List<Map<String, Object>> seats = new ArrayList<>();
        for (Seat s : r.seats) {
            seats.add(seatView(r, s, viewer));
        }
        return Backend.fields("id", r.id, "label", r.label, "name", r.name, "live_type", r.liveType,
                "channel_name", "room_" + r.id, "chat_room_id", "chatroom_" + r.id, "channel_key", "", "app_id", "",
                "agora_rtm_token", "", "g_notify_channel", "agora_rtm", "lock", r.lock, "user_num", r.users.size(),
                "user_chat", !r.muted.contains(viewer.id), "is_follow", viewer.follows.contains(r.owner.id),
                "room_seats", seats, "room_owner", ownerView(r, viewer), "room_notice", "",
                "apply_user_num", r.applicants.size(), "microphone", r.ownerMicrophone ? 1 : 0,
                "up_seat_ormosia", r.liveType == 4 ? 1 : 0, "video_ormosia", String.valueOf(VIP_SEAT_ORMOSIA));
    }

    /** The ending data (RoomExitP). */
    private static Map<String, Object> exitView(Room r) {
        int followed = 0;
        for (Integer id : r.entered) {
            UserStore.Account a = UserStore.get(id);
            if (a != null && a != r.owner && a.follows.contains(r.owner.id)) {
                followed++;
            }
        }
        int liveTime = (int) ((System.currentTimeMillis() - r.createdAt) / 1000);
        return Backend.fields("flower_num", 0, "live_time", liveTime, "followed_num", followed,
                "entrance_user_num", Math.max(0, r.entered.size() - 1), "man_live_time", 0, "man_live_ormosia", 0,
                "room_id", r.id);
    }

    private static Map<String, Object> userInRoom(Room r, UserStore.Account a, UserStore.Account viewer) {
        Map<String, Object> m = UserStore.view(a, viewer);
        Seat s = r.seatOf(a.id);
        m.put("room_id", r.id);
        m.put("current_room_id", r.id);
        m.put("in_room_seat", s != null);
        m.put("current_room_seat_id", s == null ? 0 : s.id);
        m.put("is_silent", r.muted.contains(a.id));
        m.put("angel_type", r.angels.containsKey(a.id) ? r.angels.get(a.id) : 0);
        return m;
    }

    private static Map<String, Object> seatAnswer(Room r, Seat s, int downUserId, UserStore.Account viewer) {
        Map<String, Object> m = roomView(r, viewer);
        m.put("room_seat", seatView(r, s, viewer));
        m.put("down_user_id", downUserId);
        m.put("is_show_evaluate", false);
        return m;
    }

    /** Enters the room; re-entering the room the user is in changes nothing. */
    private static Map<String, Object> enter(Room r, UserStore.Account a, Backend.Request req) {
        if (r.kicked.contains(a.id)) {
            throw new Backend.Fail("you were removed from this room");
        }
        if (r.lock && r.owner != a && !r.users.contains(a.id)) {
            String password = req.opt("password");
            if (password == null || !password.equals(r.password)) {
                throw new Backend.Fail(ERROR_LOCKED, password == null ? "this room is locked" : "wrong password");
            }
        }
        Room current = roomOf(a.id);
        if (current != null && current != r) {
            if (req.optInt("force_entrance", 0) <= 0) {
                throw new Backend.Fail(ERROR_IN_OTHER_ROOM, "you are in another room; leave it and enter this one?");
            }
            leave(a);
        }
        r.users.add(a.id);
        r.entered.add(a.id);
        if (a != r.owner) {
            r.visits.put(a.id, System.currentTimeMillis() / 1000);
        }
        return roomView(r, a);
    }

    // ---- Routes ----

    static void routes() {
        // Opens a room of the caller; a room the caller still had open ends first.
        Backend.route("POST", "/api/rooms", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                UserStore.Account a = req.account;
                int type = req.optInt("live_type", 1);
                if (type < 1 || type >= SEATS.length) {
                    throw new Backend.Fail("bad parameter: live_type");
                }
                Room current = roomOf(a.id);
                if (current != null && current.owner != a && req.optInt("force_entrance", 0) <= 0) {
                    throw new Backend.Fail(ERROR_IN_OTHER_ROOM, "you are in another room; leave it and open yours?");
                }
                leave(a);
                Room own = ownedBy(a.id);
                if (own != null) {
                    end(own);
                }
                Room r = new Room(nextRoomId++, a);
                r.name = req.opt("name") != null ? req.opt("name") : a.nickname();
                r.liveType = type;
                r.label = req.optInt("label", 0);
                r.seats = new Seat[SEATS[type]];
                for (int i = 0; i < r.seats.length; i++) {
                    r.seats[i] = new Seat(r.id * 100 + i + 1);
                }
                rooms.put(r.id, r);
                a.roomsOpened[type == 1 ? 0 : 1]++;
                return enter(r, a, req);
            }
        });
        Backend.route("POST", "/api/rooms/entrance", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                return enter(roomOfRequest(req), req.account, req);
            }
        });
        // The caller leaves; the owner leaving ends the live. Answers the ending data.
        Backend.route("POST", "/api/rooms/exit", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = room(req.needInt("id"));
                if (r.owner == req.account) {
                    end(r);
                } else {
                    r.remove(req.account.id);
                    ChatExtraStore.rateMatchmaker(req.account, r.owner, "");
                }
                return exitView(r);
            }
        });
        // The seats as the server has them; error -20 with the ending data once the live ended.
        Backend.route("POST", "/api/rooms/check_room_seat_users", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = room(req.needInt("room_id"));
                if (!r.open) {
                    // An error answer that also carries the ending data.
                    Map<String, Object> m = Backend.error(ERROR_ROOM_ENDED, "the live has ended");
                    m.put("live_info", exitView(r));
                    return m;
                }
                List<Map<String, Object>> seats = new ArrayList<>();
                for (Seat s : r.seats) {
                    seats.add(seatView(r, s, req.account));
                }
                return Backend.fields("room_seats", seats);
            }
        });
        Backend.route("GET", "/api/rooms/users", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                String keyword = req.opt("keyword");
                List<Map<String, Object>> users = new ArrayList<>();
                for (Integer id : r.users) {
                    UserStore.Account a = UserStore.get(id);
                    if (a != null && (keyword == null || a.nickname().contains(keyword))) {
                        users.add(userInRoom(r, a, req.account));
                    }
                }
                return Backend.page(req, "users", users);
            }
        });
        Backend.route("POST", "/api/rooms/send_message", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needMember(r, req.account);
                if (r.muted.contains(req.account.id)) {
                    throw new Backend.Fail("you cannot chat in this room");
                }
                String content = req.need("content");
                r.messages.add(Backend.fields("user_id", req.account.id, "nickname", req.account.nickname(),
                        "content", content, "content_type", req.opt("content_type"),
                        "created_at", (int) (System.currentTimeMillis() / 1000)));
                return Backend.fields("room_id", r.id, "g_notify_channel", "agora_rtm");
            }
        });
        seatRoutes();
        ownerRoutes();
        otherRoutes();
        rankRoutes();
        matchmakerRoutes();
    }

    private static void seatRoutes() {
        Backend.route("GET", "/api/rooms/apply_up_users", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                List<Map<String, Object>> users = new ArrayList<>();
                // The seated users first (the list offers them leaving the seat), then the applicants.
                for (Seat s : r.seats) {
                    UserStore.Account a = UserStore.get(s.userId);
                    if (a != null) {
                        Map<String, Object> m = userInRoom(r, a, req.account);
                        m.put("apply_room_seat_id", s.id);
                        m.put("flower_num", 0);
                        users.add(m);
                    }
                }
                for (Map.Entry<Integer, Integer> e : r.applicants.entrySet()) {
                    UserStore.Account a = UserStore.get(e.getKey());
                    if (a == null) {
                        continue;
                    }
                    Map<String, Object> m = userInRoom(r, a, req.account);
                    m.put("apply_room_seat_id", e.getValue());
                    m.put("flower_num", 0);
                    users.add(m);
                }
                Map<String, Object> m = Backend.page(req, "users", users);
                m.put("apply_tips", "");
                return m;
            }
        });
        // The caller asks the owner for a seat (any seat when room_seat_id is absent).
        Backend.route("POST", "/api/rooms/apply_up_v2", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                int seatId = req.optInt("room_seat_id", 0);
                Room r;
                if (req.optInt("id", 0) > 0 || req.optInt("user_id", 0) > 0) {
                    r = roomOfRequest(req);
                } else {
                    r = null;
                    for (Room o : rooms.values()) {
                        if (o.open && o.seat(seatId) != null) {
                            r = o;
                        }
                    }
                    if (r == null) {
                        throw new Backend.Fail("no such seat: " + seatId);
                    }
                }
                UserStore.Account a = req.account;
                needMember(r, a);
                if (r.owner == a) {
                    throw new Backend.Fail("the host has no seat to apply for");
                }
                if (r.seatOf(a.id) != null) {
                    throw new Backend.Fail("you are on a seat already");
                }
                if (seatId > 0) {
                    Seat s = r.seat(seatId);
                    if (s == null) {
                        throw new Backend.Fail("no such seat: " + seatId);
                    }
                    if (s.userId > 0) {
                        throw new Backend.Fail("this seat is taken");
                    }
                }
                r.applicants.put(a.id, seatId);
                return Backend.fields("room_id", r.id, "room_seat_id", seatId, "room_user_id", r.owner.id,
                        "room_owner_id", r.owner.id, "g_notify_channel", "agora_rtm");
            }
        });
        Backend.route("POST", "/api/rooms/cancel_apply_up_v2", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                if (r.applicants.remove(req.account.id) == null) {
                    throw new Backend.Fail("you have not applied for a seat");
                }
                return Backend.fields("g_notify_channel", "agora_rtm");
            }
        });
        Backend.route("POST", "/api/rooms/refuse_up_v2", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                if (r.invites.remove(req.account.id) == null) {
                    throw new Backend.Fail("you have no invitation");
                }
                return Backend.fields("room_id", r.id);
            }
        });
        // Puts a user on a seat: the owner seats anyone in the room (taking the seat's holder
        // down); another user takes only the seat the owner invited them to.
        Backend.route("POST", "/api/rooms/up_v2", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                UserStore.Account caller = req.account;
                int seatId = req.optInt("room_seat_id", 0);
                int userId = req.optInt("user_id", 0);
                UserStore.Account target = userId > 0 ? UserStore.getOrFail(userId) : caller;
                Room r = null;
                for (Room o : rooms.values()) {
                    if (o.open && (seatId > 0 ? o.seat(seatId) != null : o.users.contains(target.id))) {
                        r = o;
                    }
                }
                if (r == null) {
                    throw new Backend.Fail(seatId > 0 ? "no such seat: " + seatId : "you are not in a room");
                }
                if (target == r.owner) {
                    throw new Backend.Fail("the host has no seat");
                }
                needMember(r, target);
                boolean byOwner = caller == r.owner;
                if (!byOwner) {
                    if (target != caller) {
                        throw new Backend.Fail("only the host may seat another user");
                    }
                    Integer invited = r.invites.get(caller.id);
                    if (invited == null) {
                        throw new Backend.Fail("the host has not invited you");
                    }
                    if (seatId <= 0) {
                        seatId = invited;
                    }
                } else if (seatId <= 0) {
                    Integer wanted = r.applicants.get(target.id);
                    if (wanted == null || wanted <= 0) {
                        wanted = r.invites.get(target.id);
                    }
                    if (wanted != null && wanted > 0) {
                        seatId = wanted;
                    }
                }
                Seat s = seatId > 0 ? r.seat(seatId) : r.freeSeat();
                if (s == null) {
                    throw new Backend.Fail(seatId > 0 ? "no such seat: " + seatId : "no seat is free");
                }
                int down = 0;
                if (s.userId > 0 && s.userId != target.id) {
                    if (!byOwner) {
                        throw new Backend.Fail("this seat is taken");
                    }
                    down = s.userId;
                }
                r.leaveSeat(target.id);
                s.userId = target.id;
                s.microphone = true;
                r.applicants.remove(target.id);
                r.invites.remove(target.id);
                return seatAnswer(r, s, down, caller);
            }
        });
        // Takes a user off a seat: the holder leaves it, or the owner takes the holder down.
        Backend.route("POST", "/api/rooms/down_v2", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                UserStore.Account caller = req.account;
                int seatId = req.optInt("room_seat_id", 0);
                int userId = req.optInt("user_id", caller.id);
                Room r = null;
                Seat s = null;
                for (Room o : rooms.values()) {
                    Seat found = o.open ? (seatId > 0 ? o.seat(seatId) : o.seatOf(userId)) : null;
                    if (found != null) {
                        r = o;
                        s = found;
                    }
                }
                if (s == null) {
                    throw new Backend.Fail("this user is not on a seat");
                }
                if (s.userId != userId) {
                    throw new Backend.Fail("this user is not on this seat");
                }
                if (caller != r.owner && caller.id != userId) {
                    throw new Backend.Fail("only the host may take another user off a seat");
                }
                r.leaveSeat(userId);
                return seatAnswer(r, s, userId, caller);
            }
        });
        Backend.route("POST", "/api/rooms/open_microphone", true, new MicHandler(true));
        Backend.route("POST", "/api/rooms/close_microphone", true, new MicHandler(false));
        // A VIP room guest pays for the seat by the minute; the owner gets it.
        Backend.route("POST", "/api/rooms/up_seat_ormosia", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                int seatId = req.needInt("room_seat_id");
                Room r = null;
                for (Room o : rooms.values()) {
                    if (o.open && o.seat(seatId) != null) {
                        r = o;
                    }
                }
                if (r == null || r.seat(seatId).userId != req.account.id) {
                    throw new Backend.Fail("you are not on this seat");
                }
                UserStore.Account a = req.account;
                int balance = Backend.num(a.profile.get("ormosia"));
                if (balance < VIP_SEAT_ORMOSIA) {
                    throw new Backend.Fail(Backend.ERROR_BALANCE, "not enough ormosia");
                }
                a.profile.put("ormosia", balance - VIP_SEAT_ORMOSIA);
                r.owner.profile.put("ormosia", Backend.num(r.owner.profile.get("ormosia")) + VIP_SEAT_ORMOSIA);
                Map<String, Object> data = Backend.fields("name", "ormosia", "num", VIP_SEAT_ORMOSIA,
                        "sender_id", a.id, "sender_nickname", a.nickname(), "user_id", String.valueOf(r.owner.id),
                        "user_nickname", r.owner.nickname(), "receiver_ids", Arrays.asList(r.owner.id), "room_id", r.id);
                return Backend.fields("ormosia", balance - VIP_SEAT_ORMOSIA, "data", data, "g_notify_channel", "agora_rtm");
            }
        });
    }

    /** Opens or closes a seat's mic (room_seat_id), or the owner's own (room_id only). */
    private static final class MicHandler implements Backend.Handler {
        final boolean open;

        MicHandler(boolean open) {
            this.open = open;
        }

        @Override
        public Map<String, Object> handle(Backend.Request req) {
            syncWithUsers();
            int seatId = req.optInt("room_seat_id", 0);
            if (seatId <= 0) {
                Room r = openRoom(req.needInt("room_id"));
                needOwner(r, req.account);
                r.ownerMicrophone = open;
                Map<String, Object> m = ownerView(r, req.account);
                m.put("user_id", 0);
                m.put("g_notify_channel", "agora_rtm");
                return m;
            }
            Room r = null;
            for (Room o : rooms.values()) {
                if (o.open && o.seat(seatId) != null) {
                    r = o;
                }
            }
            if (r == null) {
                throw new Backend.Fail("no such seat: " + seatId);
            }
            Seat s = r.seat(seatId);
            if (s.userId == 0) {
                throw new Backend.Fail("nobody is on this seat");
            }
            if (req.account != r.owner && req.account.id != s.userId) {
                throw new Backend.Fail("only the host or the user on the seat may do this");
            }
            s.microphone = open;
            Map<String, Object> m = seatView(r, s, req.account);
            m.put("g_notify_channel", "agora_rtm");
            return m;
        }
    }

    private static void ownerRoutes() {
        // The owner offers a free seat to a user in the room.
        Backend.route("POST", "/api/rooms/invited_up_v2", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needOwner(r, req.account);
                UserStore.Account a = UserStore.getOrFail(req.needInt("user_id"));
                needMember(r, a);
                if (a == r.owner || r.seatOf(a.id) != null) {
                    throw new Backend.Fail("this user is on a seat already");
                }
                Seat s = r.freeSeat();
                if (s == null) {
                    throw new Backend.Fail("no seat is free");
                }
                r.invites.put(a.id, s.id);
                return Backend.fields("room_id", r.id, "room_seat_id", s.id, "user_id", a.id, "g_notify_channel", "agora_rtm");
            }
        });
        Backend.route("POST", "/api/rooms/kicking", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needOwner(r, req.account);
                UserStore.Account a = UserStore.getOrFail(req.needInt("user_id"));
                if (a == r.owner) {
                    throw new Backend.Fail("the host cannot be removed");
                }
                needMember(r, a);
                r.remove(a.id);
                r.kicked.add(a.id);
                return Backend.fields("user_id", a.id, "kick_user_message", "You were removed from the room",
                        "g_notify_channel", "agora_rtm");
            }
        });
        Backend.route("POST", "/api/rooms/close_user_chat", true, new MuteHandler(true));
        Backend.route("POST", "/api/rooms/open_user_chat", true, new MuteHandler(false));
        Backend.route("POST", "/api/rooms/lock", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needOwner(r, req.account);
                r.password = req.need("password");
                r.lock = true;
                return null;
            }
        });
        Backend.route("POST", "/api/rooms/unlock", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needOwner(r, req.account);
                r.lock = false;
                r.password = null;
                return null;
            }
        });
        // The owner switches between the three-people (3) and VIP (4) types; with a guest on a
        // seat the guest confirms first (confirm_user_id).
        Backend.route("POST", "/api/rooms/change_room", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needOwner(r, req.account);
                int type = switchType(r, req.needInt("live_type"));
                for (Seat s : r.seats) {
                    if (s.userId > 0) {
                        r.pendingSwitchUser = s.userId;
                        r.pendingSwitchType = type;
                        Map<String, Object> m = roomView(r, req.account);
                        m.put("confirm_user_id", s.userId);
                        m.put("need_ormosia", VIP_SEAT_ORMOSIA);
                        m.put("error_reason", "The guest is asked to confirm");
                        return m;
                    }
                }
                retype(r, type);
                return roomView(r, req.account);
            }
        });
        Backend.route("POST", "/api/rooms/confirm_change_room", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                if (r.pendingSwitchUser != req.account.id) {
                    throw new Backend.Fail("nothing to confirm");
                }
                retype(r, r.pendingSwitchType);
                r.pendingSwitchUser = 0;
                return roomView(r, req.account);
            }
        });
    }

    private static int switchType(Room r, int type) {
        if ((type != 3 && type != 4) || (r.liveType != 3 && r.liveType != 4)) {
            throw new Backend.Fail("this room cannot switch to that type");
        }
        return type;
    }

    /** Changes the live type; seated users keep their seats while they fit. */
    private static void retype(Room r, int type) {
        Seat[] seats = new Seat[SEATS[type]];
        for (int i = 0; i < seats.length; i++) {
            seats[i] = i < r.seats.length ? r.seats[i] : new Seat(r.id * 100 + i + 1);
        }
        r.seats = seats;
        r.liveType = type;
    }

    /** close_user_chat mutes a user in the room, open_user_chat lets the user chat again. */
    private static final class MuteHandler implements Backend.Handler {
        final boolean mute;

        MuteHandler(boolean mute) {
            this.mute = mute;
        }

        @Override
        public Map<String, Object> handle(Backend.Request req) {
            syncWithUsers();
            Room r = openRoom(req.needInt("id"));
            needOwner(r, req.account);
            UserStore.Account a = UserStore.getOrFail(req.needInt("user_id"));
            needMember(r, a);
            if (mute) {
                r.muted.add(a.id);
            } else {
                r.muted.remove(a.id);
            }
            return Backend.fields("user_id", a.id, "g_notify_channel", "agora_rtm");
        }
    }

    private static void otherRoutes() {
        Backend.route("POST", "/api/rooms/user_card", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("room_id"));
                UserStore.Account a = UserStore.getOrFail(req.needInt("user_id"));
                return Backend.fields("other_user", userInRoom(r, a, req.account),
                        "is_follow", req.account.follows.contains(a.id), "other_user_can_chat", !r.muted.contains(a.id));
            }
        });
        Backend.route("POST", "/api/room_seats/detail", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("room_id"));
                Seat s = r.seat(req.needInt("id"));
                if (s == null) {
                    throw new Backend.Fail("no such seat");
                }
                return seatView(r, s, req.account);
            }
        });
        // The audience of the room, the latest comers first (owner left out).
        Backend.route("GET", "/api/rooms/current_live_rank", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                List<Map<String, Object>> users = new ArrayList<>();
                for (Integer id : r.users) {
                    UserStore.Account a = UserStore.get(id);
                    if (a != null && a != r.owner) {
                        users.add(0, Backend.fields("id", a.id, "avatar_small_url", a.profile.get("avatar_small_url"),
                                "flower_num", 0));
                    }
                }
                return Backend.page(req, "users", users);
            }
        });
        // The seed's activity banners; the room's owner is also offered the active users and the
        // bind-lovers entries.
        Backend.route("POST", "/api/rooms/activities", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                boolean owner = openRoom(req.needInt("id")).owner.id == req.account.id;
                return Backend.fields("activities", new ArrayList<>(activities), "active_users", owner,
                        "bind_coupler", owner);
            }
        });
        // The entry report of the caller; the owner also reports a user who left the channel.
        Backend.route("POST", "/api/rooms/room_status_report", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("room_id"));
                int userId = req.optInt("user_id", req.account.id);
                if (userId != req.account.id) {
                    needOwner(r, req.account);
                    r.remove(userId);
                } else {
                    needMember(r, req.account);
                }
                return null;
            }
        });
        Backend.route("POST", "/api/rooms/online_report", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                needMember(openRoom(req.needInt("id")), req.account);
                return null;
            }
        });
        // The server's draw for a game emoji: dice 0-5, mora 0-2, coin 0-1.
        Backend.route("POST", "/api/rooms/play_report", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                needMember(openRoom(req.needInt("id")), req.account);
                String code = req.need("play_code");
                int faces = "dice".equals(code) ? 6 : "mora".equals(code) ? 3 : "flipcoin".equals(code) ? 2 : 10;
                return Backend.fields("random", String.valueOf(random.nextInt(faces)));
            }
        });
        Backend.route("POST", "/api/rooms/evaluate_matchmaker", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.getOrFail(req.needInt("user_id"));
                int evaluate = req.needInt("evaluate");
                if (evaluate < 1 || evaluate > 2) {
                    throw new Backend.Fail("bad parameter: evaluate");
                }
                return null;
            }
        });
    }

    /** The open rooms of a live type (any for 0), the newest first, as the viewer sees them (home lists). */
    static List<Map<String, Object>> openRooms(int liveType, UserStore.Account viewer) {
        syncWithUsers();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.open && (liveType <= 0 || r.liveType == liveType)) {
                list.add(0, roomView(r, viewer));
            }
        }
        return list;
    }

    /**
     * Seats the two users of an accepted blind date in the first free three-people room that
     * neither is in (their apps enter it, and skip the room they are in), each leaving the room
     * they were in; its id.
     */
    static int blindDateRoom(UserStore.Account inviter, UserStore.Account invitee) {
        syncWithUsers();
        Room date = null;
        for (Room r : rooms.values()) {
            // Neither user is in it (nor hosts it: the host is in their open room).
            boolean free = r.open && r.liveType == 3 && !r.lock && !r.users.contains(inviter.id)
                    && !r.users.contains(invitee.id) && !r.kicked.contains(inviter.id) && !r.kicked.contains(invitee.id);
            for (Seat s : r.seats) {
                free &= s.userId == 0;
            }
            if (free && date == null) {
                date = r;
            }
        }
        if (date == null) {
            throw new Backend.Fail("No matchmaker's room is free for a blind date now");
        }
        UserStore.Account[] pair = {inviter, invitee};
        for (int i = 0; i < pair.length; i++) {
            leave(pair[i]);
            date.users.add(pair[i].id);
            date.entered.add(pair[i].id);
            date.visits.put(pair[i].id, System.currentTimeMillis() / 1000);
            date.applicants.remove(pair[i].id);
            date.invites.remove(pair[i].id);
            date.seats[i].userId = pair[i].id;
            date.seats[i].microphone = true;
        }
        return date.id;
    }

    private static void rankRoutes() {
        // The visitors who gave user_id flowers, most first, and their total.
        Backend.route("GET", "/api/rooms/flower_rank_in_room", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                List<Map<String, Object>> givers = givers(r, UserStore.getOrFail(req.needInt("user_id")).id, req.account);
                int total = 0;
                for (Map<String, Object> g : givers) {
                    total += Backend.num(g.get("flower_num"));
                }
                Map<String, Object> m = Backend.page(req, "users", givers);
                m.put("total_user_flower", total);
                return m;
            }
        });
        // The owner makes a user who gave user_id flowers that user's angel.
        Backend.route("POST", "/api/angels", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                Room r = openRoom(req.needInt("id"));
                needOwner(r, req.account);
                UserStore.Account user = UserStore.getOrFail(req.needInt("user_id"));
                UserStore.Account angel = UserStore.getOrFail(req.needInt("rank_user_id"));
                int flowers = GiftStore.flowersFrom(angel.id, user.id);
                if (flowers <= 0 || !r.entered.contains(angel.id)) {
                    throw new Backend.Fail(angel.nickname() + " gave " + user.nickname() + " no flowers here");
                }
                r.angels.put(angel.id, 1);
                Map<String, Object> gift = Backend.fields("sender_id", angel.id, "sender_nickname", angel.nickname(),
                        "sender_avatar_small_url", angel.profile.get("avatar_small_url"), "user_id", String.valueOf(user.id),
                        "user_nickname", user.nickname(), "user_avatar_small_url", user.profile.get("avatar_small_url"),
                        "num", flowers, "room_id", r.id);
                return Backend.fields("angel_type", 1, "angel_user", gift,
                        "error_reason", angel.nickname() + " is now " + user.nickname() + "'s angel");
            }
        });
        // A screenshot of the owner's or a seated user's video: the answer asks for the file
        // (files/upload). Without room_id (src 2) it is one of a video call.
        Backend.route("POST", "/api/rooms/room_screen_shot", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                if (req.optInt("room_id", 0) > 0) {
                    Room r = openRoom(req.needInt("room_id"));
                    needMember(r, req.account);
                    int userId = req.optInt("user_id", 0);
                    if (userId != r.owner.id && r.seatOf(userId) == null) {
                        throw new Backend.Fail("only the host's and the seated users' video can be taken");
                    }
                }
                return Backend.fields("ali_oss_config", new LinkedHashMap<String, Object>(),
                        "error_reason", "The screenshot is sent");
            }
        });
        // The rooms the caller entered (not their own), the latest visit first.
        Backend.route("GET", "/api/rooms/visited_history", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                final UserStore.Account me = req.account;
                List<Room> visited = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (r.visits.containsKey(me.id)) {
                        visited.add(r);
                    }
                }
                Collections.sort(visited, new Comparator<Room>() {
                    @Override
                    public int compare(Room a, Room b) {
                        return Long.compare(b.visits.get(me.id), a.visits.get(me.id));
                    }
                });
                List<Map<String, Object>> list = new ArrayList<>();
                for (Room r : visited) {
                    Map<String, Object> owner = UserStore.view(r.owner, me);
                    boolean seated = false;
                    for (Seat s : r.seats) {
                        seated |= s.userId > 0;
                    }
                    Map<String, Object> m = Backend.fields("id", r.id, "name", r.name, "user_id", r.owner.id,
                            "user_nickname", r.owner.nickname(), "emchat_id", owner.get("emchat_id"), "lock", r.lock,
                            "user_num", r.users.size(), "live_type", r.liveType, "live_status", r.open,
                            "connect_microphone_status", r.open && seated, "visited_at", r.visits.get(me.id),
                            "say_hi_status", ChatStore.greeted(me.id, r.owner.id) ? 1 : 0);
                    for (String key : new String[]{"avatar_small_url", "avatar_100x100_url", "avatar_60x60_url",
                            "id_card_auth_status", "face_auth_status", "car_auth_status", "house_auth_status", "vip_status"}) {
                        m.put(key, owner.get(key));
                    }
                    list.add(m);
                }
                return Backend.page(req, "rooms", list);
            }
        });
    }

    /** The caller may see and edit the matchmaker's data of a user: a matchmaker, or the owner of the room the user is in. */
    private static UserStore.Account matchmakerOf(Backend.Request req) {
        UserStore.Account a = UserStore.getOrFail(req.needInt("user_id"));
        Room r = roomOf(a.id);
        if (Backend.num(req.account.profile.get("user_role")) <= 0 && (r == null || r.owner != req.account)) {
            throw new Backend.Fail("only a matchmaker may do this");
        }
        return a;
    }

    private static void matchmakerRoutes() {
        // source room (room_id) or 1v1 (a video call); the user's data as the matchmaker sees it.
        Backend.route("GET", "/api/users/match_maker_user", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                req.need("source");
                if (req.optInt("room_id", 0) > 0) {
                    needMember(openRoom(req.needInt("room_id")), UserStore.getOrFail(req.needInt("user_id")));
                }
                return UserStore.view(matchmakerOf(req), req.account);
            }
        });
        // The fields sent are set on the user's profile.
        Backend.route("POST", "/api/users/match_maker_update", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                syncWithUsers();
                UserStore.Account a = matchmakerOf(req);
                for (String key : new String[]{"province_name", "city_name", "area_name", "industry_name",
                        "occupation_name", "birthday", "remark"}) {
                    if (req.opt(key) != null) {
                        a.profile.put(key, req.opt(key));
                    }
                }
                for (String key : new String[]{"sex", "grade", "avatar_auth", "income", "married"}) {
                    if (req.opt(key) != null) {
                        a.profile.put(key, req.needInt(key));
                    }
                }
                return UserStore.view(a, req.account);
            }
        });
    }
}
