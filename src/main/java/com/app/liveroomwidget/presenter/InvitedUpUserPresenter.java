/*
 * Searches live-room users page by page, sends seat invitations and requests seat information for
 * an IInvitedUpUserView. Search replies for the first and later pages share one callback built in
 * the constructor. That callback stores each successful reply as lastUserPageData, which becomes
 * the cursor for the next page. keyword is set by the caller and feeds every search, and roomId
 * feeds every invitation. The invitation and seat calls report only through showInviteResult,
 * showInvitedSeat and requestDataFail, and never call requestDataFinish.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.iview.IInvitedUpUserView;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.SimpleResultP;
import com.app.presenter.BasePresenter;

public class InvitedUpUserPresenter extends BasePresenter {
    private IInvitedUpUserView view;
    private LiveController liveController;
    /**
     * Created once in initCallback and reused, so every search reply, from any page, updates
     * lastUserPageData.
     */
    private RequestDataCallback<LiveRoomUserP> userCallback;
    private LiveRoomUserP lastUserPageData;
    /**
     * Starts empty, so a search made before setKeyword sends an empty keyword rather than null.
     */
    private String keyword = "";
    private int type;
    private int roomId;

    public InvitedUpUserPresenter(IInvitedUpUserView view) {
        this.view = view;
        liveController = LiveController.getInstance2();
        initCallback();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    private void initCallback() {
        userCallback = new RequestDataCallback<LiveRoomUserP>() {
            @Override
            public void dataCallback(LiveRoomUserP responseP) {
                handleResult(responseP);
            }

            public void handleResult(LiveRoomUserP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        lastUserPageData = responseP;
                        view.showInvitedUser(responseP);
                    } else {
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            view.requestDataFail(responseP.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Callers pass their pageSize as the page argument; lastPage is the cursor, or null for a
     * fresh search.
     */
    public void loadUserPage(LiveRoomUserP lastPage, int page) {
        liveController.searchRoomUsers(lastPage, page, keyword, userCallback);
    }

    public void loadUsers(int pageSize) {
        // A null cursor asks the controller for the first page.
        loadUserPage(null, pageSize);
    }


    /**
     * 加载下一页
     */
    public void loadNextUserPage(int pageSize) {
        // Same rule as the other presenters. With current 1 of total 4, the stored reply is sent
        // as the cursor; at 4 of 4, a no-more toast is shown and the request is finished without
        // any call.
        if (lastUserPageData != null) {
            if (lastUserPageData.getCurrent_page() < lastUserPageData.getTotal_page()) {
                loadUserPage(lastUserPageData, pageSize);
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public void inviteUser(final int userId) {
        liveController.inviteUpSeatV2(roomId, userId, new RequestDataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP responseP) {
                handleResult(responseP);
            }

            public void handleResult(SimpleResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP != null) {
                        if (responseP.isErrorNone()) {
                            // When the reply carries no positive user id, the invited userId is
                            // filled in, so the view can tell which user the result belongs to.
                            if (responseP.getUser_id() <= 0) {
                                responseP.setUser_id(userId);
                            }
                            view.showInviteResult(responseP);
                        }
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            view.requestDataFail(responseP.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public void loadSeatInfo(final int position, final int type) {
        liveController.downSeatV2(position, type, new RequestDataCallback<LiveSeatInfo>() {
            @Override
            public void dataCallback(LiveSeatInfo responseP) {
                handleResult(responseP);
            }

            public void handleResult(LiveSeatInfo responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP != null) {
                        if (responseP.isErrorNone()) {
                            view.showInvitedSeat(responseP, position, type);
                        }
                        // Checked after the success branch, so a non-empty reason is reported even
                        // when the seat info was shown.
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            view.requestDataFail(responseP.getError_reason());
                        }
                    }
                }
            }
        });
    }
}
