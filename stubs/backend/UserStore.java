// Stand-in for the app's own server: users, sessions, SMS codes, profiles, follows, blacks, friends and visits.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Accounts in memory. A profile holds the fields of the app's user answer (UserSimpleP) under
 * their names; the password, sid and relations are kept beside it.
 */
final class UserStore {

    static final class Account {
        final int id;
        String mobile;
        String password;
        String thirdKey;
        String pushToken;
        int clientStatus;
        final String imPassword = UUID.randomUUID().toString().substring(0, 8);
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Set<Integer> follows = new LinkedHashSet<>();
        final Set<Integer> blacks = new LinkedHashSet<>();
        final Set<Integer> friends = new LinkedHashSet<>();
        /** Friend requests to this user: requester id to whether it was read. */
        final Map<Integer, Boolean> friendRequests = new LinkedHashMap<>();
        final Map<Integer, String> friendNotes = new HashMap<>();
        /** Ids of the users this user visited, the latest first. */
        final List<Integer> visited = new ArrayList<>();
        /** How many rooms this user opened: one-on-one (live type 1), then group (the other types). */
        final int[] roomsOpened = new int[2];

        Account(int id) {
            this.id = id;
        }

        String nickname() {
            Object n = profile.get("nickname");
            return n == null ? "" : n.toString();
        }
    }

    private static final Set<String> TEXT_FIELDS = new HashSet<>(Arrays.asList(
            "nickname", "province_name", "city_name", "area_name", "birthday", "spouse_province_name",
            "spouse_city_name", "spouse_area_name", "monologue", "song", "person", "book", "movie", "place",
            "industry_name", "occupation_name", "native_province_name", "native_city_name", "native_area_name"));
    private static final Set<String> INT_FIELDS = new HashSet<>(Arrays.asList(
            "sex", "constellation", "spouse_age_min", "spouse_age_max", "spouse_height_min", "spouse_height_max",
            "spouse_income", "spouse_edu", "spouse_married", "spouse_want_child", "child", "want_child", "height",
            "income", "education", "married"));
    static final String UPDATE_INFO_URL = "/users/update_info";
    /** The search conditions open to members only; error code of refusing them to others. */
    private static final List<String> VIP_CONDITIONS = Arrays.asList("income", "education", "married",
            "want_child", "car", "house");
    private static final int ERROR_FORBIDDEN = -3;
    /** The word the app sends for a place level left open ("unlimited"). */
    private static final String NO_LIMIT = "Unlimited";
    /** Levels: LV.1, and one more per LEVEL_STEP in gift value, up to LV.MAX_LEVEL (picture level_N.png). */
    private static final int LEVEL_STEP = 200;
    private static final int MAX_LEVEL = 5;

    /**
     * Every account, session, SMS code, upload and device is kept only in these in-memory maps,
     * which load() clears and refills from the seed, so nothing outlasts the process, unlike the
     * app's real server, which keeps its users between runs.
     */
    private static final Map<Integer, Account> accounts = new TreeMap<>();
    private static final Map<String, Integer> sids = new HashMap<>();
    /** mobile to {sms_token, code}. */
    private static final Map<String, String[]> smsCodes = new HashMap<>();
    private static final Map<String, Backend.Upload> uploads = new HashMap<>();
    private static final List<Map<String, String>> devices = new ArrayList<>();
    private static final Random random = new Random();
    private static int nextId;
    /** The company's name and service phone, shown to each user on their own basic info (seed "company"). */
    private static final Map<String, Object> company = new LinkedHashMap<>();

