/*
 * Loads the paged list shown by an ILikePeopleView through ChatController.getChatList.
 * loadLikes(true) drops the stored page and starts over, and loadLikes(false) continues from the
 * stored page unless it is already the last one. The refreshing field, set only through
 * setRefreshing, chooses the first argument of getChatList (1 when true, 0 otherwise),
 * independently of the refresh parameter.
 */
package chat.presenter;

import chat.controller.ChatController;
import chat.iview.ILikePeopleView;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.model.protocol.ChatListP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

public class ILikePeoplePresenter extends Presenter {

    private ILikePeopleView likeView;
    /**
     * Last page received. It is passed to getChatList with the next request and checked for the
     * end of the list.
     */
    private ChatListP chatList;
    private boolean refreshing;

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public IView getView() {
        return getLikeView();
    }

    public ILikePeoplePresenter(ILikePeopleView iLikePeopleView) {
        this.likeView = iLikePeopleView;
    }

    public ILikePeopleView getLikeView() {
        return likeView;
    }

    public void loadLikes(final boolean refresh) {
        // The view is marked busy before any check, so every exit path below calls
        // requestDataFinish.
        getLikeView().startRequestData();
        if (!refresh) {
            if (!BaseUtils.isNull(chatList)) {
                // For example, at page 4 of 4 no request is sent; the request ends and the no-more
                // toast is shown.
                if (chatList.getCurrent_page() >= chatList.getTotal_page()) {//已是最后一页
                    getLikeView().requestDataFinish();
                    getLikeView().showToast(R.string.txt_no_more);
                    return;
                }
            }
        } else {
            chatList = null;
        }
        ChatController.getInstance().getChatList(refreshing ? 1 : 0, chatList, new RequestDataCallback<ChatListP>() {
            @Override
            public void dataCallback(ChatListP p) {
                onLikesLoaded(p);
            }

            public void onLikesLoaded(ChatListP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        chatList = p;
                        // The refresh argument captured at the call is forwarded together with
                        // isCan_read and the stored page.
                        getLikeView().showLikePeople(refresh, p.isCan_read(), chatList);
                    } else {
                        getLikeView().showToast(p.getError_reason());
                    }
                }
                getLikeView().requestDataFinish();
            }
        });
    }
}
