/*
 * Loads paged lists for a "watch me" screen: visitors, fans and followings. The last successful
 * reply, visitUser or follow, is kept and passed back to the controller on the next request. A
 * refresh clears it and sets refreshing; load-more continues only while current_page is below
 * total_page. listType is passed to getVisitList, and for follow lists it picks fans when 0 and
 * followings otherwise. Every path ends with requestDataFinish on the view.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IWatchAndMeView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class WatchMePresenter extends BasePresenter {
    private IWatchAndMeView view;
    private UserControllerImpl userController;
    /**
     * True during a refresh and false during load-more; it decides whether an empty page triggers
     * refreshList.
     */
    private boolean refreshing = false;
    /**
     * Last successful visitor page. It is passed unchanged to getVisitList and cleared by
     * refreshVisitUsers.
     */
    private VisitUserP visitUser;
    private int pageIndex;
    private int listType;
    /**
     * Fans and followings share this one stored page, so loadMoreFollows sends whichever of the
     * two lists replied last.
     */
    private FollowP follow;

    public WatchMePresenter(IWatchAndMeView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public IView getView() {
        return getWatchAndMeView();
    }

    public IWatchAndMeView getWatchAndMeView() {
        return view;
    }

    public void loadVisitUsers() {
        userController.getVisitList(listType, visitUser, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleVisitUsers((VisitUserP) object);
            }

            private void handleVisitUsers(VisitUserP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        // Stored only on success, so an error reply keeps the previous page for
                        // the next load-more.
                        visitUser = object;
                        if (object != null && object.getUsers() != null && object.getUsers().size() > 0) {
                            view.showVisitor(object);
                        } else {
                            // An empty page calls refreshList only during a refresh; during
                            // load-more nothing is shown.
                            if (refreshing) view.refreshList();
                        }
                    } else {
                        // An error with an empty reason gives no requestDataFail call, only
                        // requestDataFinish.
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Starts the visitor list over by clearing the stored page before loading.
     */
    public void refreshVisitUsers() {
        refreshing = true;
        visitUser = null;
        loadVisitUsers();
    }

    public void loadMoreVisitUsers() {
        refreshing = false;
        if (visitUser != null) {
            // For example, current_page 2 of total_page 3 loads again, while 3 of 3 shows the
            // no-more toast and ends the loading state.
            if (visitUser.getCurrent_page() < visitUser.getTotal_page()) {
                loadVisitUsers();
            } else {
                getWatchAndMeView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            // Before any page has loaded, load-more sends no request and only ends the loading
            // state.
            view.requestDataFinish();
        }
    }

    public void loadFollowing() {
        userController.getFollowingList(follow, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFollowing((FollowP) object);
            }

            private void handleFollowing(FollowP object) {
                if (checkProtocol(object,false)){
                    if (object.isErrorNone()){
                        // Replaces the shared page only on success, as in the fans handler.
                        follow = object;
                        if (object != null && object.getUsers() != null && object.getUsers().size() > 0) {
                            view.showFollow(object);
                        } else {
                            if (refreshing) view.refreshList();
                        }
                    }else {
                        if (!TextUtils.isEmpty(object.getError_reason())){
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadFans() {
        userController.getFansList(follow, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFans((FollowP) object);
            }

            private void handleFans(FollowP object) {
                if (checkProtocol(object,false)){
                    if (object.isErrorNone()){
                        // Same handling as loadFollowing; both write the one shared follow field.
                        follow = object;
                        if (object != null && object.getUsers() != null && object.getUsers().size() > 0) {
                            view.showFollow(object);
                        } else {
                            if (refreshing) view.refreshList();
                        }
                    }else {
                        if (!TextUtils.isEmpty(object.getError_reason())){
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refreshFollows() {
        refreshing = true;
        follow = null;
        // listType 0 picks fans; any other value picks followings.
        if (listType == 0) {
            loadFans();
        } else {
            loadFollowing();
        }
    }

    public void loadMoreFollows() {
        refreshing = false;
        if (follow != null) {
            // Uses the same page test as loadMoreVisitUsers, then routes by listType as
            // refreshFollows does.
            if (follow.getCurrent_page() < follow.getTotal_page()) {
                if (listType == 0) {
                    loadFans();
                } else {
                    loadFollowing();
                }
            } else {
                getWatchAndMeView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            // With no stored page, only the loading state is ended.
            view.requestDataFinish();
        }
    }
}
