/*
 * Implements IUserController as one shared object that turns each user action into an HTTP
 * request. Each method builds a URL with RuntimeData.getURL, puts its fields into a NameValuePair
 * list or a query string, and passes both to HTTPCaller with a RequestDataCallback that receives
 * the parsed response object. Most methods forward the caller's callback unchanged. register,
 * login, thirdLogin, updateUserInfo and getBasicInfo wrap it, so a successful response is stored
 * as the local user before the caller hears back; the three login paths also set the session id,
 * bind push and load the websocket address. The local user is cached in a field and kept as JSON
 * in SPManager under one key, read lazily on first use. Many paged lists share one rule: ask for
 * the page after the previous page object's page, or for page 1 when there is no previous object
 * or its last page was reached.
 */
package com.app.controller.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.gift.GiftResourcesP;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.BannerP;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.BlacksListP;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.GuardsP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.InvitedBlindDateP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.MeetFateP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.RedFlowerListP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UploadAuthFileP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.model.protocol.VisitUserP;
import com.app.model.protocol.VisitedHistoryP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.websocket.SocketP;
import com.app.websocket.WSManager;
import com.google.gson.Gson;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UserControllerImpl implements IUserController {

    /**
     * In-memory copy of the signed-in user. It is null until the first read from storage or the
     * first save, and goes back to null when setCurrentLocalUser receives null.
     */
    private UserSimpleP localUser = null;
    /**
     * SPManager key under which the user is kept as a Gson JSON string. Every read and write of
     * the local user in this class uses this one key.
     */
    private String localUserKey = "localuser";

    private static UserControllerImpl instance;

    /**
     * Exposed only through isReady and setReady; no other method in this class reads or sets it.
     */
    private boolean ready;

    /**
     * Set only through setHomeConfig. fetchHomeConfig hands its response to the callback and does
     * not write this field.
     */
    private HomeConfigP homeConfig;

    /**
     * Protected, so objects come only from getInstance or from a subclass.
     */
    protected UserControllerImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no locking around the null check.
     */
    public static UserControllerImpl getInstance() {
        if (null == instance) {
            instance = new UserControllerImpl();
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public HomeConfigP getHomeConfig() {
        return homeConfig;
    }

    public void setHomeConfig(HomeConfigP homeConfig) {
        this.homeConfig = homeConfig;
    }

    /**
     * 时间是否是同一天
     */
    public boolean isSameDay(long longTime) {
        // Both times are reduced to whole days since the epoch by integer division by 86,400,000
        // ms (1000*3600*24, which fits in an int), so days split at UTC midnight. Example:
        // 90,000,000 and 100,000,000 both give day 1 and compare equal, while 172,800,000 gives
        // day 2.
        return longTime / (1000 * 3600 * 24) == System.currentTimeMillis() / (1000 * 3600 * 24);
    }

    @Override
    public boolean isLoggedIn() {
        // A session id counts as logged in only when it is non-empty and does not begin with one
        // or more digits followed by 'd'. Example: "48dx9" matches the pattern and is treated as
        // logged out, while "x48d" counts as logged in. The pattern is compiled again on every
        // call.
        String sid = RuntimeData.getInstance().getSid();

        String sidTM = "(^\\d+d).*";
        return !TextUtils.isEmpty(sid)
                && !Pattern.compile(sidTM).matcher(sid).matches();
    }

    @Override
    public void bindPushCid(String cid, String pushFrom) {
        // The wrapper only logs. It logs "finish" whenever debug logging is on, and "success" when
        // the response is non-null with error 0. The caller of bindPushCid gets no result, and
        // when postBindPush returns early the wrapper is never invoked.
        postBindPush(cid, pushFrom, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP resultP) {
                if (MLog.debugEnabled) {
                    MLog.d("bindPush", "finish");
                }
                if (resultP != null && resultP.getError() == 0 && MLog.debugEnabled) {
                    MLog.d("bindPush", "success");
                }
            }
        });
    }

    /**
     * Sends nothing and never invokes the callback when the session id or the cid is empty; it
     * logs an error instead. Otherwise it posts push_token and push_from through the tagged
     * HTTPCaller overload, which also takes RuntimeData's headers.
     */
    private void postBindPush(String cid, String pushFrom, RequestDataCallback<GeneralResultP> callback) {
        if (TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            MLog.logError("XX", "bindPushCID:sid为空");
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            MLog.logError("XX", "bindPushCID:cid为空");
            return;
        }

        String apiheader = RuntimeData.getInstance().getURL("/api/users/push_token");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("push_token", cid));
        list.add(new NameValuePair("push_from", pushFrom));

        HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", apiheader,
                RuntimeData.getInstance().getHeaders(), list, callback);
    }

    @Override
    public void activateDevice(RequestDataCallback<GeneralResultP> callback) {
        new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP resultP) {
                if (resultP != null) {
                    callback.dataCallback(resultP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };

        // Posts to the activation endpoint with a null parameter list and the caller's callback.
        // Before that, the IMEI and the slot-0 IMSI are each added to HTTPCaller as a common
        // field, but only when the lookup returns text.
        String apiheader = RuntimeData.getInstance().getURL("/api/devices/active");
        final Context context = RuntimeData.getInstance().getContext();
        // Each identifier is looked up twice: once for the emptiness check and once for the value
        // that is added.
        if (!TextUtils.isEmpty(Util.getImei(context))) {
            HTTPCaller.Instance().addCommonField("imei", Util.getImei(context));
        }
        if (!TextUtils.isEmpty(Util.getImsi(0, context))) {
            HTTPCaller.Instance().addCommonField("imsi", Util.getImsi(0, context));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, null, callback);
    }

    @Override
    public UserSimpleP getLocalUser() {
        // Storage is read only while the cache is null. A stored empty string leaves the result
        // null, so after setCurrentLocalUser(null) this returns null without parsing anything.
        if (localUser == null) {
            String objStr = SPManager.getInstance().getString(localUserKey);
            if (!TextUtils.isEmpty(objStr)) {
                localUser = new Gson().fromJson(objStr, UserSimpleP.class);
            }
        }
        return localUser;
    }

    /**
     * Writes the user as JSON under localUserKey before replacing the cached reference, so a later
     * cold read through getLocalUser parses the same data. Unlike setCurrentLocalUser, there is no
     * separate branch for a null user.
     */
    public void saveLocalUser(final UserSimpleP user) {
        if (localUser != null) {
            localUser = null;
        }
        SPManager.getInstance().putString(localUserKey, new Gson().toJson(user));
        localUser = user;
        MLog.log(BaseConst.DEBUG_TAG, "user saved");
    }

    @Override
    public void getWebsocketEndpoint(RequestDataCallback<SocketP> callback) {
        // Plain GET with no parameters; the parsed SocketP goes straight to the callback.
        String apiheader = RuntimeData.getInstance().getURL("/api/websocket/end_point");
        HTTPCaller.Instance().get(SocketP.class, apiheader, callback);
    }


    @Override
    public UserSimpleP getCurrentLocalUser() {
        // Same lazy load as getLocalUser, so both getters return the same cached object.
        if (localUser == null) {
            String objStr = SPManager.getInstance().getString(localUserKey);
            if (!TextUtils.isEmpty(objStr)) {
                this.localUser = new Gson().fromJson(objStr, UserSimpleP.class);
            }
        }
        return localUser;
    }

    @Override
    public void setCurrentLocalUser(final UserSimpleP user) {
        // A null user is stored as an empty string, which both getters treat as "no user". The
        // cache is assigned last in both branches.
        if (user == null) {
            SPManager.getInstance().putString(this.localUserKey, "");
        } else {
            SPManager.getInstance().putString(this.localUserKey, new Gson().toJson(user));
            MLog.log("userctl", "setCurrentLocalUser");
        }
        this.localUser = user;
    }

    @Override
    public void sendVerifyCode(String mobile, String smsType, RequestDataCallback<MobileVerifyCodeP> callback) {
        // Posts mobile and sms_type as given; neither field is checked for emptiness here.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/send_auth");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("mobile", mobile));
        list.add(new NameValuePair("sms_type", smsType));
        HTTPCaller.Instance().post(MobileVerifyCodeP.class, apiheader, list, callback);
    }

    @Override
    public void register(String mobile, String password, String authCode, String smsToken,
                         final RequestDataCallback<UserSimpleP> callback) {
        // All four fields are always posted, even when null or empty. login, by contrast, drops an
        // empty auth_code or sms_token.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/register");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("mobile", mobile));
        list.add(new NameValuePair("password", password));
        list.add(new NameValuePair("auth_code", authCode));
        list.add(new NameValuePair("sms_token", smsToken));

        // On error_code 0 the local user, the sid, the push binding and the websocket address are
        // set up before the caller's callback runs, so the callback already sees a logged-in
        // state. Any other code still passes the response through unchanged, and a null response
        // is forwarded as null.
        RequestDataCallback tmp = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserSimpleP) object);
            }

            public void onResult(UserSimpleP userSimpleP) {
                if (userSimpleP != null) {
                    if (userSimpleP.getError_code() == 0) {
                        UserControllerImpl.this.setCurrentLocalUser(userSimpleP);
                        // The sid is stored before bindCid and the websocket fetch run. Anything
                        // they read through RuntimeData therefore sees the new session;
                        // postBindPush, for example, returns early while the sid is empty.
                        RuntimeData.getInstance().setSid(userSimpleP.getSid());
                        ControllerFactory.getAppController().getPushController().bindCid();
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(userSimpleP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };

        HTTPCaller.Instance().post(UserSimpleP.class, apiheader, list, tmp);
    }

    @Override
    public void login(final String mobile, String password, String authCode, String smsToken,
                      final RequestDataCallback<UserSimpleP> callback) {
        // Posts mobile and password, and adds auth_code and sms_token only when each is non-empty,
        // so a password-only login sends just two fields.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("mobile", mobile));
        list.add(new NameValuePair("password", password));
        if (!BaseUtils.isEmpty(authCode)) {
            list.add(new NameValuePair("auth_code", authCode));
        }
        if (!BaseUtils.isEmpty(smsToken)) {
            list.add(new NameValuePair("sms_token", smsToken));
        }

        RequestDataCallback tmp = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserSimpleP) object);
            }

            // Same success sequence as register, but success is decided by isErrorNone rather than
            // by error_code equal to 0.
            public void onResult(UserSimpleP simpleP) {
                if (simpleP != null) {
                    if (simpleP.isErrorNone()) {
                        //本地用户
                        UserControllerImpl.this.setCurrentLocalUser(simpleP);
                        //session标识
                        RuntimeData.getInstance().setSid(simpleP.getSid());
                        //消息通道绑定
                        ControllerFactory.getAppController().getPushController().bindCid();

                        //加载Websocket请求地址及端口信息
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(simpleP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserSimpleP.class, apiheader, list, tmp);
    }

    @Override
    public void thirdLogin(ThirdAuthB b, final RequestDataCallback<UserSimpleP> callback) {
        // third_name is always sent. access_token and openid are sent only when non-empty, and
        // app_id only when non-empty and the provider name is exactly "qq". Example: a "qq" login
        // with appid, token and openid posts four fields, while any other provider with the same
        // data posts three.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/third_login");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("third_name", b.getThird_name()));
        if (!TextUtils.isEmpty(b.getAccess_token())) {
            list.add(new NameValuePair("access_token", b.getAccess_token()));
        }
        if (!TextUtils.isEmpty(b.getOpenid())) {
            list.add(new NameValuePair("openid", b.getOpenid()));
        }
        if (!TextUtils.isEmpty(b.getAppid()) && b.getThird_name().equals("qq")) {
            list.add(new NameValuePair("app_id", b.getAppid()));
        }

        // Same success sequence as login: store the user, set the sid, bind push and fetch the
        // websocket address, then call back. A null response is forwarded as null.
        RequestDataCallback tmp = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserSimpleP) object);
            }

            public void onResult(UserSimpleP simpleP) {
                if (simpleP != null) {
                    if (simpleP.isErrorNone()) {
                        //本地用户
                        UserControllerImpl.this.setCurrentLocalUser(simpleP);
                        //session标识
                        RuntimeData.getInstance().setSid(simpleP.getSid());
                        //消息通道绑定
                        ControllerFactory.getAppController().getPushController().bindCid();

                        //加载Websocket请求地址及端口信息
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(simpleP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserSimpleP.class, apiheader, list, tmp);
    }

    @Override
    public void discardResult(String res, RequestDataCallback<GeneralResultP> callback) {

    }

    @Override
    public void updateUserInfo(@NonNull UserSimpleP p, final RequestDataCallback<UserSimpleP> callback) {
        // Builds a partial update. String fields are sent only when non-empty, and numeric fields
        // only when not -2, so the caller fills in just the fields to change. Example: a profile
        // with nickname "A", sex 1 and every number left at -2 posts only nickname and sex.
        String aph = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> valuePairs = new ArrayList<>();
        // Marked with the extra true argument, the same marking used for image and file paths
        // elsewhere in this class.
        if (!BaseUtils.isEmpty(p.getAvatar_file())) {
            valuePairs.add(new NameValuePair("avatar_file", p.getAvatar_file(), true));
        }
        if (!BaseUtils.isEmpty(p.getNickname())) {
            valuePairs.add(new NameValuePair("nickname", p.getNickname()));
        }
        if (!BaseUtils.isEmpty(p.getProvince_name())) {
            valuePairs.add(new NameValuePair("province_name", p.getProvince_name()));
        }
        if (!BaseUtils.isEmpty(p.getCity_name())) {
            valuePairs.add(new NameValuePair("city_name", p.getCity_name()));
        }
        if (!BaseUtils.isEmpty(p.getArea_name())) {
            valuePairs.add(new NameValuePair("area_name", p.getArea_name()));
        }
        // Only -2 means "unset" here, so 0 and -1 are sent as real values.
        if (p.getSex() != -2) {
            valuePairs.add(new NameValuePair("sex", String.valueOf(p.getSex())));
        }
        if (!BaseUtils.isEmpty(p.getBirthday())) {
            valuePairs.add(new NameValuePair("birthday", p.getBirthday()));
        }
        if (p.getConstellation() != -2) {
            valuePairs.add(new NameValuePair("constellation", String.valueOf(p.getConstellation())));
        }
        if (!BaseUtils.isEmpty(p.getSpouse_province_name())) {
            valuePairs.add(new NameValuePair("spouse_province_name", p.getSpouse_province_name()));
        }
        if (!BaseUtils.isEmpty(p.getSpouse_city_name())) {
            valuePairs.add(new NameValuePair("spouse_city_name", p.getSpouse_city_name()));
        }
        if (!BaseUtils.isEmpty(p.getSpouse_area_name())) {
            valuePairs.add(new NameValuePair("spouse_area_name", p.getSpouse_area_name()));
        }
        if (!BaseUtils.isEmpty(p.getMonologue())) {
            valuePairs.add(new NameValuePair("monologue", p.getMonologue()));
        }
        if (p.getSpouse_age_min() != -2) {
            valuePairs.add(new NameValuePair("spouse_age_min", String.valueOf(p.getSpouse_age_min())));
        }
        if (p.getSpouse_age_max() != -2) {
            valuePairs.add(new NameValuePair("spouse_age_max", String.valueOf(p.getSpouse_age_max())));
        }
        if (p.getSpouse_height_min() != -2) {
            valuePairs.add(new NameValuePair("spouse_height_min", String.valueOf(p.getSpouse_height_min())));
        }
        if (p.getSpouse_height_max() != -2) {
            valuePairs.add(new NameValuePair("spouse_height_max", String.valueOf(p.getSpouse_height_max())));
        }
        if (p.getSpouse_income() != -2) {
            valuePairs.add(new NameValuePair("spouse_income", String.valueOf(p.getSpouse_income())));
        }
        if (p.getSpouse_edu() != -2) {
            valuePairs.add(new NameValuePair("spouse_edu", String.valueOf(p.getSpouse_edu())));
        }
        if (p.getSpouse_married() != -2) {
            valuePairs.add(new NameValuePair("spouse_married", String.valueOf(p.getSpouse_married())));
        }
        if (p.getSpouse_want_child() != -2) {
            valuePairs.add(new NameValuePair("spouse_want_child", String.valueOf(p.getSpouse_want_child())));
        }
        if (p.getChild() != -2) {
            valuePairs.add(new NameValuePair("child", String.valueOf(p.getChild())));
        }
        if (p.getWant_child() != -2) {
            valuePairs.add(new NameValuePair("want_child", String.valueOf(p.getWant_child())));
        }
        if (p.getHeight() != -2) {
            valuePairs.add(new NameValuePair("height", String.valueOf(p.getHeight())));
        }
        if (p.getIncome() != -2) {
            valuePairs.add(new NameValuePair("income", String.valueOf(p.getIncome())));
        }
        if (p.getEducation() != -2) {
            valuePairs.add(new NameValuePair("education", String.valueOf(p.getEducation())));
        }
        if (p.getMarried() != -2) {
            valuePairs.add(new NameValuePair("married", String.valueOf(p.getMarried())));
        }
        if (p.getChild() != -2) {
            valuePairs.add(new NameValuePair("child", String.valueOf(p.getChild())));
        }
        if (p.getWant_child() != -2) {
            valuePairs.add(new NameValuePair("want_child", String.valueOf(p.getWant_child())));
        }
        if (!BaseUtils.isEmpty(p.getSong())) {
            valuePairs.add(new NameValuePair("song", p.getSong()));
        }
        if (!BaseUtils.isEmpty(p.getPerson())) {
            valuePairs.add(new NameValuePair("person", p.getPerson()));
        }
        if (!BaseUtils.isEmpty(p.getBook())) {
            valuePairs.add(new NameValuePair("book", p.getBook()));
        }
        if (!BaseUtils.isEmpty(p.getMovie())) {
            valuePairs.add(new NameValuePair("movie", p.getMovie()));
        }
        if (!BaseUtils.isEmpty(p.getPlace())) {
            valuePairs.add(new NameValuePair("place", p.getPlace()));
        }
        if (!BaseUtils.isEmpty(p.getIndustry_name())) {
            valuePairs.add(new NameValuePair("industry_name", p.getIndustry_name()));
        }
        if (!BaseUtils.isEmpty(p.getOccupation_name())) {
            valuePairs.add(new NameValuePair("occupation_name", p.getOccupation_name()));
        }
        if (!BaseUtils.isEmpty(p.getNative_province_name())) {
            valuePairs.add(new NameValuePair("native_province_name", p.getNative_province_name()));
        }
        if (!BaseUtils.isEmpty(p.getNative_city_name())) {
            valuePairs.add(new NameValuePair("native_city_name", p.getNative_city_name()));
        }
        if (!BaseUtils.isEmpty(p.getNative_area_name())) {
            valuePairs.add(new NameValuePair("native_area_name", p.getNative_area_name()));
        }

        // On success the user returned by the server replaces the local user through
        // setCurrentLocalUser. Fields that were not sent are therefore taken from the response,
        // not from p.
        RequestDataCallback tmp = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserSimpleP) object);
            }

            public void onResult(UserSimpleP simpleP) {
                if (simpleP != null) {
                    if (simpleP.isErrorNone()) {
                        UserControllerImpl.this.setCurrentLocalUser(simpleP);
                    }
                    callback.dataCallback(simpleP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        // postFile is used whether or not avatar_file was added to the list.
        HTTPCaller.Instance().postFile(UserSimpleP.class, aph, valuePairs, tmp, false);
    }

    @Override
    public void getBanners(RequestDataCallback<BannerP> callback) {
        // Plain GET; the BannerP result goes straight to the callback.
        String apiheader = RuntimeData.getInstance().getURL("/api/banners");
        HTTPCaller.Instance().get(BannerP.class, apiheader, callback);
    }

    @Override
    public void getBasicInfo(final RequestDataCallback<UserSimpleP> callback) {
        String apiheader = RuntimeData.getInstance().getURL("/api/users/basic_info");
        RequestDataCallback tmp = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserSimpleP) object);
            }

            // Success is stored through saveLocalUser. As with login, a null response is passed
            // on as null.
            public void onResult(UserSimpleP simpleP) {
                if (simpleP != null) {
                    if (simpleP.isErrorNone()) {
                        // saveLocalUser, not setCurrentLocalUser, stores the result here. Both
                        // write the same key and the same cache field.
                        UserControllerImpl.this.saveLocalUser(simpleP);
                    }
                    callback.dataCallback(simpleP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };

        HTTPCaller.Instance().get(UserSimpleP.class, apiheader, tmp);
    }

    @Override
    public void getUserDetail(RequestDataCallback<UserSimpleP> callback) {
        // Posts an empty parameter list rather than null.
        String aph = RuntimeData.getInstance().getURL("/api/users/detail");
        List<NameValuePair> valuePairList = new ArrayList<>();
        HTTPCaller.Instance().post(UserSimpleP.class, aph, valuePairList, callback);
    }

    @Override
    public void createAlbum(List<String> fileList, RequestDataCallback<AlbumP> callback) {
        // Each path gets its own numbered key, starting at image_file0. Example: three paths
        // become image_file0, image_file1 and image_file2. A null or empty list still sends the
        // request, with no parts.
        String apiheader = RuntimeData.getInstance().getURL("/api/albums/create");
        List<NameValuePair> list = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                list.add(new NameValuePair("image_file" + i, fileList.get(i), true));
            }
        }
        HTTPCaller.Instance().postFile(AlbumP.class, apiheader, list, callback);
    }

    @Override
    public void destroyAlbum(int albumId, RequestDataCallback<GeneralResultP> callback) {
        // The id reaches the server only through the query string, for example albumId 42 gives
        // .../api/albums/destroy?id=42. RuntimeData's headers are passed to the delete call
        // explicitly.
        String apiheader = RuntimeData.getInstance().getURL("/api/albums/destroy");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + albumId));
        //delete请求把参数加写在url上面
        apiheader += "?id=" + albumId;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", apiheader,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void getChatListTogether(ChatListP chatListP, RequestDataCallback<ChatListP> callback) {
        // Next-page rule: with current page 3 of 5 the request asks for page 4, and with page 5 of
        // 5 it goes back to page 1. A null previous page object also asks for page 1.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/index_together");
        int page = 1;
        if (chatListP != null) {
            page = chatListP.getCurrent_page() < chatListP.getTotal_page() ?
                    chatListP.getCurrent_page() + 1 : 1;
        }

        // Page size is fixed at 20 regardless of the previous response.
        String url = apiheader + String.format("?page=%d&per_page=%d", page, 20);
        HTTPCaller.Instance().get(ChatListP.class, url, callback);
    }


    @Override
    public void getChatList(ChatListDetailsP chatListDetailsP, int userid, RequestDataCallback<ChatListDetailsP> callback) {
        // Same next-page rule as getChatListTogether, with the other user's id placed first in the
        // query, e.g. ?user_id=7&page=2&per_page=20.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/list");

        int page = 1;
        if (chatListDetailsP != null) {
            page = chatListDetailsP.getCurrent_page() < chatListDetailsP.getTotal_page() ?
                    chatListDetailsP.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?user_id=%d&page=%d&per_page=%d", userid, page, 20);
        HTTPCaller.Instance().get(ChatListDetailsP.class, url, callback);
    }

    @Override
    public void sendChatMessage(SendMessageP chatListDetailsP, RequestDataCallback<ReportMessageP> callback) {
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/create");
        List<NameValuePair> list = new ArrayList<>();
        // A single user_id takes precedence. Only when it is empty is the getUserIds value sent
        // under the same key, and if both are empty no user_id is sent.
        if (!BaseUtils.isEmpty(chatListDetailsP.getUser_id())) {
            list.add(new NameValuePair("user_id", chatListDetailsP.getUser_id()));
        } else {
            if (!BaseUtils.isEmpty(chatListDetailsP.getUserIds())) {
                list.add(new NameValuePair("user_id", chatListDetailsP.getUserIds()));
            }
        }
        if (!BaseUtils.isEmpty(chatListDetailsP.getContent())) {
            list.add(new NameValuePair("content", chatListDetailsP.getContent()));
        }
        if (!BaseUtils.isEmpty(chatListDetailsP.getContent_type())) {
            list.add(new NameValuePair("content_type", chatListDetailsP.getContent_type()));
        }
        if (!BaseUtils.isEmpty(chatListDetailsP.getMessage_type())) {
            list.add(new NameValuePair("message_type", chatListDetailsP.getMessage_type()));
        }
        // Numeric fields treat -1 and below as unset, so 0 is sent; for example, a gift_num of 0
        // goes out as "0".
        if (chatListDetailsP.getAudio_duration() > -1) {
            list.add(new NameValuePair("audio_duration",
                    String.valueOf(chatListDetailsP.getAudio_duration())));
        }
        if (!BaseUtils.isEmpty(chatListDetailsP.getFile())) {
            list.add(new NameValuePair("file", chatListDetailsP.getFile(), true));
        }
        if (chatListDetailsP.getGift_id() > -1) {
            list.add(new NameValuePair("gift_id", String.valueOf(chatListDetailsP.getGift_id())));
        }
        if (chatListDetailsP.getGift_num() > -1) {
            list.add(new NameValuePair("gift_num", String.valueOf(chatListDetailsP.getGift_num())));
        }
        if (chatListDetailsP.getEmoji_id() > -1) {
            list.add(new NameValuePair("emoji_id", String.valueOf(chatListDetailsP.getEmoji_id())));
        }
        // is_backpack is sent unconditionally, whatever its value.
        list.add(new NameValuePair("is_backpack", String.valueOf(chatListDetailsP.getIs_backpack())));
        if (!BaseUtils.isEmpty(chatListDetailsP.getFriend_gift_msg())) {
            list.add(new NameValuePair("friend_gift_msg", String.valueOf(chatListDetailsP.getFriend_gift_msg())));
        }
        // Uses the postFileCancel variant of HTTPCaller, with any file entry marked by the extra
        // true argument.
        HTTPCaller.Instance().postFileCancel(ReportMessageP.class, apiheader, list, callback);
    }

    @Override
    public void getEmchatLogin(RequestDataCallback<LoginRegistP> callback) {
        // Posts with a null parameter list.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/emchat");
        HTTPCaller.Instance().post(LoginRegistP.class, apiheader, null, callback);
    }

    @Override
    public void logout(RequestDataCallback<GeneralResultP> callback) {
        String apiheader = RuntimeData.getInstance().getURL("/api/users/logout");
        // Only sends the request; the local user and the sid held here stay as they are.
        HTTPCaller.Instance().get(GeneralResultP.class, apiheader, callback);
    }

    @Override
    public void searchUsers(UserSearchP p, RequestDataCallback<UserSearchP> callback) {
        // When p is null nothing is sent and the callback is never called. Otherwise page,
        // per_page and s_type are always sent, and each filter only when non-empty; the filters
        // are already strings and are passed on unconverted.
        String aph = RuntimeData.getInstance().getURL("/api/users/search");
        if (p != null) {
            List<NameValuePair> valuePairList = new ArrayList<>();
            valuePairList.add(new NameValuePair("page", String.valueOf(p.getPage())));
            valuePairList.add(new NameValuePair("per_page", String.valueOf(p.getPer_page())));
            valuePairList.add(new NameValuePair("s_type", String.valueOf(p.getS_type())));

            if (!BaseUtils.isEmpty(p.getS_param())) {
                valuePairList.add(new NameValuePair("s_param", p.getS_param()));
            }
            if (!BaseUtils.isEmpty(p.getProvince_name())) {
                valuePairList.add(new NameValuePair("province_name", p.getProvince_name()));
            }
            if (!BaseUtils.isEmpty(p.getCity_name())) {
                valuePairList.add(new NameValuePair("city_name", p.getCity_name()));
            }
            if (!BaseUtils.isEmpty(p.getArea_name())) {
                valuePairList.add(new NameValuePair("area_name", p.getArea_name()));
            }
            if (!BaseUtils.isEmpty(p.getAge_min())) {
                valuePairList.add(new NameValuePair("age_min", p.getAge_min()));
            }
            if (!BaseUtils.isEmpty(p.getAge_max())) {
                valuePairList.add(new NameValuePair("age_max", p.getAge_max()));
            }
            if (!BaseUtils.isEmpty(p.getHeight_min())) {
                valuePairList.add(new NameValuePair("height_min", p.getHeight_min()));
            }
            if (!BaseUtils.isEmpty(p.getHeight_max())) {
                valuePairList.add(new NameValuePair("height_max", p.getHeight_max()));
            }
            if (!BaseUtils.isEmpty(p.getIncome())) {
                valuePairList.add(new NameValuePair("income", p.getIncome()));
            }
            if (!BaseUtils.isEmpty(p.getEducation())) {
                valuePairList.add(new NameValuePair("education", p.getEducation()));
            }
            if (!BaseUtils.isEmpty(p.getMarried())) {
                valuePairList.add(new NameValuePair("married", p.getMarried()));
            }
            if (!BaseUtils.isEmpty(p.getWant_child())) {
                valuePairList.add(new NameValuePair("want_child", p.getWant_child()));
            }
            if (!BaseUtils.isEmpty(p.getCar())) {
                valuePairList.add(new NameValuePair("car", p.getCar()));
            }
            if (!BaseUtils.isEmpty(p.getHouse())) {
                valuePairList.add(new NameValuePair("house", p.getHouse()));
            }
            HTTPCaller.Instance().post(UserSearchP.class, aph, valuePairList, callback);
        }
    }

    @Override
    public void getHomeIndex(HomeP homeP, RequestDataCallback<HomeP> callback) {
        // Unlike most list calls here, the page is taken from homeP as given rather than advanced,
        // and homeP is read without a null check, so it must not be null. Example: h_type 2, page
        // 3 and per_page 20 give ?h_type=2&page=3&per_page=20.
        String aph = RuntimeData.getInstance().getURL("/api/home/index");
        String f = "?h_type=%d&page=%d&per_page=%d";
        aph += String.format(f, homeP.getH_type(), homeP.getPage(), homeP.getPer_page());
        HTTPCaller.Instance().get(HomeP.class, aph, callback);
    }

    @Override
    public void uploadHouseAuth(UploadAuthFileP p, RequestDataCallback<GeneralResultP> callback) {
        // The image entry is added only when p and its path are both present; otherwise postFile
        // is called with an empty list.
        String aph = RuntimeData.getInstance().getURL("/api/house_auths/create");
        List<NameValuePair> valuePairList = new ArrayList<>();
        if (p != null && !TextUtils.isEmpty(p.getUpload_file_house_image())) {
            valuePairList.add(new NameValuePair("upload_file_house_image", p.getUpload_file_house_image(), true));
        }
        HTTPCaller.Instance().postFile(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void uploadCarAuth(UploadAuthFileP p, RequestDataCallback<GeneralResultP> callback) {
        // car_no and the car image path are each added only when non-empty, and a null p leaves
        // the list empty.
        String aph = RuntimeData.getInstance().getURL("/api/car_auths/create");
        List<NameValuePair> valuePairList = new ArrayList<>();

        if (p != null) {
            if (!TextUtils.isEmpty(p.getCar_no())) {
                valuePairList.add(new NameValuePair("car_no", p.getCar_no()));
            }
            if (!TextUtils.isEmpty(p.getUpload_file_car_image())) {
                valuePairList.add(new NameValuePair("upload_file_car_image", p.getUpload_file_car_image(), true));
            }
        }

        HTTPCaller.Instance().postFile(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void bindMobile(String mobile, String password, String authCode, String smsToken,
                           RequestDataCallback<GeneralResultP> callback) {
        // All four fields are always posted, with no emptiness checks.
        String aph = RuntimeData.getInstance().getURL("/api/users/bind_mobile");
        List<NameValuePair> valuePairList = new ArrayList<>();

        valuePairList.add(new NameValuePair("mobile", mobile));
        valuePairList.add(new NameValuePair("password", password));
        valuePairList.add(new NameValuePair("auth_code", authCode));
        valuePairList.add(new NameValuePair("sms_token", smsToken));

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void resetPassword(String mobile, String password, String authCode, String smsToken,
                              RequestDataCallback<GeneralResultP> callback) {
        // Same four fields as bindMobile, always posted, but to the password-reset endpoint.
        String aph = RuntimeData.getInstance().getURL("/api/users/reset_password");
        List<NameValuePair> valuePairList = new ArrayList<>();

        valuePairList.add(new NameValuePair("mobile", mobile));
        valuePairList.add(new NameValuePair("password", password));
        valuePairList.add(new NameValuePair("auth_code", authCode));
        valuePairList.add(new NameValuePair("sms_token", smsToken));

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void getGiftIndex(GiftInfoP giftInfoP, RequestDataCallback<GiftInfoP> callback) {
        // The next page comes from getPage, not getCurrent_page. Example: page 2 of 4 asks for
        // page 3, and page 4 of 4 asks for page 1.
        String aph = RuntimeData.getInstance().getURL("/api/gifts/index");

        int page = 1;
        if (giftInfoP != null && giftInfoP.getPage() < giftInfoP.getTotal_page()) {
            page = giftInfoP.getPage() + 1;
        }
        // gift_type, limit and src are copied from giftInfoP into the query, while per_page is
        // fixed at 20. The @SuppressLint above covers String.format running under the default
        // locale.
        String f = "?page=%d&per_page=%d&gift_type=%d&limit=%d&src=%d";
        aph += String.format(f, page, 20, giftInfoP.getGift_type(), giftInfoP.getLimit(), giftInfoP.getSrc());
        HTTPCaller.Instance().get(GiftInfoP.class, aph, callback);
    }

    @Override
    public void getMyUser(RequestDataCallback<UserSimpleP> callback) {
        // Posts an empty parameter list and hands the parsed user to the callback without storing
        // it locally.
        String aph = RuntimeData.getInstance().getURL("/api/users/my");
        List<NameValuePair> valuePairList = new ArrayList<>();

        HTTPCaller.Instance().post(UserSimpleP.class, aph, valuePairList, callback);
    }

    @Override
    public void getUserCard(int userId, RequestDataCallback<UserSimpleP> callback) {
        // user_id is sent only for a positive id; zero or a negative id posts an empty list.
        String aph = RuntimeData.getInstance().getURL("/api/users/user_card");
        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(UserSimpleP.class, aph, valuePairList, callback);
    }

    @Override
    public void downloadFile2(String url, String path, String range, ProgressUIListener downloadProgressUIListener) {
        // A null or empty range starts a full download to path. Any other range string goes to the
        // ranged download, along with the same progress listener.
        if (!TextUtils.isEmpty(range)) {
            //支持断点续传
            HTTPCaller.Instance().downloadFileWithRange(url, path, range, downloadProgressUIListener);
        } else {
            HTTPCaller.Instance().downloadFile(url, path, downloadProgressUIListener);
        }
    }

    @Override
    public void giveGift(GivingGiftP givingP, RequestDataCallback<GivingGiftP> callback) {
        // Returns before sending, and without calling back, when givingP is null. gift_id,
        // gift_num, room_id and src are sent only when positive, and user_id only when non-empty,
        // so a value of 0 leaves its field out.
        String aph = RuntimeData.getInstance().getURL("/api/gifts/create");
        List<NameValuePair> valuePairList = new ArrayList<>();

        if (givingP == null) {
            return;
        }

        if (givingP.getGift_id() > 0) {
            valuePairList.add(new NameValuePair("gift_id", "" + givingP.getGift_id()));
        }

        if (givingP.getGift_num() > 0) {
            valuePairList.add(new NameValuePair("gift_num", "" + givingP.getGift_num()));
        }

        if (givingP.getRoom_id() > 0) {
            valuePairList.add(new NameValuePair("room_id", "" + givingP.getRoom_id()));
        }

        if (!TextUtils.isEmpty(givingP.getUser_id())) {
            valuePairList.add(new NameValuePair("user_id", "" + givingP.getUser_id()));
        }
        if (givingP.getSrc() > 0) {
            valuePairList.add(new NameValuePair("src", "" + givingP.getSrc()));
        }
        HTTPCaller.Instance().post(GivingGiftP.class, aph, valuePairList, callback);
    }

    @Override
    public void sendBackpackGift(GivingBackP givingP, RequestDataCallback<GivingGiftP> callback) {
        // Same rules as giveGift, including the silent return on null, but posts to the backpack
        // endpoint and never sends room_id.
        String aph = RuntimeData.getInstance().getURL("/api/backpacks/send_gift");
        List<NameValuePair> valuePairList = new ArrayList<>();

        if (givingP == null) {
            return;
        }

        if (givingP.getGift_id() > 0) {
            valuePairList.add(new NameValuePair("gift_id", "" + givingP.getGift_id()));
        }

        if (givingP.getGift_num() > 0) {
            valuePairList.add(new NameValuePair("gift_num", "" + givingP.getGift_num()));
        }

        if (!TextUtils.isEmpty(givingP.getUser_id())) {
            valuePairList.add(new NameValuePair("user_id", "" + givingP.getUser_id()));
        }

        if (givingP.getSrc() > 0) {
            valuePairList.add(new NameValuePair("src", "" + givingP.getSrc()));
        }
        HTTPCaller.Instance().post(GivingGiftP.class, aph, valuePairList, callback);
    }

    @Override
    public void getNearbyUsers(HomeP p, RequestDataCallback<HomeP> callback) {
        // Same next-page rule as the other list calls, with 20 per page; for example, page 1 of 3
        // asks for page 2.
        String aph = RuntimeData.getInstance().getURL("/api/users/nearby");
        int page = 1;
        if (null != p) {
            page = p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);
        HTTPCaller.Instance().get(HomeP.class, aph, callback);
    }

    @Override
    public void getVisitList(int flag, VisitUserP p, RequestDataCallback<VisitUserP> callback) {
        // The type flag is appended after the paged query. Example: flag 1 with a previous page of
        // 1 of 3 gives ?page=2&per_page=20&type=1.
        String aph = RuntimeData.getInstance().getURL("/api/users/visit_list");
        int page = 1;
        if (null != p) {
            page = p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);
        aph += "&type=" + flag;
        HTTPCaller.Instance().get(VisitUserP.class, aph, callback);
    }

    @Override
    public void getFollowers(FollowP followP, RequestDataCallback<FollowP> callback) {
        // Paged GET on the followers list using the shared next-page rule.
        String aph = RuntimeData.getInstance().getURL("/api/followers/list");
        int page = 1;
        if (null != followP) {
            page = followP.getCurrent_page() < followP.getTotal_page() ? followP.getCurrent_page() + 1 : 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);
        HTTPCaller.Instance().get(FollowP.class, aph, callback);
    }

    @Override
    public void getFollowing(FollowP followP, RequestDataCallback<FollowP> callback) {
        // Shares the /api/followers path with followUser (POST) and unfollowUser (DELETE); this
        // GET reads it page by page.
        String aph = RuntimeData.getInstance().getURL("/api/followers");
        int page = 1;
        if (null != followP) {
            page = followP.getCurrent_page() < followP.getTotal_page() ? followP.getCurrent_page() + 1 : 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);
        HTTPCaller.Instance().get(FollowP.class, aph, callback);
    }

    @Override
    public void followUser(String userId, RequestDataCallback<GeneralResultP> callback) {
        // An empty userId still sends the POST, with no user_id field.
        String aph = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> valuePairList = new ArrayList<>();
        if (!TextUtils.isEmpty(userId)) {
            valuePairList.add(new NameValuePair("user_id", userId));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void unfollowUser(int userId, RequestDataCallback<GeneralResultP> callback) {
        // user_id travels in the query string of the DELETE. With userId 0 or below, the DELETE
        // goes to the bare path.
        String aph = RuntimeData.getInstance().getURL("/api/followers");
        if (userId > 0) {
            aph += "?user_id=" + userId;
        }
        HTTPCaller.Instance().delete(GeneralResultP.class, "", aph,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void getFlowerRank(String listType, String field, RedFlowerListP p, RequestDataCallback<RedFlowerListP> callback) {
        // Unlike the GET lists, page and per_page travel in the POST body. list_type and field are
        // added only when non-empty.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/flower_rank_list");
        int page = 1;
        if (null != p) {
            page = p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1;
        }
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("page", String.valueOf(page)));
        list.add(new NameValuePair("per_page", String.valueOf(20)));
        if (!BaseUtils.isEmpty(listType)) {
            list.add(new NameValuePair("list_type", listType));
        }
        if (!BaseUtils.isEmpty(field)) {
            list.add(new NameValuePair("field", field));
        }
        HTTPCaller.Instance().post(RedFlowerListP.class, apiheader, list, callback);
    }

    @Override
    public void getSendReceiveGifts(int flag, GiftListP p, RequestDataCallback<GiftListP> callback) {
        // The paged query is followed by the type flag, as in getVisitList.
        String aph = RuntimeData.getInstance().getURL("/api/users/send_receive_gift");
        int page = 1;
        if (null != p) {
            page = p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);
        aph += "&type=" + flag;
        HTTPCaller.Instance().get(GiftListP.class, aph, callback);
    }

    @Override
    public void getVisitedHistory(VisitedHistoryP p, RequestDataCallback<VisitedHistoryP> callback) {
        // Paged GET using the shared next-page rule with 20 per page.
        String aph = RuntimeData.getInstance().getURL("/api/rooms/visited_history");
        int page = 1;
        if (null != p) {
            page = p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);
        HTTPCaller.Instance().get(VisitedHistoryP.class, aph, callback);
    }

    @Override
    public void leaveChat(int userId, RequestDataCallback<GeneralResultP> callback) {
        // user_id is posted only for a positive id.
        String aph = RuntimeData.getInstance().getURL("/api/chats/leave");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void getGiftResources(RequestDataCallback<GiftResourcesP> callback) {
        // Plain GET with no parameters.
        String apiheader = RuntimeData.getInstance().getURL("/api/gifts/resources");
        HTTPCaller.Instance().get(GiftResourcesP.class, apiheader, callback);
    }

    @Override
    public void getShareDetail(int roomId, int shareSource, RequestDataCallback<ShareDetailsP> callback) {
        // room_id is added only for a positive id, while share_source is always sent.
        String aph = RuntimeData.getInstance().getURL("/api/share_histories/detail");

        List<NameValuePair> valuePairList = new ArrayList<>();
        if (roomId > 0) {
            valuePairList.add(new NameValuePair("room_id", String.valueOf(roomId)));
        }
        valuePairList.add(new NameValuePair("share_source", String.valueOf(shareSource)));

        HTTPCaller.Instance().post(ShareDetailsP.class, aph, valuePairList, callback);
    }

    @Override
    public void submitShareResult(int id, int type, int status, RequestDataCallback<GeneralResultP> callback) {
        // All three values are always sent, in the order id, status, type.
        String aph = RuntimeData.getInstance().getURL("/api/share_histories/result");

        List<NameValuePair> valuePairList = new ArrayList<>();
        valuePairList.add(new NameValuePair("id", String.valueOf(id)));
        valuePairList.add(new NameValuePair("status", String.valueOf(status)));
        valuePairList.add(new NameValuePair("type", String.valueOf(type)));

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void removeBlack(int userId, RequestDataCallback<GeneralResultP> callback) {
        // Removal is a POST to a destroy path, not a DELETE; user_id is posted only when positive.
        String aph = RuntimeData.getInstance().getURL("/api/blacks/destroy");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void getGiftWall(int userId, int giftType, GiftWallP p, RequestDataCallback<GiftWallP> callback) {
        // Page size here is 10, not 20. user_id and gift_type are appended only when positive.
        // Example: userId 5, giftType 0 and a previous page of 1 of 2 give
        // ?page=2&per_page=10&user_id=5.
        String aph = RuntimeData.getInstance().getURL("/api/users/gift_wall");

        int page = 1;
        if (p != null && p.getCurrent_page() < p.getTotal_page()) {
            page = p.getCurrent_page() + 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 10);

        if (userId > 0) {
            aph += "&user_id=" + userId;
        }

        if (giftType > 0) {
            aph += "&gift_type=" + giftType;
        }

        HTTPCaller.Instance().get(GiftWallP.class, aph, callback);
    }

    @Override
    public void submitIdCardAuth(IdCardsAuthP p, RequestDataCallback<IdCardsAuthP> callback) {
        String aph = RuntimeData.getInstance().getURL("/api/id_cards/create");

        List<NameValuePair> valuePairList = new ArrayList<>();
        if (p != null) {
            // An empty auth_type ends the call with no request and no callback.
            if (TextUtils.isEmpty(p.getAuth_type())) {
                return;
            }
            valuePairList.add(new NameValuePair("auth_type", p.getAuth_type()));

            if (!TextUtils.isEmpty(p.getId_name())) {
                valuePairList.add(new NameValuePair("id_name", p.getId_name()));
            }

            if (!TextUtils.isEmpty(p.getId_no())) {
                valuePairList.add(new NameValuePair("id_no", p.getId_no()));
            }

            // use_ormosia treats -1 and below as unset, so 0 is sent.
            if (p.getUse_ormosia() > -1) {
                valuePairList.add(new NameValuePair("use_ormosia", String.valueOf(p.getUse_ormosia())));
            }
        }

        // For auth_type "live", the meglive_data string is turned into bytes with the platform
        // default charset and attached as a named extra part through the postFile overload. Every
        // other auth type uses the plain postFile.
        if ("live".equals(p.getAuth_type())) {
            HTTPCaller.Instance().postFile(IdCardsAuthP.class, aph, valuePairList, "meglive_data", p.getMeglive_data().getBytes(), callback, true);
        } else {
            HTTPCaller.Instance().postFile(IdCardsAuthP.class, aph, valuePairList, callback);
        }

    }

    @Override
    public void deleteChatUser(long userid, RequestDataCallback<GeneralResultP> callback) {
        // The long id is always sent, including 0 or negative values.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/del_chat_user");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", String.valueOf(userid)));
        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, callback);
    }

    @Override
    public void getBlacks(BlacksListP blacksListP, RequestDataCallback<BlacksListP> callback) {
        // Paged GET using the shared next-page rule with 20 per page.
        String apiheader = RuntimeData.getInstance().getURL("/api/blacks");
        int page = 1;
        if (null != blacksListP) {
            page = blacksListP.getCurrent_page() < blacksListP.getTotal_page() ? blacksListP.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?page=%d&per_page=%d", page, 20);
        HTTPCaller.Instance().get(BlacksListP.class, url, callback);
    }

    @Override
    public void setCarGift(int giftId, RequestDataCallback<GeneralResultP> callback) {
        // gift_id is posted only when positive; otherwise the POST carries no fields.
        String apiheader = RuntimeData.getInstance().getURL("/api/gifts/set_car_gift");
        List<NameValuePair> list = new ArrayList<>();
        if (giftId > 0) {
            list.add(new NameValuePair("gift_id", String.valueOf(giftId)));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, callback);
    }

    @Override
    public void cancelCarGift(int giftId, RequestDataCallback<GeneralResultP> callback) {
        // Mirrors setCarGift on the cancel endpoint, with the same positive-id rule.
        String apiheader = RuntimeData.getInstance().getURL("/api/gifts/cancel_car_gift");
        List<NameValuePair> list = new ArrayList<>();
        if (giftId > 0) {
            list.add(new NameValuePair("gift_id", String.valueOf(giftId)));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, callback);
    }

    @Override
    public void fetchHomeConfig(RequestDataCallback<HomeConfigP> callbck) {
        // The result goes only to the callback; homeConfig is not updated here.
        String apiheader = RuntimeData.getInstance().getURL("/api/home/config");
        HTTPCaller.Instance().get(HomeConfigP.class, apiheader, callbck);
    }

    @Override
    public void getChatEntrance(long userid, RequestDataCallback<OrmosiaAndNumP> callback) {
        // user_id is posted only for a positive id.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/entrance");
        List<NameValuePair> list = new ArrayList<>();
        if (userid > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(userid)));
        }
        HTTPCaller.Instance().post(OrmosiaAndNumP.class, apiheader, list, callback);
    }

    @Override
    public void getTotalUnreadNum(RequestDataCallback<OrmosiaAndNumP> callback) {
        // Plain GET with no parameters, parsed as OrmosiaAndNumP.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/total_unread_num");
        HTTPCaller.Instance().get(OrmosiaAndNumP.class, apiheader, callback);
    }

    @Override
    public void reportVideoCall(String chatId, int status, RequestDataCallback<ReportMessageP> callback) {
        // chat_id is sent only when non-empty, while status is always sent.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/video_call");

        List<NameValuePair> list = new ArrayList<>();
        if (!BaseUtils.isEmpty(chatId)) {
            list.add(new NameValuePair("chat_id", chatId));
        }

        list.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(ReportMessageP.class, apiheader, list, callback);
    }

    @Override
    public void clickPoster(int id, RequestDataCallback<GeneralResultP> callback) {
        // id is always posted as a decimal string.
        String apiheader = RuntimeData.getInstance().getURL("/api/posters/click");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, callback);
    }

    @Override
    public void getVideoCallInfo(String chatId, RequestDataCallback<VideoCallInfoP> callback) {
        // As a GET, the chat id is sent in the query string as ?chat_id= followed by the value.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/video_call_info");
        List<NameValuePair> list = new ArrayList<>();
        if (!BaseUtils.isEmpty(chatId)) {
            list.add(new NameValuePair("chat_id", chatId));
        }
        String url = apiheader + "?chat_id=" + chatId;
        HTTPCaller.Instance().get(VideoCallInfoP.class, url, callback);
    }

    @Override
    public void getVideoCallOrmosia(String chatId, RequestDataCallback<OrmosiaAndNumP> callback) {
        // chat_id is posted only when non-empty.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/video_call_ormosia");
        List<NameValuePair> list = new ArrayList<>();
        if (!BaseUtils.isEmpty(chatId)) {
            list.add(new NameValuePair("chat_id", chatId));
        }
        HTTPCaller.Instance().post(OrmosiaAndNumP.class, apiheader, list, callback);
    }

    @Override
    public void connectVideoCall(String chatId, RequestDataCallback<OrmosiaAndNumP> callback) {
        // chat_id is posted only when non-empty.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/connect_video_call");
        List<NameValuePair> list = new ArrayList<>();
        if (!BaseUtils.isEmpty(chatId)) {
            list.add(new NameValuePair("chat_id", chatId));
        }
        HTTPCaller.Instance().post(OrmosiaAndNumP.class, apiheader, list, callback);
    }

    @Override
    public void evaluateMatchmaker(String chatId, int evaluate, RequestDataCallback<OrmosiaAndNumP> callback) {
        // chat_id is posted only when non-empty; the evaluate value is always sent.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/evaluate_matchmaker");
        List<NameValuePair> list = new ArrayList<>();
        if (!BaseUtils.isEmpty(chatId)) {
            list.add(new NameValuePair("chat_id", chatId));
        }
        list.add(new NameValuePair("evaluate", String.valueOf(evaluate)));
        HTTPCaller.Instance().post(OrmosiaAndNumP.class, apiheader, list, callback);
    }

    @Override
    public void initializeHome(RequestDataCallback<GeneralResultP> callback) {
        // Plain GET with no parameters.
        String apiheader = RuntimeData.getInstance().getURL("/api/home/initialize");
        HTTPCaller.Instance().get(GeneralResultP.class, apiheader, callback);
    }

    @Override
    public void updateClientStatus(int status) {
        // The wrapper callback discards the response, so callers learn nothing of the outcome;
        // client_status is always sent.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/client_status");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("client_status", "" + status));

        // 更新当前客户端状态
        RequestDataCallback tmp = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP resultP) {

            }
        };

        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, tmp);
    }

    @Override
    public void getBackpacks(RequestDataCallback<GiftInfoP> callback) {
        // Plain GET, parsed into the same GiftInfoP type used by getGiftIndex.
        String apiheader = RuntimeData.getInstance().getURL("/api/backpacks");
        HTTPCaller.Instance().get(GiftInfoP.class, apiheader, callback);
    }

    @Override
    public void getMeetFate(MeetFateP p, RequestDataCallback<MeetFateP> callback) {
        // Advances only while the current page is below the total; otherwise it asks for page 1.
        // For example, page 2 of 2 asks for page 1.
        String aph = RuntimeData.getInstance().getURL("/api/home/meet_fate");

        int page = 1;
        if (p != null && p.getCurrent_page() < p.getTotal_page()) {
            page = p.getCurrent_page() + 1;
        }
        String f = "?page=%d&per_page=%d";
        aph += String.format(f, page, 20);

        HTTPCaller.Instance().get(MeetFateP.class, aph, callback);
    }

    @Override
    public void bindLover(int roomId, int senderId, int receiverId, RequestDataCallback<BindLoverP> callback) {
        // All three ids are always sent, including zeros.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("room_id", "" + roomId));
        list.add(new NameValuePair("sender_id", "" + senderId));
        list.add(new NameValuePair("receiver_id", "" + receiverId));
        HTTPCaller.Instance().post(BindLoverP.class, apiheader, list, callback);
    }

    @Override
    public void reportInvitedUser(String userId, RequestDataCallback<GeneralResultP> callback) {
        // Only null is left out; an empty string is still posted as user_id.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples/invited_user_report");

        List<NameValuePair> list = new ArrayList<>();
        if (userId != null) {
            list.add(new NameValuePair("user_id", userId));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, callback);
    }

    @Override
    public void getMyCouple(RequestDataCallback<MyCoupleP> callback) {
        // Plain GET with no parameters.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples/my_couple");
        HTTPCaller.Instance().get(MyCoupleP.class, apiheader, callback);
    }

    @Override
    public void getActiveUsers(RequestDataCallback<ActiveUserP> callback) {
        // Plain GET with no parameters.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/active_users");
        HTTPCaller.Instance().get(ActiveUserP.class, apiheader, callback);
    }

    @Override
    public void getSingleUsers(ActiveUserP activeUserP, RequestDataCallback<ActiveUserP> callback) {
        // Paged GET using the shared next-page rule with 20 per page.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/single_users");
        int page = 1;
        if (null != activeUserP) {
            page = activeUserP.getCurrent_page() < activeUserP.getTotal_page() ? activeUserP.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?page=%d&per_page=%d", page, 20);
        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);
    }

    @Override
    public void deleteSingleUser(int userId, RequestDataCallback<GeneralResultP> callback) {
        // A GET with user_id always in the query string, including 0 or a negative value.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/del_single_user");
        apiheader += "?user_id=" + userId;
        HTTPCaller.Instance().get(GeneralResultP.class, apiheader, callback);
    }

    @Override
    public void batchInviteUsers(String userIds, RequestDataCallback<GeneralResultP> callback) {
        // userIds is posted as one field exactly as the caller formatted it, and only when
        // non-empty.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/batch_invite_users_up");
        List<NameValuePair> list = new ArrayList<>();
        if (!BaseUtils.isEmpty(userIds)) {
            list.add(new NameValuePair("user_ids", userIds));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, apiheader, list, callback);
    }

    @Override
    public void getCpCard(RequestDataCallback<MyCoupleP> callback) {
        // Plain GET with no parameters.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples/cp_card");
        HTTPCaller.Instance().get(MyCoupleP.class, apiheader, callback);
    }

    @Override
    public void confirmRelieve(RequestDataCallback<MyCoupleP> callback) {
        // Posts an empty parameter list.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples/confirm_relieve");
        List<NameValuePair> list = new ArrayList<>();
        HTTPCaller.Instance().post(MyCoupleP.class, apiheader, list, callback);
    }

    @Override
    public void cancelRelieve(RequestDataCallback<MyCoupleP> callback) {
        // Posts an empty parameter list.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples/cancel_relieve");
        List<NameValuePair> list = new ArrayList<>();
        HTTPCaller.Instance().post(MyCoupleP.class, apiheader, list, callback);
    }

    @Override
    public void relieveCouple(RequestDataCallback<MyCoupleP> callback) {
        // Posts an empty parameter list.
        String apiheader = RuntimeData.getInstance().getURL("/api/couples/relieve_couple");
        List<NameValuePair> list = new ArrayList<>();
        HTTPCaller.Instance().post(MyCoupleP.class, apiheader, list, callback);
    }

    @Override
    public void getEmotionUsers(ActiveUserP active, RequestDataCallback<ActiveUserP> callback) {
        // Paged GET using the shared next-page rule with 20 per page.
        String apiheader = RuntimeData.getInstance().getURL("/api/home/emotion");
        int page = 1;
        if (null != active) {
            page = active.getCurrent_page() < active.getTotal_page() ? active.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?page=%d&per_page=%d", page, 20);
        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);
    }

    @Override
    public void getGuards(int userId, String listType, RequestDataCallback<GuardsP> callback) {
        // The first parameter gets '?' and a second one gets '&'. Example: userId 7 with type
        // "day" gives ?user_id=7&type=day, userId 0 with type "day" gives ?type=day, and neither
        // gives no query at all.
        String api = RuntimeData.getInstance().getURL("/api/guards");
        if (userId > 0) {
            api += "?user_id=" + userId;
            if (!TextUtils.isEmpty(listType)) {
                api += "&type=" + listType;
            }
        } else if (!TextUtils.isEmpty(listType)) {
            api += "?type=" + listType;
        }

        HTTPCaller.Instance().get(GuardsP.class, api, callback);
    }

    @Override
    public void randMatchingRoom(RequestDataCallback<MatchNoGoRoomP> callback) {
        // Posts an empty parameter list.
        String aph = RuntimeData.getInstance().getURL("/api/users/rand_matching_room");
        List<NameValuePair> valuePairList = new ArrayList<>();
        HTTPCaller.Instance().post(MatchNoGoRoomP.class, aph, valuePairList, callback);
    }

    @Override
    public void setTopSingleUser(int type, int userId, RequestDataCallback<GeneralResultP> callback) {
        // Both values are always appended; for example, type 1 and userId 9 give
        // ?type=1&user_id=9.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/top_single_user");
        apiheader += "?type=" + type + "&user_id=" + userId;
        HTTPCaller.Instance().get(GeneralResultP.class, apiheader, callback);
    }

    @Override
    public void getHeartUsers(int userId, ActiveUserP active, RequestDataCallback<ActiveUserP> callback) {
        // user_id comes first and is always sent, followed by the next page from the shared rule.
        String apiheader = RuntimeData.getInstance().getURL("/api/users/heart_users");
        int page = 1;
        if (null != active) {
            page = active.getCurrent_page() < active.getTotal_page() ? active.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?user_id=%d&page=%d&per_page=%d", userId, page, 20);
        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);
    }

    @Override
    public void getGreetUsers(int type, ChatListP active, RequestDataCallback<ChatListP> callback) {
        // type comes first, then the next page from the shared rule with 20 per page.
        String apiheader = RuntimeData.getInstance().getURL("/api/chats/greet_users");
        int page = 1;
        if (null != active) {
            page = active.getCurrent_page() < active.getTotal_page() ? active.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?type=%d&page=%d&per_page=%d", type, page, 20);
        HTTPCaller.Instance().get(ChatListP.class, url, callback);
    }

    @Override
    public void getFriends(FriendP friendP, int is_new, RequestDataCallback<FriendP> callback) {
        // new=1 is appended only when is_new is exactly 1; any other value leaves it out.
        String apiheader = RuntimeData.getInstance().getURL("/api/friends");
        int page = 1;
        if (null != friendP) {
            page = friendP.getCurrent_page() < friendP.getTotal_page() ? friendP.getCurrent_page() + 1 : 1;
        }
        String url = apiheader + String.format("?page=%d&per_page=%d", page, 20);

        if (is_new == 1) {
            url += "&new=" + is_new;
        }

        HTTPCaller.Instance().get(FriendP.class, url, callback);
    }

    @Override
    public void canInviteBlindDate(int userId, RequestDataCallback<InvitedBlindDateP> callback) {
        // user_id is always posted, including 0.
        String apiheader = RuntimeData.getInstance().getURL("/api/rooms/can_invited_blind_date");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(InvitedBlindDateP.class, apiheader, list, callback);
    }

    @Override
    public void respondBlindDate(int isAccept, String userId, RequestDataCallback<MatchNoGoRoomP> callback) {
        // is_accept is always sent. user_id is left out only when it is null; an empty string is
        // still sent.
        String apiheader = RuntimeData.getInstance().getURL("/api/rooms/invited_blind_date");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("is_accept", "" + isAccept));
        if (userId != null) {
            list.add(new NameValuePair("user_id", userId));
        }
        HTTPCaller.Instance().post(MatchNoGoRoomP.class, apiheader, list, callback);
    }

    @Override
    public void addFriend(int userId, RequestDataCallback<FriendP> callback) {
        // POST on /api/friends, the same path that getFriends reads with GET and deleteFriend
        // calls with DELETE. user_id is sent only when positive.
        String aph = RuntimeData.getInstance().getURL("/api/friends");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(FriendP.class, aph, valuePairList, callback);
    }

    @Override
    public void deleteFriend(int userId, RequestDataCallback<GeneralResultP> callback) {
        // user_id goes in the query string of the DELETE, and only when positive.
        String aph = RuntimeData.getInstance().getURL("/api/friends");
        if (userId > 0) {
            aph += "?user_id=" + userId;
        }
        HTTPCaller.Instance().delete(GeneralResultP.class, "", aph,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void agreeFriend(int userId, RequestDataCallback<GeneralResultP> callback) {
        // user_id is posted only when positive.
        String aph = RuntimeData.getInstance().getURL("/api/friends/agree");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void clearFriends(RequestDataCallback<GeneralResultP> callback) {
        // Posts an empty parameter list.
        String aph = RuntimeData.getInstance().getURL("/api/friends/clear");

        List<NameValuePair> valuePairList = new ArrayList<>();
        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void refuseFriend(int userId, RequestDataCallback<GeneralResultP> callback) {
        // user_id is posted only when positive.
        String aph = RuntimeData.getInstance().getURL("/api/friends/refuse");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void setFriendNote(int userId, String note, RequestDataCallback<GeneralResultP> callback) {
        // friend_note is always sent, even when empty, while user_id is sent only when positive.
        String aph = RuntimeData.getInstance().getURL("/api/friends/add_friend_note");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }
        valuePairList.add(new NameValuePair("friend_note", note));

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }

    @Override
    public void clearChatList(int userId, RequestDataCallback<GeneralResultP> callback) {
        // user_id is posted only when positive; otherwise the POST carries no fields.
        String aph = RuntimeData.getInstance().getURL("/api/chats/clear_chat_list");

        List<NameValuePair> valuePairList = new ArrayList<>();

        if (userId > 0) {
            valuePairList.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, aph, valuePairList, callback);
    }
}
