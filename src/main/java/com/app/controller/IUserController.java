/*
 * Declares the user-side requests of the app as asynchronous calls, plus a few synchronous reads
 * of locally kept state: the login flag, two local users and the home config. Each request takes a
 * RequestDataCallback typed by its protocol class. The answer comes back through that callback,
 * not as a return value. The default methods at the end are second names that forward to the
 * abstract ones with their arguments unchanged, so an implementation only supplies the abstract
 * methods. AppControllerImpl.getCurrentUser reads isLoggedIn before getCurrentLocalUser, so the
 * two are used as a pair when a signed-in user is needed.
 */
package com.app.controller;

import com.app.gift.GiftResourcesP;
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
import com.app.websocket.SocketP;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.util.List;

/**
 * Requests about the signed-in user, other users, chat, gifts, friends and couples, and the
 * locally kept user. UserControllerImpl is the implementation.
 */
public interface IUserController {

    /**
     * Returns synchronously. AppControllerImpl.getCurrentUser checks it first and yields null when
     * it is false, without reading getCurrentLocalUser.
     */
    boolean isLoggedIn();

    /**
     * Has no callback, so the caller gets no answer or failure signal back.
     */
    void bindPushCid(String cid, String pushFrom);

    void activateDevice(RequestDataCallback<GeneralResultP> callback);

    /**
     * Read synchronously, unlike getBasicInfo or getMyUser, which deliver a UserSimpleP through a
     * callback. The defaults getCachedUser and getUserInfo both end here, not in
     * getCurrentLocalUser.
     */
    UserSimpleP getLocalUser();

    void getWebsocketEndpoint(RequestDataCallback<SocketP> callback);

    /**
     * Paired with setCurrentLocalUser below. The default getCurrentUser returns this value with no
     * login check.
     */
    UserSimpleP getCurrentLocalUser();

    /**
     * Sets the value that getCurrentLocalUser and the default getCurrentUser return.
     */
    void setCurrentLocalUser(UserSimpleP user);

    /**
     * register, login, bindMobile and resetPassword all take the same four strings in the same
     * order: mobile, password, authCode, smsToken. Swapping two of them still compiles but sends
     * the wrong fields.
     */
    void sendVerifyCode(String mobile, String smsType, RequestDataCallback<MobileVerifyCodeP> callback);

    void register(String mobile, String password, String authCode, String smsToken, RequestDataCallback<UserSimpleP> callback);

    void login(String mobile, String password, String authCode, String smsToken, RequestDataCallback<UserSimpleP> callback);

    /**
     * Takes one ThirdAuthB instead of the four strings and answers with the same UserSimpleP type
     * as login and register.
     */
    void thirdLogin(ThirdAuthB b, RequestDataCallback<UserSimpleP> callback);

    void discardResult(String res, RequestDataCallback<GeneralResultP> callback);

    void updateUserInfo(UserSimpleP p, RequestDataCallback<UserSimpleP> callback);

    void getBanners(RequestDataCallback<BannerP> callback);

    void getBasicInfo(RequestDataCallback<UserSimpleP> callback);

    void getUserDetail(RequestDataCallback<UserSimpleP> callback);

    void createAlbum(List<String> fileList, RequestDataCallback<AlbumP> callback);

