/*
 * Pages through the friend list for an IFriendView. The last page received, friendList, is passed
 * to getFriends with each request and compared with its total page count. refreshFriends clears it
 * to start over, and loadMoreFriends asks for another page only while pages remain. The refreshing
 * flag decides what an empty page does: during a refresh the view's list is refreshed, while
 * during load-more nothing is shown.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IFriendView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.FriendP;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class FriendPresenter extends BasePresenter {
    private IFriendView friendView;
    private UserControllerImpl userController;
    private boolean refreshing = false;
    private FriendP friendList;

    public FriendPresenter(IFriendView friendView) {
        this.friendView = friendView;
        userController = UserControllerImpl.getInstance();

    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadFriends() {
        // The 0 is passed unchanged. InteractiveNoticePresenter calls the same method with 1.
        userController.getFriends(friendList, 0, new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP p) {
                onFriendsLoaded(p);
            }

            public void onFriendsLoaded(FriendP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // Stored before the emptiness check, so even an empty page updates the
                        // counts that loadMoreFriends compares.
                        friendList = p;
                        if (p != null && p.getUsers() != null
                                && p.getUsers().size() > 0) {
                            friendView.showFriend(p);
                        } else if (refreshing) {
                            friendView.refreshList();
                        }
                    } else {
                        if (!TextUtils.isEmpty(p.getError_reason())) {
                            friendView.requestDataFail(
                                    p.getError_reason());
                        }
                    }
                }
                friendView.requestDataFinish();
            }
        });
    }

    public void refreshFriends() {
        refreshing = true;
        friendList = null;
        loadFriends();
    }

    public void loadMoreFriends() {
        refreshing = false;
        // With no stored page there is nothing to continue, so the call only ends the request. For
        // example, at page 2 of 5 it loads again; at page 5 of 5 it shows the no-more toast.
        if (friendList != null) {
            if (friendList.getCurrent_page() < friendList.getTotal_page()) {
                loadFriends();
            } else {
                getView().showToast(R.string.txt_no_more);
                friendView.requestDataFinish();
            }
        } else {
            friendView.requestDataFinish();
        }
    }

    @Override
    public IView getView() {
        return friendView;
    }
}
