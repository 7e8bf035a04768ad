/*
 * Loads a paged blacklist and removes users from it for IDeFriendListView. refreshBlacklist clears
 * the stored page and loads from scratch. loadMoreBlacklist requests another page only when the
 * stored response reports current_page below total_page. The blacklist field holds the last
 * successful response and is passed back into each load request, and the refreshing flag decides
 * whether an empty result shows the empty view. The class extends Presenter rather than
 * BasePresenter but uses the same a(p, false) check and view loading calls.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.BlacksListP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.Presenter;
import com.app.yueai.iview.IDeFriendListView;

public class DeFriendListPresenter extends Presenter{
    IDeFriendListView view;
    UserControllerImpl userController;
    BlacksListP blacklist;
    /**
     * True after refreshBlacklist and false after loadMoreBlacklist. setRefreshing lets callers
     * change it directly.
     */
    private boolean refreshing = false;

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public DeFriendListPresenter(IDeFriendListView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.d();
    }

    /**
     * Starts no loading state itself; refreshBlacklist and loadMoreBlacklist decide when to call
     * it.
     */
    public void loadBlacklist(){
        userController.a(blacklist, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onBlacklistLoaded((BlacksListP) result);
            }

            public void onBlacklistLoaded(BlacksListP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        blacklist = p;
                        // An empty result shows the empty view only during a refresh. An empty
                        // page from load-more calls neither view method and just ends loading.
                        if(p != null && p.getUsers() != null && p.getUsers().size() > 0) {
                            //展示黑名单
                            view.showBlacklist(p.getUsers());
                        }else if(refreshing) {
                            //展示空界面
                            view.showEmptyBlacklist();

                        }
                    } else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /** 刷新黑名单列表 */
    public void refreshBlacklist(){
        refreshing = true;
        blacklist = null;
        loadBlacklist();
    }

    /** 加载更多黑名单列表 */
    public void loadMoreBlacklist(){
        refreshing = false;
        if(blacklist != null) {
            // For example, current_page 1 of total_page 2 requests the next page, while 2 of 2
            // shows txt_no_more instead.
            if(blacklist.getCurrent_page() < blacklist.getTotal_page()) {
                loadBlacklist();
            }else {
                f().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else {
            view.requestDataFinish();
        }
    }

    /**
     * 从黑名单移除用户
     * @param id
     */
    public void removeFromBlacklist(int id){
        view.startRequestData();
        userController.e(id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onRemoveResult((GeneralResultP) result);
            }

            public void onRemoveResult(GeneralResultP p) {
                if(a(p, false)){
                    if(p.isErrorNone()) {
                        // Loading ends before the toast and the removal callback. The toast shows
                        // the reason even when it is empty, and each branch calls
                        // requestDataFinish exactly once.
                        view.requestDataFinish();
                        view.showToast(p.getError_reason());
                        view.onRemoveSuccess();
                    } else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                        view.requestDataFinish();
                    }
                } else {
                    view.requestDataFinish();
                }
            }
        });
    }

    @Override
    public IView f() {
        return this.view;
    }

}
