/*
 * Pages through the visited-history list and shows each page on IFootHistoryView. The last reply
 * is kept in history and passed back to getVisitedHistory. The refresh flag records whether the
 * current load came from refreshFootHistory. refreshFootHistory clears history before loading, and
 * loadMoreFootHistory loads again only while the stored page is below the total.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.VisitedHistoryP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IFootHistoryView;

public class FootHistoryPresenter extends BasePresenter {

    private IFootHistoryView view;
    private UserControllerImpl controller;
    private VisitedHistoryP history;
    private boolean refresh = false;

    @Override
    public IView getIView() {
        return getView();
    }

    public FootHistoryPresenter(IFootHistoryView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void loadFootHistory() {
        view.startRequestData();
        controller.getVisitedHistory(history, new RequestDataCallback<VisitedHistoryP>() {
            @Override
            public void dataCallback(VisitedHistoryP object) {
                handleResult(object);
            }

            // A successful reply always replaces history, even when it is empty, so the page
            // counters used by loadMoreFootHistory come from the latest answer.
            public void handleResult(VisitedHistoryP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        history = result;
                        // For an empty or missing rooms list, a refresh calls onClearSuccess,
                        // while a load-more makes no view call besides requestDataFinish.
                        if (result != null && result.getRooms() != null && result.getRooms().size() > 0) {
                            view.showHistory(result);
                        } else {
                            if (refresh) {
                                view.onClearSuccess();
                            }
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void refreshFootHistory() {
        refresh = true;
        history = null;
        loadFootHistory();
    }

    /**
     * For example, history at page 3 of 3 toasts txt_no_more, and page 1 of 3 loads again. With no
     * history loaded, it only ends the loading state.
     */
    public void loadMoreFootHistory() {
        refresh = false;
        if (history != null) {
            if (history.getCurrent_page() < history.getTotal_page()) {
                loadFootHistory();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public IFootHistoryView getView() {
        return view;
    }
}
