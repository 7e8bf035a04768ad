/*
 * Drives a user details screen. It loads either another user's card by userId or the signed-in
 * user's detail, and each successful load immediately restarts the paged gift wall. Follow,
 * unfollow, unblock, block and remark requests go through the shared user controller, and gifts
 * are sent through LiveController; each reply goes back to the IDetailsView. setUserId and setType
 * must be called before the loads that read them. The giftWall and refreshing fields carry paging
 * state between refresh, loadMore and the gift wall callback.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IDetailsView;

public class DetailsPresenter extends BasePresenter {

    private IDetailsView view;
    private UserControllerImpl userController;
    /**
     * Passed as the first argument to getGiftWall. It defaults to 0 until setType is called.
     */
    private int type;
    /**
     * True after refresh and false after loadMore. It decides whether an empty gift wall page
     * shows the empty state or is ignored.
     */
    private boolean refreshing = false;
    /**
     * The last gift wall reply, handed back to getGiftWall as paging state. Null means start over,
     * and it also makes loadMore end without a request.
     */
    private GiftWallP giftWall;
    /**
     * Target user for loadUserDetail, followUser and unfollowUser. It defaults to 0 until
     * setUserId is called.
     */
    private int userId;

    public DetailsPresenter(IDetailsView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isRefreshing() {
        return refreshing;
    }


    /**
     * On success, refresh runs inside the callback, so loadGiftWall's startRequestData fires
     * before this callback's requestDataFinish. A server error only toasts the reason and leaves
     * the gift wall alone.
     */
    public void loadUserDetail() {
        view.startRequestData();
        userController.getUserCard(userId,new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showUserInfo(object);
                        refresh();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 获取自己的信息
     */
    public void loadSelfInfo() {
        view.startRequestData();
        // Follows the same flow as loadUserDetail but takes no id, so only the gift wall's type
        // still has to be set beforehand.
        userController.getUserDetail(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showUserInfo(object);
                        refresh();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    //关注
    public void followUser() {
        view.startRequestData();
        // The id is sent as a string here but as an int in unfollowUser. A non-empty reason is
        // toasted even after a successful follow.
        userController.followUser(String.valueOf(userId), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.onFollowSuccess();
                    }
                    if (!TextUtils.isEmpty(object.getError_reason()))
                        view.showToast(object.getError_reason());

                }
                view.requestDataFinish();
            }
        });
    }

    //取消关注
    public void unfollowUser() {
        view.startRequestData();
        userController.unfollowUser(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        // A successful unfollow reaches the view through onBlockSuccess, so
                        // changing that view method also changes what happens after an unfollow.
                        view.onBlockSuccess();
                    }
                    if (!TextUtils.isEmpty(object.getError_reason()))
                        view.showToast(object.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadGiftInfo() {
        // src is fixed at 4 here, while ReceivedGiftsPresenter asks for the same index with 5.
        // This request never starts or ends the view's loading state.
        GiftInfoP param = new GiftInfoP();
        param.setSrc(4);
        userController.getGiftIndex(param, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showGiftInfo(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    public void sendGift(GivingGiftP giftp) {

        // The view is updated only when the reply carries data. Failures are dropped, and neither
        // branch touches the loading state.
        LiveController.getInstance2().sendGift(giftp, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP giftP) {
                if (null != giftP.getData()) {
                    view.showGivingGift(giftP);
                }
            }

            @Override
            public void onGiftFailure(GivingGiftP giftP) {

            }
        });
    }


    public void sendGiftBack(GivingBackP giftp) {

        // Backpack variant of sendGift, with the same data check on success and an empty failure
        // branch.
        LiveController.getInstance2().sendBackpackGift(giftp, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP giftP) {
                if (null != giftP.getData()) {
                    view.showGivingGift(giftP);
                }
            }

            @Override
            public void onGiftFailure(GivingGiftP giftP) {

            }
        });
    }


    public void loadGiftWall() {
        view.startRequestData();
        // The stored giftWall is passed as paging state. It is null after refresh and otherwise
        // the last reply, so each loadMore continues from the last page received.
        userController.getGiftWall(type, 1, giftWall, new RequestDataCallback<GiftWallP>() {
            @Override
            public void dataCallback(GiftWallP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        // The reply is stored before the emptiness check, so even an empty page
                        // becomes the state that loadMore reads.
                        giftWall = object;
                        if (object != null && object.getGift_lists() != null && object.getGift_lists().size() > 0) {
                            view.showGiftWall(object);
                        } else if (refreshing) {
                            view.showLoadEmpty();
                        }
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Must run before the first loadMore. Otherwise giftWall stays null and loadMore just ends the
     * loading state.
     */
    public void refresh() {
        this.refreshing = true;
        giftWall = null;
        loadGiftWall();
    }

    public void loadMore() {
        this.refreshing = false;
        if (giftWall != null) {
            // With current_page 2 of total_page 5 another page is requested. With 5 of 5 the
            // no-more toast shows, and the loading state is ended here because no callback will
            // end it.
            if (giftWall.getCurrent_page() < giftWall.getTotal_page()) {
                loadGiftWall();
            } else {
                view.showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    /*
     * 设置关注状态
     * */
    public void setFollowState(final boolean f, int user_id) {
        view.startRequestData();
        // Sends removeBlack for user_id and on success shows the state as !f. Unlike followUser,
        // the reason is toasted even when it is empty.
        userController.removeBlack(user_id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.setFollowed(!f);
                    }
                    view.showToast(object.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    /*
     *
     * 拉黑
     * */
    public void blockUser(int user_id) {
        view.startRequestData();
        // Sends deleteFriend for user_id and reports success through onRefreshSuccess. The reason
        // toast is unconditional here too.
        userController.deleteFriend(user_id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.onRefreshSuccess();
                    }
                    view.showToast(object.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * name is final so that the callback can pass the same text to showMessage once the server
     * accepts the note.
     */
    public void sendComment(int targetUserId, final String name) {
        this.view.startRequestData();
        this.userController.setFriendNote(targetUserId, name, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showMessage(name);
                    }
                    if (!TextUtils.isEmpty(object.getError_reason()))
                        view.showToast(object.getError_reason());
                }
                view.requestDataFinish();
            }
        });

    }

    @Override
    public IView getView() {
        return this.view;
    }
}
