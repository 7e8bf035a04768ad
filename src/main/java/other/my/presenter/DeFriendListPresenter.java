/*
 * Loads a paged blacklist and removes users from it for IDeFriendListView. Unlike the other
 * presenters, it extends Presenter and holds UserControllerImpl directly. Paging works by handing
 * the last response back to getBlacks: refreshBlacklist clears it and sets refreshing, and
 * loadMoreBlacklist clears refreshing and fetches again only while pages remain. The refreshing
 * flag decides whether an empty page shows the empty state. Unblocking is a separate request that
 * ends loading once per response.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.BlacksListP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.Presenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IDeFriendListView;

public class DeFriendListPresenter extends Presenter {

    IDeFriendListView view;
    UserControllerImpl userController;

    /**
     * Last page received, or null after refreshBlacklist; it is passed to getBlacks on each
     * request, and loadMoreBlacklist reads its page counters.
     */
    BlacksListP blacklist;
    /**
     * Set by refreshBlacklist and cleared by loadMoreBlacklist; setRefreshing lets a caller change
     * it directly.
     */
    private  boolean refreshing = false;


    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public DeFriendListPresenter(IDeFriendListView view){
        this.view  = view;
        userController = UserControllerImpl.getInstance();
    }


    @Override
    public IView getView() {
        return view;
    }

    /**
     * 获取黑名单
     */
    public void requestBlacklist(){

         // No startRequestData is sent here, yet the callback ends every response with
         // requestDataFinish.
         userController.getBlacks(blacklist, new RequestDataCallback<BlacksListP>() {
             @Override
             public void dataCallback(BlacksListP object) {
                 handleBlacklistResponse(object);
             }

             public void handleBlacklistResponse(BlacksListP result) {
                 if (checkProtocol(result, false)) {
                     if (result.isErrorNone()) {
                         blacklist = result;
                         // Example: a refresh or a load-more that returns five users shows them; a
                         // response with zero users shows nothing new.
                         if ( result != null && result.getUsers() != null && result.getUsers().size() > 0) {
                             view.showBlacklist(result.getUsers());
                         } else if (refreshing) {
                             // Only a refresh turns an empty response into the empty state.
                             view.showEmptyList();
                         }
                     } else if (!TextUtils.isEmpty(result.getError_reason())) {
                         view.requestDataFail(result.getError_reason());
                     }
                 }
                 view.requestDataFinish();
             }
         });
    }

    public void refreshBlacklist(){
        refreshing = true;
        blacklist = null;
        requestBlacklist();
    }

    public void loadMoreBlacklist() {
        refreshing = false;
        if (blacklist != null) {
            // Example: at page 1 of 4 it fetches again; at page 1 of 1 it toasts no more. Before
            // any page has arrived it only finishes.
            if (blacklist.getCurrent_page() < blacklist.getTotal_page())
                requestBlacklist();
            else {
                // getView returns the same view field, so this toast goes to the list view.
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    /**
     * 移除黑名单
     */
    public void unblockUser(int targetUid){
        // A successful response ends loading in this order: finish, toast the reason,
        // then onUnblockSuccess; any other response also ends loading.
        view.startRequestData();
        userController.removeBlack(targetUid, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleUnblockResponse(object);
            }

            public void handleUnblockResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false) ) {
                    if (protocol.isErrorNone()) {
                        view.requestDataFinish();
                        view.showToast(protocol.getError_reason());
                        view.onUnblockSuccess();
                        // The return skips the final requestDataFinish, so a success ends loading
                        // only once.
                        return;
                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
