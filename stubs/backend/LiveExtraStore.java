// Stand-in for the app's own server: live-room side paths (room types to create, random match, video call users, blind date invitations, singles group, couples, shares).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The live-room paths that are not about a room's own state: the room types a user may open,
 * random voice matching (a waiting queue; two waiting users are paired and each is told over the
 * websocket with a "rand_matching" message naming the other and a voice channel), the singles
 * group a matchmaker invites from, couples bound in a room (invitation, answer, binding, couple
 * card and ending a couple, kept with ChatExtraStore's couples) and share details. A blind date
 * invitation waits for the invited user's answer; accepted, both are seated in a three-people
 * room (RoomStore.blindDateRoom), whose id the answer carries (the app sends the invitation
 * itself over RTM).
 * State is kept per account, so Backend.reset() forgets it with the accounts.
 * Random matching costs a user who is not VIP NEED_ORMOSIA red beans once the day's free match is
 * used: without use_ormosia the answer is error -4, with it the balance must cover the cost (-2).
 */
final class LiveExtraStore {
    static final int NEED_ORMOSIA = 10;
    static final int FREE_MATCHES_PER_DAY = 1;
    static final int ERROR_NO_FREE_MATCH = -4;

    /** What the server keeps for one user. */
    private static final class Extra {
        /** Time the user started waiting for a random match, 0 when not waiting. */
        long waitingSince;
        /** The user of the current random voice call, and its channel. */
        UserStore.Account matchedWith;
        String matchChannel;
        String freeMatchDay;
        int freeMatchesUsed;
        /** Singles group of this user (as matchmaker): users taken out, users pinned (latest first). */
        final Set<Integer> removedSingles = new LinkedHashSet<>();
        final List<Integer> topSingles = new ArrayList<>();
        /** Users this user invited to the mic meanwhile. */
        final Set<Integer> invitedUp = new LinkedHashSet<>();
        /** Who invited this user to a blind date, waiting for the answer. */
        UserStore.Account blindDateInvitedBy;
        /** Who asked this user to bind as a lover, and whether the user agreed. */
        UserStore.Account bindInvitedBy;
        boolean bindAccepted;
        Couple couple;
        final List<Map<String, Object>> shares = new ArrayList<>();
    }

    /** Card data of a couple; both users' Extra hold the same one. */
    private static final class Couple {
        final long boundAt = System.currentTimeMillis();
        final int roomId;
        final int bindType;
        /** The user who asked to end the couple, 0 when nobody did. */
        int relieverId;

        Couple(int roomId, int bindType) {
            this.roomId = roomId;
            this.bindType = bindType;
        }
    }

    private static final Map<UserStore.Account, Extra> extras = new WeakHashMap<>();
    private static int nextShareId = 1;

    private LiveExtraStore() {
    }

    /** The shares of a user, with the status and type the app reported once it did. */
    static List<Map<String, Object>> shares(UserStore.Account a) {
        return extra(a).shares;
    }

    private static Extra extra(UserStore.Account a) {
        Extra e = extras.get(a);
        if (e == null) {
            e = new Extra();
            extras.put(a, e);
        }
        return e;
    }

    /** The user of an id who is not the caller, or a failed call. */
    private static UserStore.Account other(Backend.Request req, int id) {
        UserStore.Account a = UserStore.getOrFail(id);
        if (a == req.account) {
            throw new Backend.Fail("not allowed on yourself");
        }
        return a;
    }

    /** The user answer with the id also under user_id (UserBasicInfo reads either). */
    private static Map<String, Object> user(UserStore.Account a, UserStore.Account viewer) {
        Map<String, Object> m = UserStore.view(a, viewer);
        m.put("user_id", a.id);
        m.put("other_avatar_url", a.profile.get("avatar_small_url"));
        return m;
    }

    static void routes() {
        roomTypeRoutes();
        matchRoutes();
        blindDateRoutes();
        singlesRoutes();
        coupleRoutes();
        shareRoutes();
    }

    /** Room types: 1 voice; 2 video, 3 three-person blind date, 5 seven-person room with labels. */
    private static void roomTypeRoutes() {
        Backend.route("GET", "/api/rooms/create_list", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Object> video = new ArrayList<>();
                video.add(roomType(2, "Video room", true, null));
                video.add(roomType(3, "Three-person blind date", false, null));
                Map<String, Object> labels = new LinkedHashMap<>();
                labels.put("1", "Friends");
                labels.put("2", "Marriage");
                labels.put("3", "Chat");
                video.add(roomType(5, "Seven-person room", false, labels));
                List<Object> voice = new ArrayList<>();
                voice.add(roomType(1, "Voice room", false, null));
                return Backend.fields("video", video, "voice", voice);
            }
        });
    }

    private static Map<String, Object> roomType(int type, String name, boolean selected, Map<String, Object> labels) {
        Map<String, Object> m = Backend.fields("type", type, "name", name, "is_selected", selected);
        if (labels != null) {
            m.put("label", labels);
        }
        return m;
    }

    private static void matchRoutes() {
        // Starts waiting for a partner; pairs the caller with the longest waiting user at once.
        Backend.route("GET", "/api/users/rand_matching_create", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account me = req.account;
                Extra e = extra(me);
                if (e.matchedWith != null) {
                    throw new Backend.Fail("already in a match");
                }
                if (e.waitingSince == 0) {
                    Map<String, Object> refused = charge(req, e);
                    if (refused != null) {
                        return refused;
                    }
                    e.waitingSince = System.currentTimeMillis();
                }
                List<String> avatars = new ArrayList<>();
                for (UserStore.Account a : UserStore.all()) {
                    if (a != me && !UserStore.blocked(me, a)) {
                        Object url = a.profile.get("avatar_small_url");
                        avatars.add(url == null ? "" : url.toString());
                    }
                }
                Map<String, Object> answer = Backend.fields("user_lists", avatars, "need_ormosia",
                        UserStore.isVip(me) ? 0 : NEED_ORMOSIA, "ormosia", Backend.num(me.profile.get("ormosia")));
                pair(me);
                return answer;
            }
        });
        Backend.route("GET", "/api/users/rand_matching_leave", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                extra(req.account).waitingSince = 0;
                return null;
            }
        });
        // Ends the voice call with the user of user_id.
        Backend.route("POST", "/api/users/over_rand_match_voice_call", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Extra e = extra(req.account);
                if (e.matchedWith == null || e.matchedWith.id != req.needInt("user_id")) {
                    throw new Backend.Fail("no call with this user");
                }
                Extra o = extra(e.matchedWith);
                o.matchedWith = null;
                o.matchChannel = null;
                e.matchedWith = null;
                e.matchChannel = null;
                return null;
            }
        });
        // Asked after waiting in vain: a live room to go to instead; this server offers none.
        Backend.route("POST", "/api/users/rand_matching_room", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                throw new Backend.Fail("No live room is open now");
            }
        });
    }

    /**
     * The day's free match, else use_ormosia=1 and enough red beans, unless the user is VIP. Returns
     * null when the match may start, else the refusal (error -4 carries the cost and balance).
     */
    private static Map<String, Object> charge(Backend.Request req, Extra e) {
        UserStore.Account me = req.account;
        if (UserStore.isVip(me)) {
            return null;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(e.freeMatchDay)) {
            e.freeMatchDay = today;
            e.freeMatchesUsed = 0;
        }
        int balance = Backend.num(me.profile.get("ormosia"));
        if (e.freeMatchesUsed < FREE_MATCHES_PER_DAY) {
            e.freeMatchesUsed++;
            return null;
        }
        if (req.optInt("use_ormosia", 0) != 1) {
            Map<String, Object> m = Backend.error(ERROR_NO_FREE_MATCH, "Today's free match is used up; "
                    + NEED_ORMOSIA + " red beans or a membership to match again");
            m.put("need_ormosia", NEED_ORMOSIA);
            m.put("ormosia", balance);
            return m;
        }
        if (balance < NEED_ORMOSIA) {
            throw new Backend.Fail(Backend.ERROR_BALANCE, "Not enough red beans");
        }
        me.profile.put("ormosia", balance - NEED_ORMOSIA);
        return null;
    }

    private static void pair(UserStore.Account me) {
        UserStore.Account partner = null;
        long since = Long.MAX_VALUE;
        for (UserStore.Account a : UserStore.all()) {
            Extra o = extras.get(a);
            if (a != me && o != null && o.waitingSince > 0 && o.waitingSince < since && !UserStore.blocked(me, a)) {
                partner = a;
                since = o.waitingSince;
            }
        }
        if (partner == null) {
            return;
        }
        String channel = "rand_match_" + Math.min(me.id, partner.id) + "_" + Math.max(me.id, partner.id);
        String key = UUID.randomUUID().toString().replace("-", "");
        for (UserStore.Account[] side : new UserStore.Account[][]{{me, partner}, {partner, me}}) {
            Extra e = extra(side[0]);
            e.waitingSince = 0;
            e.matchedWith = side[1];
            e.matchChannel = channel;
            SocketServer.pushTo(side[0].id, Backend.GSON.toJson(Backend.fields("action", "rand_matching",
                    "channel_name", channel, "channel_key", key, "user_info", user(side[1], side[0]))));
        }
    }

    private static void blindDateRoutes() {
        // The users offered for video calls: everyone else but those on either one's black list.
        Backend.route("GET", "/api/users/video_call_users", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Map<String, Object>> users = new ArrayList<>();
                for (UserStore.Account a : UserStore.all()) {
                    if (a != req.account && !UserStore.blocked(req.account, a)) {
                        users.add(UserStore.view(a, req.account));
                    }
                }
                return Backend.page(req, "users", users);
            }
        });
        // The caller invites user_id to a blind date; the invitation waits for the answer.
        Backend.route("POST", "/api/rooms/can_invited_blind_date", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account a = other(req, req.needInt("user_id"));
                if (UserStore.blocked(req.account, a)) {
                    throw new Backend.Fail("user is on a black list");
                }
                extra(a).blindDateInvitedBy = req.account;
                return Backend.fields("room_id", 0, "waiting_time", 30, "not_need_rtm_notice", false,
                        "user_avatar_url", req.account.profile.get("avatar_small_url"),
                        "other_user_avatar_url", a.profile.get("avatar_small_url"));
            }
        });
        // The invited user answers the inviter user_id: is_accept 1 seats both in a room, other values refuse.
        Backend.route("POST", "/api/rooms/invited_blind_date", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account inviter = other(req, req.needInt("user_id"));
                Extra e = extra(req.account);
                if (e.blindDateInvitedBy != inviter) {
                    throw new Backend.Fail("no blind date invitation from " + inviter.nickname());
                }
                e.blindDateInvitedBy = null;
                int roomId = req.needInt("is_accept") == 1 ? RoomStore.blindDateRoom(inviter, req.account) : 0;
                return Backend.fields("room_id", roomId);
            }
        });
    }

    /**
     * The caller's singles group: the other users not taken out, the pinned ones first. The app's
     * active users list (ActiveUserPresenter) is this group: its items pin and take out singles.
     */
    private static void singlesRoutes() {
        Backend.Handler singles = new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Extra e = extra(req.account);
                List<Map<String, Object>> top = new ArrayList<>();
                List<Map<String, Object>> rest = new ArrayList<>();
                for (Integer id : e.topSingles) {
                    UserStore.Account a = UserStore.get(id);
                    if (a != null) {
                        Map<String, Object> m = user(a, req.account);
                        m.put("is_top", true);
                        top.add(m);
                    }
                }
                for (UserStore.Account a : UserStore.all()) {
                    if (a != req.account && !UserStore.blocked(req.account, a) && !e.removedSingles.contains(a.id)
                            && !e.topSingles.contains(a.id)) {
                        rest.add(user(a, req.account));
                    }
                }
                top.addAll(rest);
                return Backend.page(req, "users", top);
            }
        };
        Backend.route("GET", "/api/users/single_users", true, singles);
        Backend.route("GET", "/api/users/active_users", true, singles);
        Backend.route("GET", "/api/users/del_single_user", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account a = other(req, req.needInt("user_id"));
                Extra e = extra(req.account);
                if (!e.removedSingles.add(a.id)) {
                    throw new Backend.Fail("not in the singles group");
                }
                e.topSingles.remove(Integer.valueOf(a.id));
                return null;
            }
        });
        // type 1 pins the user, 0 unpins.
        Backend.route("GET", "/api/users/top_single_user", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account a = other(req, req.needInt("user_id"));
                Extra e = extra(req.account);
                if (e.removedSingles.contains(a.id)) {
                    throw new Backend.Fail("not in the singles group");
                }
                e.topSingles.remove(Integer.valueOf(a.id));
                if (req.needInt("type") == 1) {
                    e.topSingles.add(0, a.id);
                }
                return null;
            }
        });
        // Invites the users of user_ids ("7,9,") to the mic.
        Backend.route("POST", "/api/users/batch_invite_users_up", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<UserStore.Account> users = users(req, req.need("user_ids"));
                for (UserStore.Account a : users) {
                    extra(req.account).invitedUp.add(a.id);
                }
                return Backend.fields("error_reason", "Invited " + users.size() + " users");
            }
        });
    }

    private static List<UserStore.Account> users(Backend.Request req, String ids) {
        List<UserStore.Account> list = new ArrayList<>();
        for (String part : ids.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                list.add(other(req, Integer.parseInt(part.trim())));
            } catch (NumberFormatException ex) {
                throw new Backend.Fail("bad user id: " + part);
            }
        }
        if (list.isEmpty()) {
            throw new Backend.Fail("no users given");
        }
        return list;
    }

    /**
     * Binding lovers in a room: the host asks seated users (invited_user_report), each answers
     * (response_invited), then the host binds two users who agreed (or the host and one who did).
     * The host may name themself among the users asked; they need no invitation.
     */
    private static void coupleRoutes() {
        Backend.route("POST", "/api/couples/invited_user_report", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                for (String part : req.need("user_id").split(",")) {
                    if (part.trim().isEmpty()) {
                        continue;
                    }
                    UserStore.Account a = UserStore.getOrFail(Backend.num(part.trim()));
                    if (ChatExtraStore.coupler(a) != null) {
                        throw new Backend.Fail(a.nickname() + " already has a lover");
                    }
                    if (a != req.account) {
                        Extra e = extra(a);
                        e.bindInvitedBy = req.account;
                        e.bindAccepted = false;
                    }
                }
                return null;
            }
        });
        // status 0 refuses, anything else agrees.
        Backend.route("POST", "/api/couples/response_invited", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Extra e = extra(req.account);
                if (e.bindInvitedBy == null) {
                    throw new Backend.Fail("no invitation to answer");
                }
                e.bindAccepted = req.needInt("status") != 0;
                if (!e.bindAccepted) {
                    e.bindInvitedBy = null;
                }
                return null;
            }
        });
        Backend.route("POST", "/api/couples", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                UserStore.Account sender = UserStore.getOrFail(req.needInt("sender_id"));
                UserStore.Account receiver = UserStore.getOrFail(req.needInt("receiver_id"));
                if (sender == receiver) {
                    throw new Backend.Fail("choose two different users");
                }
                for (UserStore.Account a : new UserStore.Account[]{sender, receiver}) {
                    Extra e = extra(a);
                    if (a != req.account && !(e.bindInvitedBy == req.account && e.bindAccepted)) {
                        throw new Backend.Fail(a.nickname() + " has not agreed to bind");
                    }
                    if (ChatExtraStore.coupler(a) != null) {
                        throw new Backend.Fail(a.nickname() + " already has a lover");
                    }
                }
                Couple couple = new Couple(req.optInt("room_id", 0), 1);
                for (UserStore.Account a : new UserStore.Account[]{sender, receiver}) {
                    Extra e = extra(a);
                    e.bindInvitedBy = null;
                    e.bindAccepted = false;
                    e.couple = couple;
                }
                ChatExtraStore.bindCouple(sender, receiver);
                return Backend.fields("user", user(sender, req.account), "coupler", user(receiver, req.account),
                        "bind_type", couple.bindType);
            }
        });
        Backend.route("GET", "/api/couples/cp_card", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return card(req.account);
            }
        });
        // The caller asks to end the couple; the other one confirms, or the caller withdraws.
        Backend.route("POST", "/api/couples/relieve_couple", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Couple c = coupleOf(req.account);
                if (c.relieverId != 0) {
                    throw new Backend.Fail("ending the couple is already asked");
                }
                c.relieverId = req.account.id;
                return card(req.account);
            }
        });
        Backend.route("POST", "/api/couples/cancel_relieve", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Couple c = coupleOf(req.account);
                if (c.relieverId != req.account.id) {
                    throw new Backend.Fail("you did not ask to end the couple");
                }
                c.relieverId = 0;
                return card(req.account);
            }
        });
        Backend.route("POST", "/api/couples/confirm_relieve", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Couple c = coupleOf(req.account);
                UserStore.Account partner = ChatExtraStore.coupler(req.account);
                if (c.relieverId != partner.id) {
                    throw new Backend.Fail("your lover did not ask to end the couple");
                }
                Map<String, Object> answer = card(req.account);
                extra(req.account).couple = null;
                extra(partner).couple = null;
                ChatExtraStore.unbindCouple(req.account);
                answer.put("cp_status", 0);
                return answer;
            }
        });
    }

    private static Couple coupleOf(UserStore.Account a) {
        UserStore.Account partner = ChatExtraStore.coupler(a);
        if (partner == null) {
            throw new Backend.Fail("You have no lover yet");
        }
        Extra e = extra(a);
        if (e.couple == null || extra(partner).couple != e.couple) {
            // Bound elsewhere (not in a room): card data starts now.
            e.couple = new Couple(0, 2);
            extra(partner).couple = e.couple;
        }
        return e.couple;
    }

    /** cp_status as the caller sees it: 0 bound, 1 the lover asked to end, 2 the caller asked. */
    private static Map<String, Object> card(UserStore.Account me) {
        Couple c = coupleOf(me);
        UserStore.Account partner = ChatExtraStore.coupler(me);
        int status = c.relieverId == 0 ? 0 : c.relieverId == me.id ? 2 : 1;
        long days = (System.currentTimeMillis() - c.boundAt) / (24L * 3600 * 1000) + 1;
        return Backend.fields("user", user(me, me), "coupler", user(partner, me),
                "bind_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.boundAt)),
                "bind_duration", (int) days, "bind_type", c.bindType,
                "card_office", c.roomId > 0 ? "Live room " + c.roomId : "Online",
                "cp_status", status, "reliever_id", c.relieverId == 0 ? null : String.valueOf(c.relieverId));
    }

    /** share_source 1 a live room (room_id), 2 the couple card (an image), others the app. */
    private static void shareRoutes() {
        Backend.route("POST", "/api/share_histories/detail", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int source = req.needInt("share_source");
                int roomId = req.optInt("room_id", 0);
                int id = nextShareId++;
                String url = Backend.baseUrl() + "/share/" + id;
                String title;
                if (source == 1 && roomId > 0) {
                    title = req.account.nickname() + " invites you to live room " + roomId;
                } else if (source == 2) {
                    title = req.account.nickname() + "'s couple card";
                } else {
                    title = req.account.nickname() + " invites you";
                }
                Map<String, Object> share = Backend.fields("id", id, "title", title,
                        "description", "Meet someone on a blind date", "url", url, "platform", "wechat,qq",
                        "type", source == 2 ? "image" : "web", "share_source", source);
                extra(req.account).shares.add(share);
                return new LinkedHashMap<>(share);
            }
        });
        // status 1 shared, 2 failed, 3 cancelled.
        Backend.route("POST", "/api/share_histories/result", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int id = req.needInt("id");
                for (Map<String, Object> share : extra(req.account).shares) {
                    if (Backend.num(share.get("id")) == id) {
                        share.put("status", req.needInt("status"));
                        share.put("result_type", req.needInt("type"));
                        return null;
                    }
                }
                throw new Backend.Fail("no such share");
            }
        });
    }
}
