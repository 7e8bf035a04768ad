/*
 * Pages through the visited history list for an IFootHistoryView. refresh clears the stored page
 * and loads from the start. loadMore continues only while the last reply reports more pages.
 * loadHistory sends the stored reply back to the controller as paging state, and the refreshing
 * flag decides whether an empty page shows the empty view.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.VisitedHistoryP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IFootHistoryView;

public class FootHistoryPresenter extends BasePresenter {
    private boolean refreshing = false;
    private IFootHistoryView view;
    private VisitedHistoryP history;
    private UserControllerImpl userController;

    @Override
    public IView getView() {
        return getHistoryView();
    }

    public FootHistoryPresenter(IFootHistoryView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadHistory() {
        view.startRequestData();
        // history is null after refresh and otherwise the last reply. It is overwritten on every
        // successful reply, including an empty one.
        userController.getVisitedHistory(history, new RequestDataCallback<VisitedHistoryP>() {
            @Override
            public void dataCallback(VisitedHistoryP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone() ) {
                        history = object;

                        if ( object != null && object.getRooms() != null && object.getRooms().size() > 0) {
                            view.showHistory(object);
                        } else if (refreshing) {
                            view.showEmptyHistory();

                        }
                    }else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());

                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refresh() {
        this.refreshing = true;
        history = null;
        loadHistory();
    }

    public void loadMore() {
        this.refreshing = false;
        if (history != null) {
            // For example, current_page 3 of total_page 3 sends no request. It shows the no-more
            // toast and ends the loading state directly.
            if (history.getCurrent_page() < history.getTotal_page()) {
                loadHistory();
            } else {
                getHistoryView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public IFootHistoryView getHistoryView() {
        return view;
    }
}
