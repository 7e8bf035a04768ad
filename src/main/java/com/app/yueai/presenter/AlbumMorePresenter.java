/*
 * Deletes one album photo and reports the outcome to IAlbumMoreView. deleteAlbumPhoto starts the
 * loading state and sends the photo id through userController. The callback checks the result with
 * a(p, false) before it branches on isErrorNone, and it ends loading on every path.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IAlbumMoreView;

/**
 * 相册详情页
 */
public class AlbumMorePresenter extends BasePresenter{
    private IAlbumMoreView view;
    private IUserController userController;

    public AlbumMorePresenter(IAlbumMoreView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.d();
    }

    @Override
    public IView f() {
        return view;
    }

    /**
     *  删除相册中的照片
     */
    public void deleteAlbumPhoto(int id, final int index){
        view.startRequestData();
        userController.a(id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onDeleteResult((GeneralResultP) result);
            }

            public void onDeleteResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        // On success the response's reason string is passed as the message.
                        view.onPhotoDeleted(p.getError_reason(), index);
                    }else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
