/*
 * Loads pages of MeetFateP users and shows them on IMeetFateView. The last reply is kept in fate
 * and passed into the next getMeetFate call. refreshMeetFate clears fate and sets refresh.
 * loadMoreMeetFate continues only while current_page is below total_page.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.MeetFateP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IMeetFateView;

public class MeetFatePresenter extends BasePresenter {

    private IMeetFateView view;
    private UserControllerImpl controller;
    private MeetFateP fate;
    private boolean refresh = false;

    public MeetFatePresenter(IMeetFateView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void loadMeetFate() {
        view.startRequestData();
        controller.getMeetFate(fate, new RequestDataCallback<MeetFateP>() {
            @Override
            public void dataCallback(MeetFateP object) {
                handleResult(object);
            }

            public void handleResult(MeetFateP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // The reply replaces fate even when its user list is empty, so the paging
                        // counters always come from the latest successful answer.
                        fate = result;
                        // No view call is made for an empty or missing user list, whether or not
                        // the load is a refresh. Only requestDataFinish follows.
                        if (result != null && result.getUsers() != null && result.getUsers().size() > 0) {
                            view.showMeetFate(result);
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void refreshMeetFate() {
        refresh = true;
        fate = null;
        loadMeetFate();
    }

    /**
     * For example, page 1 of 4 loads again, while page 4 of 4 toasts txt_no_more. Before any load,
     * fate is null and only requestDataFinish is sent.
     */
    public void loadMoreMeetFate() {
        refresh = false;
        if (fate != null) {
            if (fate.getCurrent_page() < fate.getTotal_page()) {
                loadMeetFate();
            } else {
                getIView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    @Override
    public IView getIView() {
        return view;
    }
}
