/*
 * Pages through a notice list for an IInteractiveNoticeView and can clear all notices. It uses the
 * same getFriends request as FriendPresenter, but with 1 as the second argument. noticeList keeps
 * the last page for the next request and for the end-of-list check. refresh clears it and sets
 * refreshing; loadMore clears refreshing and continues only while the current page is below the
 * total. markAllRead calls clearFriends and, on success, asks the view to refresh its list.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IInteractiveNoticeView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class InteractiveNoticePresenter extends BasePresenter {
    private IInteractiveNoticeView noticeView;
    private UserControllerImpl userController;
    private boolean refreshing = false;
    /**
     * Last page received. It is null before the first load and right after refresh.
     */
    private FriendP noticeList;

    public InteractiveNoticePresenter(IInteractiveNoticeView noticeView) {
        this.noticeView = noticeView;
        userController = UserControllerImpl.getInstance();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadNotices() {
        userController.getFriends(noticeList, 1, new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP p) {
                onNoticesLoaded(p);
            }

            public void onNoticesLoaded(FriendP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // Stored even when the page is empty, so loadMore still sees the page
                        // counts.
                        noticeList = p;
                        if (p != null && p.getUsers() != null
                                && p.getUsers().size() > 0) {
                            noticeView.showNotice2(p);
                        } else if (refreshing) {
                            // An empty page changes the view only during a refresh, where
                            // clearNotices is called; an empty load-more page is ignored.
                            noticeView.clearNotices();
                        }
                    } else {
                        if (!TextUtils.isEmpty(p.getError_reason())) {
                            noticeView.requestDataFail(
                                    p.getError_reason());
                        }
                    }
                }
                // Reached on every reply, whether or not checkProtocol accepts it.
                noticeView.requestDataFinish();
            }
        });
    }

    public void refresh() {
        refreshing = true;
        noticeList = null;
        loadNotices();
    }

    public void loadMore() {
        refreshing = false;
        if (noticeList != null) {
            // For example, at page 1 of 3 the next page is requested; at page 3 of 3 the no-more
            // toast is shown instead.
            if (noticeList.getCurrent_page() < noticeList.getTotal_page()) {
                loadNotices();
            } else {
                getView().showToast(R.string.txt_no_more);
                noticeView.requestDataFinish();
            }
        } else {
            // Without a stored page, loadMore only ends the request; the first page has to come
            // from refresh or loadNotices.
            noticeView.requestDataFinish();
        }
    }

    public void markAllRead() {
        noticeView.startRequestData();
        userController.clearFriends(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                onNoticesCleared(p);
            }

            public void onNoticesCleared(GeneralResultP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // On success the view refreshes its list. A non-empty reason is shown as a
                        // toast whether or not the call succeeded.
                        noticeView.refreshList();
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        noticeView.showToast(p.getError_reason());
                    }
                }
                noticeView.requestDataFinish();
            }
        });
    }

    @Override
    public IView getView() {
        return noticeView;
    }
}
