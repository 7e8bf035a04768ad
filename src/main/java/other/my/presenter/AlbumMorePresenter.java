/*
 * Deletes an album photo on the server and reports the outcome to IAlbumMoreView. deletePhoto
 * starts the loading state and passes the album id to the user controller's destroyAlbum. The
 * callback forwards success with the server's reason text and the caller's list position, and a
 * failure with a reason goes to requestDataFail.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

import other.my.iview.IAlbumMoreView;

public class AlbumMorePresenter extends BasePresenter {

    private IAlbumMoreView view;
    private IUserController userController;

    public AlbumMorePresenter(IAlbumMoreView view){
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }


    @Override
    public IView getView() {
        return view;
    }

    /**
     * 删除照片
     */
    public void deletePhoto(final int albumId, final int position){
        // Paired with the requestDataFinish call that ends every response, whatever its outcome.
        view.startRequestData();
        userController.destroyAlbum(albumId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
               handleDeleteResponse(object);
            }

            public void handleDeleteResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        // The position comes from the original call, not from the response, so the
                        // view learns which row was removed.
                        view.onPhotoDeleted(protocol.getError_reason(), position);
                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        // An error whose reason is empty shows nothing; only requestDataFinish
                        // runs.
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
