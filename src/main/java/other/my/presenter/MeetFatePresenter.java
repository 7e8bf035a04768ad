/*
 * Pages through a list of matched users for an IMeetFateView. refresh clears fateData and loads
 * again, and loadMore loads only while current_page is below total_page. Each successful reply
 * becomes the paging state for the next request. Errors reach the view only when the server
 * supplies a reason.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.MeetFateP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IMeetFateView;

public class MeetFatePresenter extends BasePresenter {
    private IMeetFateView view;
    private MeetFateP fateData;
    private UserControllerImpl userController;
    private boolean refreshing = false;

    public MeetFatePresenter(IMeetFateView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadFates() {
        view.startRequestData();
        userController.getMeetFate(fateData, new RequestDataCallback<MeetFateP>() {
            @Override
            public void dataCallback(MeetFateP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        // Stored before the users list is checked, so an empty last page still
                        // updates current_page and total_page for loadMore.
                        fateData = object;
                        if (object != null && object.getUsers() != null && object.getUsers().size() > 0) {
                            view.showMeetFate(object);
                        } else if (refreshing) {
                            view.showEmptyFate();
                        }
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refresh() {
        this.refreshing = true;
        fateData = null;
        loadFates();
    }

    /**
     * Clears refreshing first, so an empty reply from this call never triggers showEmptyFate. With
     * no stored page it only ends the loading state.
     */
    public void loadMore() {
        this.refreshing = false;
        if (fateData != null) {
            if (fateData.getCurrent_page() < fateData.getTotal_page()) {
                loadFates();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    @Override
    public IView getView() {
        return view;
    }
}
