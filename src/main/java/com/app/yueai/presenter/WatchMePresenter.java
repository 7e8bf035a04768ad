/*
 * Pages through two user lists for an IWatchAndMeView: visitors through getVisitList, and
 * followers or followings through getFollowers or getFollowing, chosen by listType. The last
 * successful reply of each kind is kept in visitPage or followPage and passed back to the
 * controller on the next request. The refresh methods null that page and set refreshing; the
 * load-more methods clear refreshing and request again only while current_page is below
 * total_page. Both follow lists share followPage, and the refreshing flag decides whether an empty
 * page calls refreshList.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IWatchAndMeView;

public class WatchMePresenter extends BasePresenter {
    private IWatchAndMeView view;
    private UserControllerImpl userController;

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Set to true by the refresh methods and to false by the load-more methods; replies never
     * reset it.
     */
    private boolean refreshing = false;

    /**
     * Null until the first successful reply and again right after a refresh, which the load-more
     * methods treat as having no page to continue from.
     */
    private VisitUserP visitPage;
    private FollowP followPage;

    /**
     * Sent with the visitor request. For the follow lists, 0 selects getFollowing and any other
     * value selects getFollowers.
     */
    private int listType;

    private int filterType;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public IView getView() {
        return getWatchAndMeView();
    }

    public WatchMePresenter(IWatchAndMeView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();

    }

    /**
     * 获取最近看过到我的人
     */
    public void loadVisitUsers() {
        // On the first call, or after refreshVisitUsers, visitPage is null when passed to the
        // controller.
        userController.getVisitList(listType, visitPage,
                new RequestDataCallback<VisitUserP>() {

                    @Override
                    public void dataCallback(VisitUserP object) {
                        handleVisitUsers(object);
                    }

                    public void handleVisitUsers(VisitUserP visitUserP) {
                        if (checkProtocol(visitUserP, false)) {
                            if (visitUserP.isErrorNone()) {
                                // The page is stored before the emptiness check, so an empty last
                                // page still updates the paging state for loadMoreVisitUsers.
                                visitPage = visitUserP;
                                if (visitUserP != null
                                        && visitUserP.getUsers() != null
                                        && visitUserP.getUsers().size() > 0) {
                                    view.showVisitorList(visitUserP);
                                } else if (refreshing) {
                                    view.refreshList();
                                }
                            } else if (!TextUtils.isEmpty(visitUserP
                                    .getError_reason())) {
                                view.requestDataFail(visitUserP.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    /**
     * 刷新最近看过到我的人
     */
    public void refreshVisitUsers() {
        refreshing = true;
        visitPage = null;
        loadVisitUsers();

    }

    /**
     * 获取下一页最近到我的人
     */
    public void loadMoreVisitUsers() {
        refreshing = false;
        if (visitPage != null) {
            // For example, current_page 2 of total_page 3 loads another page. At 3 of 3 the "no
            // more" toast shows, and the loading state is closed directly because no request runs.
            if (visitPage.getCurrent_page() < visitPage.getTotal_page()) {

                loadVisitUsers();
            } else {
                getWatchAndMeView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            // Before any successful load, or while a refresh is still pending, load-more only
            // closes the loading state.
            view.requestDataFinish();
        }
    }

    /**
     * 加载粉丝
     */
    public void loadFollowUsers() {
        userController.getFollowers(followPage,
                new RequestDataCallback<FollowP>() {

                    @Override
                    public void dataCallback(FollowP object) {
                        handleFollowUsers(object);
                    }

                    public void handleFollowUsers(FollowP followP) {
                        if (checkProtocol(followP, false)) {
                            if (followP.isErrorNone()) {
                                // Both follow requests read and write followPage, so after
                                // changing listType, refreshFollowUsers should run to restart
                                // paging from a null page.
                                followPage = followP;
                                if (followP != null
                                        && followP.getUsers() != null
                                        && followP.getUsers().size() > 0) {
                                    view.showFollowList(followP);
                                } else if (refreshing) {
                                    view.refreshList();
                                }
                            } else if (!TextUtils.isEmpty(followP
                                    .getError_reason())) {
                                view.requestDataFail(followP.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    /**
     * 加载关注
     */

    public void loadFollowUsersByType() {
        // Chosen when listType is 0; otherwise loadFollowUsers and getFollowers are used.
        userController.getFollowing(followPage,
                new RequestDataCallback<FollowP>() {

                    @Override
                    public void dataCallback(FollowP object) {
                        handleFollowUsersByType(object);
                    }

                    public void handleFollowUsersByType(FollowP followP) {
                        if (checkProtocol(followP, false)) {
                            if (followP.isErrorNone()) {
                                followPage = followP;
                                if (followP != null
                                        && followP.getUsers() != null
                                        && followP.getUsers().size() > 0) {
                                    view.showFollowList(followP);
                                } else if (refreshing) {
                                    view.refreshList();
                                }
                            } else if (!TextUtils.isEmpty(followP
                                    .getError_reason())) {
                                view.requestDataFail(followP.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    /**
     * 刷新我关注的
     */
    public void refreshFollowUsers() {
        refreshing = true;
        followPage = null;
        // The same listType test appears in loadMoreFollowUsers, so a refresh and the pages that
        // follow it use the same request while listType is unchanged.
        if (listType == 0) {

            loadFollowUsersByType();
        } else {

            loadFollowUsers();

        }

    }


    /**
     * 获取下一页我关注的
     */
    public void loadMoreFollowUsers() {
        refreshing = false;
        if (followPage != null) {
            // Uses the same paging check as loadMoreVisitUsers, but against followPage.
            if (followPage.getCurrent_page() < followPage.getTotal_page()) {
                if (listType == 0) {
                    loadFollowUsersByType();
                } else {
                    loadFollowUsers();
                }
            } else {
                // The toast uses a resource id, and the loading state is closed here because no
                // request will call requestDataFinish.
                getWatchAndMeView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public IWatchAndMeView getWatchAndMeView() {
        return view;
    }

}
