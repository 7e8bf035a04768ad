/*
 * Loads a paged red-flower list for a given uid and token. The constructor builds one callback
 * that every request shares. The callback stores each successful list, and loadNextPage passes it
 * back as the filter and compares its pages. The two-argument overload sends a null filter for a
 * first load.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.RedFlowerListP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IRedFlowerView;

public class RedFlowerListPresenter extends BasePresenter {

    private IUserController userController;
    private IRedFlowerView view;
    /**
     * Built once by initCallback and reused for every request. Calling initCallback again only
     * affects requests made afterwards.
     */
    private RequestDataCallback<RedFlowerListP> callback;
    private RedFlowerListP redFlowerList;

    @Override
    public IView getView() {
        return getRedFlowerView();
    }

    public RedFlowerListPresenter(IRedFlowerView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
        initCallback();
    }

    public IRedFlowerView getRedFlowerView() {
        return view;
    }


    public void initCallback() {
        callback = new RequestDataCallback<RedFlowerListP>() {
            @Override
            public void dataCallback(RedFlowerListP redFlowerListP) {
                onRedFlowerResult(redFlowerListP);
            }

            public void onRedFlowerResult(RedFlowerListP accurateSearchP) {
                // An error with an empty reason shows no failure message, and loading ends on
                // every path.
                if (checkCallbackData(accurateSearchP, false)) {
                    if (accurateSearchP.isErrorNone()) {
                        redFlowerList = accurateSearchP;
                        getRedFlowerView().showRedFlowers(redFlowerList);
                    } else if (!TextUtils.isEmpty(accurateSearchP.getError_reason())) {
                        getRedFlowerView().requestDataFail(accurateSearchP.getError_reason());
                    }
                }
                getRedFlowerView().requestDataFinish();
            }
        };
    }


    public void requestRedFlowers(String uid, String token, RedFlowerListP filter) {
        userController.getRedFlowerList(uid, token, filter, callback);
    }

    public void requestRedFlowers(String uid, String token) {
        // A null filter asks for the list without a previous page as context.
        requestRedFlowers(uid, token, null);
    }

    public void loadNextPage(String uid, String token) {
        if (redFlowerList != null) {
            // Example: after page 1 of 4 the stored list goes out as the filter. At page 4 of 4
            // the view gets a no-more toast and loading ends.
            if (redFlowerList.getCurrent_page() < redFlowerList.getTotal_page()) {
                requestRedFlowers(uid, token, redFlowerList);
            } else {
                getRedFlowerView().showToast(R.string.txt_no_more);
                getRedFlowerView().requestDataFinish();
            }
        } else {
            getRedFlowerView().requestDataFinish();
        }
    }

}