    void destroyAlbum(int albumId, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes a protocol object and answers with the same type. Most list requests here follow this
     * pattern, for example with HomeP, FollowP, GiftListP and BlacksListP.
     */
    void getChatListTogether(ChatListP chatListP, RequestDataCallback<ChatListP> callback);

    /**
     * The other user's id is an int here but a long in deleteChatUser and getChatEntrance. A
     * caller holding a long must narrow it for this call.
     */
    void getChatList(ChatListDetailsP chatListDetailsP, int userid, RequestDataCallback<ChatListDetailsP> callback);

    /**
     * The parameter named chatListDetailsP is a SendMessageP. The answer comes back as a
     * ReportMessageP, not as the type that was sent.
     */
    void sendChatMessage(SendMessageP chatListDetailsP, RequestDataCallback<ReportMessageP> callback);

    void getEmchatLogin(RequestDataCallback<LoginRegistP> callback);

    /**
     * Takes a callback and answers with GeneralResultP. IAppController.logout(String) in
     * AppControllerImpl only clears the sid and the login flag in RuntimeData and sends nothing,
     * so the two are not interchangeable.
     */
    void logout(RequestDataCallback<GeneralResultP> callback);

    void searchUsers(UserSearchP p, RequestDataCallback<UserSearchP> callback);

    void getHomeIndex(HomeP homeP, RequestDataCallback<HomeP> callback);

    void uploadHouseAuth(UploadAuthFileP p, RequestDataCallback<GeneralResultP> callback);

    void uploadCarAuth(UploadAuthFileP p, RequestDataCallback<GeneralResultP> callback);

    void bindMobile(String mobile, String password, String authCode, String smsToken, RequestDataCallback<GeneralResultP> callback);

    void resetPassword(String mobile, String password, String authCode, String smsToken, RequestDataCallback<GeneralResultP> callback);

    void getGiftIndex(GiftInfoP giftInfoP, RequestDataCallback<GiftInfoP> callback);

    void getMyUser(RequestDataCallback<UserSimpleP> callback);

    void getUserCard(int userId, RequestDataCallback<UserSimpleP> callback);

    /**
     * The only request here without a RequestDataCallback. Progress and completion go to the
     * ProgressUIListener, and url, path and range are passed in as plain strings.
     */
    void downloadFile2(String url, String path, String range, ProgressUIListener downloadProgressUIListener);

    void giveGift(GivingGiftP givingP, RequestDataCallback<GivingGiftP> callback);

    void sendBackpackGift(GivingBackP givingP, RequestDataCallback<GivingGiftP> callback);

    void getNearbyUsers(HomeP p, RequestDataCallback<HomeP> callback);

    void getVisitList(int flag, VisitUserP p, RequestDataCallback<VisitUserP> callback);

    void getFollowers(FollowP followP, RequestDataCallback<FollowP> callback);

    void getFollowing(FollowP followP, RequestDataCallback<FollowP> callback);

    /**
     * The id is a String here but an int in unfollowUser, so a follow/unfollow pair needs a
     * conversion between them.
     */
    void followUser(String userId, RequestDataCallback<GeneralResultP> callback);

    void unfollowUser(int userId, RequestDataCallback<GeneralResultP> callback);

    void getFlowerRank(String listType, String field, RedFlowerListP p, RequestDataCallback<RedFlowerListP> callback);

    void getSendReceiveGifts(int flag, GiftListP p, RequestDataCallback<GiftListP> callback);

    void getVisitedHistory(VisitedHistoryP p, RequestDataCallback<VisitedHistoryP> callback);

    void leaveChat(int userId, RequestDataCallback<GeneralResultP> callback);

    void getGiftResources(RequestDataCallback<GiftResourcesP> callback);

    void getShareDetail(int roomId, int shareSource, RequestDataCallback<ShareDetailsP> callback);

    void submitShareResult(int id, int type, int status, RequestDataCallback<GeneralResultP> callback);

    void removeBlack(int userId, RequestDataCallback<GeneralResultP> callback);

    void getGiftWall(int userId, int giftType, GiftWallP p, RequestDataCallback<GiftWallP> callback);

    void submitIdCardAuth(IdCardsAuthP p, RequestDataCallback<IdCardsAuthP> callback);

    /**
     * Takes a long id, like getChatEntrance. Most user ids in this interface are int, and a few
     * are String (followUser, reportInvitedUser, respondBlindDate).
     */
    void deleteChatUser(long userid, RequestDataCallback<GeneralResultP> callback);

    void getBlacks(BlacksListP blacksListP, RequestDataCallback<BlacksListP> callback);

    void setCarGift(int giftId, RequestDataCallback<GeneralResultP> callback);

    void cancelCarGift(int giftId, RequestDataCallback<GeneralResultP> callback);

    /**
     * Delivers a HomeConfigP through the callback, while getHomeConfig returns one synchronously.
     */
    void fetchHomeConfig(RequestDataCallback<HomeConfigP> callbck);

    void getChatEntrance(long userid, RequestDataCallback<OrmosiaAndNumP> callback);

    void getTotalUnreadNum(RequestDataCallback<OrmosiaAndNumP> callback);

    void reportVideoCall(String chatId, int status, RequestDataCallback<ReportMessageP> callback);

    void clickPoster(int id, RequestDataCallback<GeneralResultP> callback);

    void getVideoCallInfo(String chatId, RequestDataCallback<VideoCallInfoP> callback);

    void getVideoCallOrmosia(String chatId, RequestDataCallback<OrmosiaAndNumP> callback);

    void connectVideoCall(String chatId, RequestDataCallback<OrmosiaAndNumP> callback);

    void evaluateMatchmaker(String chatId, int evaluate, RequestDataCallback<OrmosiaAndNumP> callback);

    void initializeHome(RequestDataCallback<GeneralResultP> callback);

    /**
     * Sends only an int and takes no callback, so failures are not reported to the caller.
     */
    void updateClientStatus(int status);

    void getBackpacks(RequestDataCallback<GiftInfoP> callback);

    void getMeetFate(MeetFateP p, RequestDataCallback<MeetFateP> callback);

    void bindLover(int roomId, int senderId, int receiverId, RequestDataCallback<BindLoverP> callback);

    void reportInvitedUser(String userId, RequestDataCallback<GeneralResultP> callback);

    void getMyCouple(RequestDataCallback<MyCoupleP> callback);

    void getActiveUsers(RequestDataCallback<ActiveUserP> callback);

    void getSingleUsers(ActiveUserP activeUserP, RequestDataCallback<ActiveUserP> callback);

    void deleteSingleUser(int userId, RequestDataCallback<GeneralResultP> callback);

    /**
     * All ids travel in one String parameter rather than in a list.
     */
    void batchInviteUsers(String userIds, RequestDataCallback<GeneralResultP> callback);

    void getCpCard(RequestDataCallback<MyCoupleP> callback);

    void confirmRelieve(RequestDataCallback<MyCoupleP> callback);

    void cancelRelieve(RequestDataCallback<MyCoupleP> callback);

    void relieveCouple(RequestDataCallback<MyCoupleP> callback);

    void getEmotionUsers(ActiveUserP active, RequestDataCallback<ActiveUserP> callback);

    void getGuards(int userId, String listType, RequestDataCallback<GuardsP> callback);

    void randMatchingRoom(RequestDataCallback<MatchNoGoRoomP> callback);

    void setTopSingleUser(int type, int userId, RequestDataCallback<GeneralResultP> callback);

    void getHeartUsers(int userId, ActiveUserP active, RequestDataCallback<ActiveUserP> callback);

    void getGreetUsers(int type, ChatListP active, RequestDataCallback<ChatListP> callback);

    /**
     * is_new is passed as an int alongside the FriendP page object.
     */
    void getFriends(FriendP friendP, int is_new, RequestDataCallback<FriendP> callback);

    void canInviteBlindDate(int userId, RequestDataCallback<InvitedBlindDateP> callback);

    /**
     * isAccept is an int rather than a boolean. The answer is a MatchNoGoRoomP, the same type
     * randMatchingRoom returns.
     */
    void respondBlindDate(int isAccept, String userId, RequestDataCallback<MatchNoGoRoomP> callback);

    void addFriend(int userId, RequestDataCallback<FriendP> callback);

    void deleteFriend(int userId, RequestDataCallback<GeneralResultP> callback);

    void agreeFriend(int userId, RequestDataCallback<GeneralResultP> callback);

    void clearFriends(RequestDataCallback<GeneralResultP> callback);

    void refuseFriend(int userId, RequestDataCallback<GeneralResultP> callback);

    void setFriendNote(int userId, String note, RequestDataCallback<GeneralResultP> callback);

    void clearChatList(int userId, RequestDataCallback<GeneralResultP> callback);
    /**
     * The only synchronous read of the home config. The defaults getConfig and getAppConfig both
     * forward here, so overriding this one method changes what all three names return.
     */
    HomeConfigP getHomeConfig();

    // ---- the same requests and data under the names callers use ----

    /** The home config the server sent (home tabs, upload settings, ...), or null. */
    default HomeConfigP getConfig() {
        return getHomeConfig();
    }

    /**
     * Second name for getHomeConfig, with the same null case as getConfig.
     */
    default HomeConfigP getAppConfig() {
        return getHomeConfig();
    }

    /**
     * Forwards to getCurrentLocalUser with no isLoggedIn check. AppControllerImpl.getCurrentUser
     * differs: it returns null when the user is logged out.
     */
    default UserSimpleP getCurrentUser() {
        return getCurrentLocalUser();
    }

    /**
     * getCachedUser and getUserInfo both read getLocalUser, which is a separate method from the
     * getCurrentLocalUser behind getCurrentUser.
     */
    default UserSimpleP getCachedUser() {
        return getLocalUser();
    }

    default UserSimpleP getUserInfo() {
        return getLocalUser();
    }

    /**
     * Forwards to getBasicInfo, not to getUserDetail or getMyUser, although all three answer with
     * UserSimpleP. Changing the target changes what every loadUserInfo caller receives.
     */
    default void loadUserInfo(RequestDataCallback<UserSimpleP> callback) {
        getBasicInfo(callback);
    }

    /**
     * A one-line forward to getGiftIndex. getShareDetails and getSocketConfig below are the same
     * kind of forward.
     */
    default void getGiftInfo(GiftInfoP giftInfoP, RequestDataCallback<GiftInfoP> callback) {
        getGiftIndex(giftInfoP, callback);
    }

    default void getShareDetails(int roomId, int shareSource,
                                 RequestDataCallback<ShareDetailsP> callback) {
        getShareDetail(roomId, shareSource, callback);
    }

    // Joined as their callers show them: WatchMeFragment ("follows me") loads getFollowingList,
    // MyWatchFragment ("I follow") getFansList.
    default void getFollowingList(FollowP followP, RequestDataCallback<FollowP> callback) {
        // Forwards to getFollowers, while getFansList crosses over to getFollowing. Swapping
        // either target flips the list that the screen in question shows.
        getFollowers(followP, callback);
    }

    default void getFansList(FollowP followP, RequestDataCallback<FollowP> callback) {
        getFollowing(followP, callback);
    }

    /**
     * Forwards to getWebsocketEndpoint. The SocketP arrives in the same callback.
     */
    default void getSocketConfig(RequestDataCallback<SocketP> callback) {
        getWebsocketEndpoint(callback);
    }

    /**
     * Asks BaseControllerFactory directly instead of going through the implementation, so every
     * implementation gets this lookup unless it overrides the default.
     */
    default IFunctionRouter getFunctionRouter() {
        return BaseControllerFactory.getFunctionRouter();
    }
}