    private UserStore() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed) {
        accounts.clear();
        sids.clear();
        smsCodes.clear();
        uploads.clear();
        devices.clear();
        nextId = 1;
        company.clear();
        company.putAll((Map<String, Object>) seed.get("company"));
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> u = new LinkedHashMap<>((Map<String, Object>) o);
            Account a = create(Backend.num(u.remove("id")), (String) u.remove("mobile"), (String) u.remove("password"));
            // A seed avatar is a placeholder picture of the stand-in, already approved.
            Object avatar = u.remove("avatar");
            if (avatar != null) {
                setAvatar(a, Backend.imageUrl((String) avatar));
                a.profile.put("avatar_auth", 1);
            }
            for (Map.Entry<String, Object> e : u.entrySet()) {
                Object v = e.getValue();
                a.profile.put(e.getKey(), v instanceof Number ? (Object) Backend.num(v) : v);
            }
        }
        for (Object o : (List<Object>) seed.get("follows")) {
            List<Object> pair = (List<Object>) o;
            accounts.get(Backend.num(pair.get(0))).follows.add(Backend.num(pair.get(1)));
        }
        for (Object o : (List<Object>) seed.get("blacks")) {
            List<Object> pair = (List<Object>) o;
            accounts.get(Backend.num(pair.get(0))).blacks.add(Backend.num(pair.get(1)));
        }
        HomeStore.load(seed);
    }

    private static void setAvatar(Account a, String url) {
        for (String key : new String[]{"avatar_url", "avatar_small_url", "avatar_big_url", "avatar_100x100_url",
                "avatar_60x60_url"}) {
            a.profile.put(key, url);
        }
    }

    /** A new account: not VIP, balance 0, profile not filled in. */
    private static Account create(int id, String mobile, String password) {
        if (id <= 0) {
            id = nextId;
        }
        nextId = Math.max(nextId, id + 1);
        Account a = new Account(id);
        a.mobile = mobile;
        a.password = password;
        a.profile.put("id", id);
        a.profile.put("uid", id);
        a.profile.put("emchat_id", "social_" + id);
        a.profile.put("nickname", "");
        a.profile.put("sex", -2);
        a.profile.put("avatar_url", "");
        a.profile.put("avatar_small_url", "");
        a.profile.put("vip_status", 0);
        a.profile.put("ormosia", 0);
        // The Agora app id the client starts its RTC and RTM engines with (MainActivity.showUserInfo).
        a.profile.put("app_id", "standin-agora-app");
        accounts.put(id, a);
        return a;
    }

    static Account get(int id) {
        return accounts.get(id);
    }

    static Account getOrFail(int id) {
        Account a = accounts.get(id);
        if (a == null) {
            throw new Backend.Fail("no such user: " + id);
        }
        return a;
    }

    static List<Account> all() {
        return new ArrayList<>(accounts.values());
    }

    static Account bySid(String sid) {
        Integer id = sid == null ? null : sids.get(sid);
        return id == null ? null : accounts.get(id);
    }

    static Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    static Account byMobileOrFail(String mobile) {
        Account a = byMobile(mobile);
        if (a == null) {
            throw new IllegalArgumentException("no user with mobile " + mobile);
        }
        return a;
    }

    static String smsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[1];
    }

    static Backend.Upload upload(String path) {
        return uploads.get(path);
    }

    /** Keeps an uploaded file and returns the address it is served at. */
    static String keepUpload(int userId, Backend.Upload up) {
        String path = "/uploads/" + userId + "/" + (uploads.size() + 1) + "-" + up.fileName;
        uploads.put(path, up);
        return Backend.baseUrl() + path;
    }

    static boolean isVip(Account a) {
        return Backend.num(a.profile.get("vip_status")) > 0;
    }

    /** Either one has put the other on the black list. */
    static boolean blocked(Account a, Account b) {
        return a.blacks.contains(b.id) || b.blacks.contains(a.id);
    }

    /** 0 none, 1 friends, 2 viewer asked target, 3 target asked viewer. */
    static int friendRelative(Account viewer, Account target) {
        if (viewer.friends.contains(target.id)) {
            return 1;
        }
        if (target.friendRequests.containsKey(viewer.id)) {
            return 2;
        }
        if (viewer.friendRequests.containsKey(target.id)) {
            return 3;
        }
        return 0;
    }

    /** The user answer of a as the viewer sees it; others do not see mobile and balance. */
    static Map<String, Object> view(Account a, Account viewer) {
        Map<String, Object> m = new LinkedHashMap<>(a.profile);
        int age = age((String) m.get("birthday"));
        if (age > 0) {
            m.put("age", String.valueOf(age));
        }
        int followers = 0;
        for (Account o : accounts.values()) {
            if (o.follows.contains(a.id)) {
                followers++;
            }
        }
        m.put("basic", pick(m, "age", "birthday", "province_name", "city_name", "height", "industry_name",
                "occupation_name", "married"));
        m.put("spouse", pick(m, "spouse_province_name", "spouse_city_name", "spouse_age_min", "spouse_age_max",
                "spouse_height_min", "spouse_height_max"));
        m.put("follower_num", followers);
        m.put("visit_num", visitors(a).size());
        m.put("gift_num", GiftStore.received(a.id));
        // Charm from the value of the gifts received, wealth from the value of those sent.
        putLevel(m, "charm", GiftStore.worth(a.id, false));
        putLevel(m, "wealth", GiftStore.worth(a.id, true));
        if (viewer == null || viewer.id != a.id) {
            m.remove("mobile");
            m.remove("ormosia");
            if (viewer != null) {
                m.put("is_follow", viewer.follows.contains(a.id));
                m.put("is_blacked", viewer.blacks.contains(a.id));
                m.put("user_friend_relative", friendRelative(viewer, a));
                m.put("friend_status", friendRelative(viewer, a));
                m.put("friend_note", viewer.friendNotes.get(a.id));
                m.put("say_hi_status", ChatStore.greeted(viewer.id, a.id) ? 1 : 0);
            }
        } else {
            m.put("mobile", a.mobile);
            // The main screen logs in to the chat server with these, and to the message channel
            // (RTM) with the token.
            m.put("im_password", a.imPassword);
            // Agora RTM tokens are normally issued signed with the project's certificate; this one
            // is only "rtm-" and the user id, so it can work only where the message channel does
            // not check tokens.
            m.put("agora_rtm_token", "rtm-" + a.id);
            // The user may change sex, birthday, marital status and avatar on the profile page.
            m.put("edit_sex_auth", true);
            m.put("edit_age_auth", true);
            m.put("edit_married_auth", 1);
            m.put("edit_avatar_auth", 1);
            m.putAll(company);
        }
        return m;
    }

    private static void putLevel(Map<String, Object> m, String kind, int value) {
        int level = Math.min(MAX_LEVEL, 1 + value / LEVEL_STEP);
        m.put(kind + "_level", level);
        m.put(kind + "_level_image_url", Backend.imageUrl("level_" + level + ".png"));
    }

    /** The profile fields given that are set, for the grouped parts of the user answer. */
    private static Map<String, Object> pick(Map<String, Object> m, String... names) {
        Map<String, Object> part = new LinkedHashMap<>();
        for (String name : names) {
            if (m.get(name) != null) {
                part.put(name, m.get(name));
            }
        }
        return part;
    }

    static List<Map<String, Object>> views(List<Account> list, Account viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Account a : list) {
            out.add(view(a, viewer));
        }
        return out;
    }

    static List<Account> accountsOf(Iterable<Integer> ids) {
        List<Account> list = new ArrayList<>();
        for (Integer id : ids) {
            Account a = accounts.get(id);
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    /** Everyone but me and the users on either one's black list. */
    static List<Account> others(Account me) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.id != me.id && !blocked(me, a)) {
                list.add(a);
            }
        }
        return list;
    }

    private static List<Account> visitors(Account me) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.visited.contains(me.id)) {
                list.add(a);
            }
        }
        return list;
    }

    private static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return 0;
        }
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void checkCode(Backend.Request req, String mobile) {
        String code = req.need("auth_code");
        String token = req.need("sms_token");
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(token) || !sent[1].equals(code)) {
            throw new Backend.Fail("wrong verification code");
        }
        smsCodes.remove(mobile);
    }

    /** A new session: the user answer with its sid, and error_url naming the profile page while it is not filled in. */
    private static Map<String, Object> signIn(Account a, boolean third) {
        // A user session reads "<id>s<token>": the app takes an 's' after the start as signed in,
        // and "<digits>d..." as a device session.
        String sid = a.id + "s" + UUID.randomUUID().toString().replace("-", "");
        sids.put(sid, a.id);
        Map<String, Object> m = view(a, a);
        m.put("sid", sid);
        boolean complete = !a.nickname().isEmpty() && Backend.num(a.profile.get("sex")) != -2;
        m.put("error_url", complete || third ? "" : UPDATE_INFO_URL);
        return m;
    }

    static void routes() {
        Backend.route("POST", "/api/users/send_auth", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String mobile = req.need("mobile");
                String type = req.need("sms_type");
                if ("register".equals(type) && byMobile(mobile) != null) {
                    throw new Backend.Fail("mobile already registered");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile, new String[]{token, code});
                // The code is only printed to standard output and can be read back through
                // smsCode(); no text message reaches the phone, as it would from the real
                // send_auth.
                System.out.println("[backend] SMS code for " + mobile + ": " + code);
                return Backend.fields("sms_token", token);
            }
        });
        Backend.route("POST", "/api/users/register", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String mobile = req.need("mobile");
                String password = req.need("password");
                checkCode(req, mobile);
                if (byMobile(mobile) != null) {
                    throw new Backend.Fail("mobile already registered");
                }
                return signIn(create(0, mobile, password), false);
            }
        });
        // With auth_code the code signs in (a password given with it becomes the new one: the
        // forgot-password screen), and registers a mobile not seen before.
        Backend.route("POST", "/api/users/login", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String mobile = req.need("mobile");
                Account a = byMobile(mobile);
                if (req.opt("auth_code") != null) {
                    checkCode(req, mobile);
                    if (a == null) {
                        a = create(0, mobile, req.opt("password"));
                    } else if (req.opt("password") != null) {
                        a.password = req.opt("password");
                    }
                } else {
                    String password = req.need("password");
                    if (a == null || !password.equals(a.password)) {
                        throw new Backend.Fail("wrong mobile or password");
                    }
                }
                return signIn(a, false);
            }
        });
        Backend.route("POST", "/api/users/third_login", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String name = req.need("third_name");
                // The openid or access_token is taken as given and never checked with the
                // third-party platform; the platform name and that value alone pick an existing
                // account or create one. A real third-party sign-in has the platform vouch for the
                // token first.
                String openid = req.opt("openid") != null ? req.opt("openid") : req.need("access_token");
                String key = name + ":" + openid;
                Account a = null;
                for (Account o : accounts.values()) {
                    if (key.equals(o.thirdKey)) {
                        a = o;
                    }
                }
                if (a == null) {
                    a = create(0, null, null);
                    a.thirdKey = key;
                }
                return signIn(a, true);
            }
        });
        Backend.route("GET", "/api/users/logout", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                sids.remove(req.opt("sid"));
                return null;
            }
        });
        Backend.route("POST", "/api/users/reset_password", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String mobile = req.need("mobile");
                String password = req.need("password");
                checkCode(req, mobile);
                Account a = byMobile(mobile);
                if (a == null) {
                    throw new Backend.Fail("mobile not registered");
                }
                a.password = password;
                return null;
            }
        });
        Backend.route("POST", "/api/users/bind_mobile", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                String mobile = req.need("mobile");
                String password = req.need("password");
                checkCode(req, mobile);
                Account other = byMobile(mobile);
                if (other != null && other != req.account) {
                    throw new Backend.Fail("mobile already registered");
                }
                req.account.mobile = mobile;
                req.account.password = password;
                return null;
            }
        });
        Backend.route("POST", "/api/users/update", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = req.account;
                for (String name : req.params.keySet()) {
                    if (TEXT_FIELDS.contains(name) && req.opt(name) != null) {
                        a.profile.put(name, req.opt(name));
                    } else if (INT_FIELDS.contains(name) && req.opt(name) != null) {
                        a.profile.put(name, req.needInt(name));
                    }
                }
                Backend.Upload avatar = req.files.get("avatar_file");
                if (avatar != null) {
                    setAvatar(a, keepUpload(a.id, avatar));
                }
                return view(a, a);
            }
        });
        Backend.Handler me = new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return view(req.account, req.account);
            }
        };
        Backend.route("GET", "/api/users/basic_info", true, me);
        Backend.route("POST", "/api/users/detail", true, me);
        Backend.route("POST", "/api/users/my", true, me);
        // Another user's card; seeing it counts as a visit.
        Backend.route("POST", "/api/users/user_card", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                int id = req.optInt("user_id", req.account.id);
                Account a = getOrFail(id);
                if (a != req.account) {
                    req.account.visited.remove((Integer) a.id);
                    req.account.visited.add(0, a.id);
                }
                return view(a, req.account);
            }
        });
        Backend.route("POST", "/api/users/search", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.page(req, "users", views(search(req), req.account));
            }
        });
        Backend.route("POST", "/api/users/push_token", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                req.account.pushToken = req.need("push_token");
                return null;
            }
        });
        Backend.route("POST", "/api/devices/active", false, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                devices.add(new LinkedHashMap<>(req.params));
                return null;
            }
        });
        Backend.route("POST", "/api/users/client_status", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                req.account.clientStatus = req.needInt("client_status");
                return null;
            }
        });
        Backend.route("POST", "/api/users/emchat", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = req.account;
                return Backend.fields("id", a.id, "emchat_id", a.profile.get("emchat_id"), "app_id", "",
                        "im_password", a.imPassword);
            }
        });
        socialRoutes();
        homeRoutes();
        HomeStore.routes();
    }

    private static List<Account> search(Backend.Request req) {
        if (!isVip(req.account)) {
            for (String name : VIP_CONDITIONS) {
                if (req.optInt(name, 0) > 0) {
                    throw new Backend.Fail(ERROR_FORBIDDEN, "advanced search is for members");
                }
            }
        }
        List<Account> found = new ArrayList<>();
        String param = req.opt("s_param");
        for (Account a : others(req.account)) {
            if (req.optInt("s_type", 0) == 1) {
                if (param != null && (param.equals(String.valueOf(a.id)) || a.nickname().contains(param))) {
                    found.add(a);
                }
                continue;
            }
            Map<String, Object> p = a.profile;
            if (!sameText(req, p, "province_name") || !sameText(req, p, "city_name") || !sameText(req, p, "area_name")
                    || !inRange(req, "age_min", "age_max", age((String) p.get("birthday")))
                    || !inRange(req, "height_min", "height_max", Backend.num(p.get("height")))
                    || !sameNumber(req, p, "income") || !sameNumber(req, p, "education")
                    || !sameNumber(req, p, "married") || !sameNumber(req, p, "want_child")
                    || (req.optInt("car", 0) > 0 && Backend.num(p.get("car_auth_status")) != 1)
                    || (req.optInt("house", 0) > 0 && Backend.num(p.get("house_auth_status")) != 1)) {
                continue;
            }
            found.add(a);
        }
        return found;
    }

    private static boolean sameText(Backend.Request req, Map<String, Object> p, String name) {
        String v = req.opt(name);
        return v == null || NO_LIMIT.equals(v) || v.equals(p.get(name));
    }

    /** A value above 0 asks for that value. */
    private static boolean sameNumber(Backend.Request req, Map<String, Object> p, String name) {
        int v = req.optInt(name, 0);
        return v <= 0 || v == Backend.num(p.get(name));
    }

    /** A bound of 0 is no bound. */
    private static boolean inRange(Backend.Request req, String min, String max, int value) {
        int lo = req.optInt(min, 0);
        int hi = req.optInt(max, 0);
        return (lo <= 0 || value >= lo) && (hi <= 0 || value <= hi);
    }

    private static void socialRoutes() {
        Backend.route("POST", "/api/followers", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = getOrFail(req.needInt("user_id"));
                if (a == req.account) {
                    throw new Backend.Fail("cannot follow yourself");
                }
                req.account.follows.add(a.id);
                return null;
            }
        });
        Backend.route("DELETE", "/api/followers", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                if (!req.account.follows.remove(req.needInt("user_id"))) {
                    throw new Backend.Fail("not following this user");
                }
                return null;
            }
        });
        // The users I follow.
        Backend.route("GET", "/api/followers", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Account> list = accountsOf(req.account.follows);
                Map<String, Object> m = Backend.page(req, "users", views(list, req.account));
                m.put("follow_num", list.size());
                m.put("vip_status", Backend.num(req.account.profile.get("vip_status")));
                return m;
            }
        });
        // The users who follow me; a user who is not VIP may not read the list.
        Backend.route("GET", "/api/followers/list", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                List<Account> list = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.follows.contains(req.account.id)) {
                        list.add(a);
                    }
                }
                Map<String, Object> m = Backend.page(req, "users", views(list, req.account));
                m.put("follow_num", list.size());
                m.put("last_follow_num", list.size());
                m.put("can_read", isVip(req.account));
                m.put("vip_status", Backend.num(req.account.profile.get("vip_status")));
                return m;
            }
        });
        Backend.route("GET", "/api/blacks", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.page(req, "users", views(accountsOf(req.account.blacks), req.account));
            }
        });
        // The app's black-list switch: takes a listed user off the list and puts any other on it.
        Backend.route("POST", "/api/blacks/destroy", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = getOrFail(req.needInt("user_id"));
                if (!req.account.blacks.remove(a.id)) {
                    if (a == req.account) {
                        throw new Backend.Fail("cannot black yourself");
                    }
                    req.account.blacks.add(a.id);
                }
                return null;
            }
        });
        // new=1: the friend requests to me; otherwise my friends.
        Backend.route("GET", "/api/friends", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account me = req.account;
                int unread = 0;
                for (Boolean read : me.friendRequests.values()) {
                    if (!read) {
                        unread++;
                    }
                }
                boolean requests = req.optInt("new", 0) == 1;
                List<Account> list = accountsOf(requests ? me.friendRequests.keySet() : me.friends);
                Map<String, Object> m = Backend.page(req, "users", views(list, me));
                m.put("friend_num", me.friends.size());
                m.put("new_friend_num", unread);
                return m;
            }
        });
        // Asks a user to be friends; a request the other side already sent makes us friends.
        Backend.route("POST", "/api/friends", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account me = req.account;
                Account a = getOrFail(req.needInt("user_id"));
                if (a == me) {
                    throw new Backend.Fail("cannot add yourself");
                }
                if (blocked(me, a)) {
                    throw new Backend.Fail("user is on a black list");
                }
                if (me.friendRequests.remove(a.id) != null) {
                    me.friends.add(a.id);
                    a.friends.add(me.id);
                } else if (!me.friends.contains(a.id)) {
                    a.friendRequests.put(me.id, false);
                }
                return Backend.fields("user_friend_relative", friendRelative(me, a), "friend_num", me.friends.size());
            }
        });
        Backend.route("DELETE", "/api/friends", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = getOrFail(req.needInt("user_id"));
                if (!req.account.friends.remove(a.id)) {
                    throw new Backend.Fail("not friends");
                }
                a.friends.remove(req.account.id);
                return null;
            }
        });
        Backend.route("POST", "/api/friends/agree", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = getOrFail(req.needInt("user_id"));
                if (req.account.friendRequests.remove(a.id) == null) {
                    throw new Backend.Fail("no friend request from this user");
                }
                req.account.friends.add(a.id);
                a.friends.add(req.account.id);
                return null;
            }
        });
        // Marks the friend requests read.
        Backend.route("POST", "/api/friends/clear", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                for (Map.Entry<Integer, Boolean> e : req.account.friendRequests.entrySet()) {
                    e.setValue(true);
                }
                return null;
            }
        });
        Backend.route("POST", "/api/friends/add_friend_note", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account a = getOrFail(req.needInt("user_id"));
                String note = req.params.get("friend_note");
                req.account.friendNotes.put(a.id, note == null ? "" : note);
                return null;
            }
        });
        // type 1: who visited me (VIP only may read it); otherwise whom I visited.
        Backend.route("GET", "/api/users/visit_list", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                Account me = req.account;
                List<Account> list = req.optInt("type", 0) == 1 ? visitors(me) : accountsOf(me.visited);
                Map<String, Object> m = Backend.page(req, "users", views(list, me));
                m.put("can_read", isVip(me));
                m.put("last_visit_num", visitors(me).size());
                m.put("vip_status", Backend.num(me.profile.get("vip_status")));
                return m;
            }
        });
    }

    /** The user lists beside the home screen's (HomeStore): the other users, paged. */
    private static void homeRoutes() {
        Backend.Handler users = new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.page(req, "users", views(others(req.account), req.account));
            }
        };
        Backend.route("GET", "/api/users/nearby", true, users);
        Backend.route("GET", "/api/home/meet_fate", true, users);
        Backend.route("GET", "/api/home/initialize", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return null;
            }
        });
    }
}
