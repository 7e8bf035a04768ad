/*
 * Pages the video-call user list and sends call messages for VideoCallListActivity. The last
 * successful ActiveUserP is kept and passed back to the controller to get the next page, with null
 * meaning no page loaded. refresh clears it, and loadMore requests only while its current page is
 * below its total. sendMessage reports a call message through ChatController and forwards a
 * successful report to the view's showSendResult.
 */
package other.meeting.videoCallList;

import android.text.TextUtils;

import chat.controller.ChatController;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

public class VideoCallListPresenter extends BasePresenter {
    private IVideoCallListView view;
    private LiveController liveController;
    /**
     * Last successful page reply; null before the first load and after refresh.
     */
    private ActiveUserP lastPage;

    @Override
    public IView getView() {
        return getVideoCallView();
    }

    public VideoCallListPresenter(IVideoCallListView view) {
        this.view = view;
        liveController = LiveController.getInstance();
    }

    /**
     * 请求用户列表数据
     */
    public void requestUsers() {
        liveController.getVideoCallUsers(lastPage, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP usersP) {
                if (checkProtocol(usersP, false)) {
                    if (usersP.isErrorNone()) {
                        // Stored only on success, so after a failed request loadMore continues
                        // from the previous page.
                        lastPage = usersP;
                        getVideoCallView().showActiveUsers(usersP);
                    } else {
                        if (!TextUtils.isEmpty(usersP.getError_reason())) {
                            getVideoCallView().requestDataFail(usersP.getError_reason());
                        }
                    }
                }
                // Runs on every reply so that the list's refresh and load-more indicators stop.
                getVideoCallView().requestDataFinish();
            }
        });
    }

    public void refresh() {
        // Requests with a null page, the same state as before the first load.
        lastPage = null;
        requestUsers();
    }

    public void loadMore() {
        if (null != lastPage) {
            // E.g. current 2 of total 4 requests again, while 4 of 4 shows the no-more toast and
            // ends loading.
            if (lastPage.getCurrent_page() < lastPage.getTotal_page()) {
                requestUsers();
            } else {
                getVideoCallView().showToast(R.string.txt_no_more);
                getVideoCallView().requestDataFinish();
            }
        } else {
            // No page is loaded yet, so load-more only ends the loading state.
            getVideoCallView().requestDataFinish();
        }
    }

    public void sendMessage(final SendMessageP sendMessageP) {
        getVideoCallView().startRequestData();
        ChatController.getInstance().reportMessage(sendMessageP, new SendMessageListener() {
            @Override
            public void onSuccess(SendMessageP sendP, ReportMessageP reportMessageP) {
                // The view decides from the report's chat status whether and how to start the
                // call.
                getVideoCallView().showSendResult(sendP, reportMessageP);
            }

            // Failures are ignored here; the view gets no callback.
            @Override
            public void onFail(SendMessageP sendP, ReportMessageP reportMessageP) {
            }
        });
    }

    public IVideoCallListView getVideoCallView() {
        return view;
    }
}
