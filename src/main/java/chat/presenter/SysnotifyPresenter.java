/*
 * Pages through system notifications for an ISysnotifyView. It calls getChatList with 1 in the
 * position where ChatPresenter passes a partner's id. noticeDetails keeps the last page: refresh
 * requests with a null page, and loadMore passes the stored page unless it is the last one. At the
 * end of the list, requestDataFinish is not called directly but posted through handler.
 */
package chat.presenter;

import android.os.Handler;
import android.os.Message;

import chat.iview.ISysnotifyView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class SysnotifyPresenter extends BasePresenter {
    private final UserControllerImpl userController;
    private ISysnotifyView sysNotifyView;
    private ChatListDetailsP noticeDetails;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the presenter. Any message it receives simply ends the view's request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sysNotifyView.requestDataFinish();
        }
    };

    @Override
    public IView getView() {
        return getSysNotifyView();
    }

    public ISysnotifyView getSysNotifyView() {
        return sysNotifyView;
    }

    public SysnotifyPresenter(ISysnotifyView sysNotifyView) {
        this.sysNotifyView = sysNotifyView;
        userController = UserControllerImpl.getInstance();
    }

    /**
     * 加载系统通知
     */
    public void loadNotifications(ChatListDetailsP notice) {
        userController.getChatList(notice, 1, new RequestDataCallback<ChatListDetailsP>() {
            @Override
            public void dataCallback(ChatListDetailsP p) {
                onNotificationsLoaded(p);
            }

            public void onNotificationsLoaded(ChatListDetailsP p) {
                // Called before the reply is checked, so the request ends even when checkProtocol
                // rejects the reply.
                sysNotifyView.requestDataFinish();
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // Only an error-free reply becomes the page that loadMore continues from.
                        noticeDetails = p;
                        sysNotifyView.showNotify(p);
                    } else {
                        sysNotifyView.showToast("user."
                                + p.getError_code()
                                + "  user.getError_code() "
                                + p.getError_reason());
                    }
                }
            }
        });
    }

    public void refresh() {
        // A null page asks for the first page. noticeDetails is replaced only when that reply
        // succeeds.
        loadNotifications(null);
    }

    public void loadMore() {
        if (noticeDetails != null) {
            if (noticeDetails.getCurrent_page() >= noticeDetails.getTotal_page()) {
                // For example, at page 2 of 2 nothing is sent and the finish call is posted to
                // handler instead.
                handler.sendEmptyMessage(0);
                return;
            }
        }
        loadNotifications(noticeDetails);
    }

    /**
     * 清空系统通知
     */
    public void clearNotifications() {
        // Passes 1 to leaveChat, the same call ChatPresenter.deleteChat makes with a partner id.
        // The reply is not examined.
        userController.leaveChat(1, new RequestDataCallback<GeneralResultP>());
    }
}
