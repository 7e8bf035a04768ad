/*
 * Loads gift and gift-wall lists, sends gifts, and wears or takes off a car for IAutoCarView. Both
 * lists report through the same showGiftList and showEmpty callbacks. The gift index is fetched
 * with fixed parameters and is not paged, while the gift wall pages by handing the previous
 * response back to the controller. The loading flag is set by each refresh and cleared by each
 * load-more, and the cached giftInfo and giftWall responses decide what the callbacks and
 * load-more do. Set category before requesting the wall and carId before wearing or taking off a
 * car.
 */
package other.my.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.BasePresenter;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.wyb.otherpagelib.R;

import other.my.iview.IAutoCarView;

public class AutoCarPresenter extends BasePresenter {

    private IAutoCarView view;
    private IUserController userController;

    /**
     * Last gift-wall response, or null after refreshGiftWall; it is passed to getGiftWall on each
     * request, and its page counters decide whether loadMoreGiftWall fetches again.
     */
    private GiftWallP giftWall;
    /**
     * Last successful gift-index response; loadMoreGiftList only uses it to choose between the
     * no-more toast and a plain finish.
     */
    private GiftInfoP giftInfo;


    /**
     * Used to read the dialog strings and as the dialog's host in showVipDialog.
     */
    private Context context;
    /**
     * True only during a refresh; the gift index response shows the list only while it is set and
     * calls showEmpty otherwise.
     */
    private boolean loading = false;

    private int index = 0;

    /**
     * Gift-wall category sent with every getGiftWall request.
     */
    private int category;
    /**
     * Car gift id sent by wearCar and takeOffCar; it stays 0 until setCarId is called.
     */
    private int carId =0;

    public int getIndex() {
        return index;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getCarId() {
        return carId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isLoading(){
        return loading;
    }


    public AutoCarPresenter(Context context,IAutoCarView view){
        this.view = view;
        this.context = context;
        this.userController = UserControllerImpl.getInstance();
    }


    @Override
    public IView getView() {
        return view;
    }

    public void refreshGiftList() {
        loading = true;
        // Cleared so that, until the new response arrives, loadMoreGiftList only finishes instead
        // of toasting.
        giftInfo = null;
        requestGiftInfo();
    }

    /**
     * The gift index is not paged, so load-more never sends a request: it toasts no more once any
     * response has been stored, and otherwise only finishes.
     */
    public void loadMoreGiftList() {
        // Clearing loading here also affects a refresh response that is still pending, which will
        // then call showEmpty.
        loading = false;
        if (giftInfo != null) {
            view.showToast(R.string.txt_no_more);
            view.requestDataFinish();
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * 请求礼物数据
     */
    public void requestGiftInfo() {

        // No startRequestData is sent here, yet the callback still calls requestDataFinish on
        // every response; the src and gift_type values are fixed, so each call asks for the same
        // list.
        GiftInfoP param = new  GiftInfoP();
        param.setSrc(5);
        param.setGift_type(2);
        userController.getGiftIndex(param, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                handleGiftInfoResponse(object);
            }

            public void handleGiftInfoResponse(GiftInfoP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        // Stored even when the list is empty, so a later load-more toasts instead
                        // of only finishing.
                        giftInfo = protocol;
                        // Example: a refresh that returns three gifts shows them, while a response
                        // with zero gifts, or one arriving after load-more cleared loading, calls
                        // showEmpty.
                        if (loading && protocol != null && protocol.getGifts() != null && protocol.getGifts().size() > 0){
                            view.showGiftList(protocol.getGifts());

                        }else {
                            view.showEmpty();
                        }


                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        // An error with an empty reason shows nothing but still finishes below.
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 请求礼物墙数据
     */
    public void requestGiftWall() {
        view.startRequestData();
        // getGiftWall receives the category, a fixed 2 and the previous response, which is null
        // right after a refresh.
        userController.getGiftWall(category, 2, giftWall, new RequestDataCallback<GiftWallP>() {
            @Override
            public void dataCallback(GiftWallP object) {
                handleGiftWallResponse(object);
            }

            public void handleGiftWallResponse(GiftWallP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        giftWall = protocol;
                        // Every non-empty page goes to showGiftList, whether it came from a
                        // refresh or a load-more; isLoading tells the view which it was, and an
                        // empty load-more page also calls showEmpty.
                        if (protocol != null && protocol.getGift_lists() != null && protocol.getGift_lists().size() > 0) {
                            view.showGiftList(protocol.getGift_lists());
                        } else {
                            view.showEmpty();
                        }
                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void refreshGiftWall() {
        loading = true;
        giftWall = null;
        requestGiftWall();
    }


    public void loadMoreGiftWall() {
        loading = false;
        // Example: after page 2 of 3 it requests again, and at page 3 of 3 it toasts no more;
        // before any wall response has arrived it only finishes.
        if (giftWall != null) {
            if (giftWall.getCurrent_page() < giftWall.getTotal_page())
                requestGiftWall();
            else {
                view.showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    public void sendGift(GivingGiftP param) {
        view.startRequestData();
        userController.giveGift(param, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP object) {
                handleSendGiftResponse(object);
            }

            public void handleSendGiftResponse(GivingGiftP protocol) {
                if (checkProtocol(protocol, false)) {
                    // Unlike the list callbacks, success does not skip the check below, so a
                    // successful response that carries a reason also reaches requestDataFail
                    // unless its codes are excluded.
                    if (protocol.isErrorNone()) {
                        view.showGiftResult(protocol);
                    }
                    // error codes -2 and -3 are not reported as failures
                    if (protocol.getError_code() != -2
                                  && protocol.getError() != -3 &&
                            !TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }

                view.requestDataFinish();
            }
        });
    }

    public void wearCar(){
        view.startRequestData();
        // Sends the carId stored earlier through setCarId.
        userController.setCarGift(carId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleWearResponse(object);
            }

            public void handleWearResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        view.onWearSuccess();
                    }
                    // This check runs after the success callback too, so any non-empty reason,
                    // even on success, is passed to requestDataFail.
                    if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }

                view.requestDataFinish();

            }
        });
    }

    public void takeOffCar(){
        view.startRequestData();
        userController.cancelCarGift(carId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleTakeOffResponse(object);
            }

            public void handleTakeOffResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        view.onTakeOffSuccess();
                    }
                    // As in wearCar, a non-empty reason is reported even after onTakeOffSuccess.
                    if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }

                view.requestDataFinish();

            }
        });
    }

    /**
     * Any session-invalid response is turned into onVipRequired on the view.
     */
    @Override
    public void onSessionInvalid(BaseProtocol obj) {
        view.onVipRequired();

    }

    /**
     * A null response is ignored; otherwise its reason text becomes the dialog message.
     */
    @Override
    public void onForbidden(BaseProtocol obj) {

        if (obj == null)
            return;
        showVipDialog(obj.getError_reason());

    }

    /**
     * Shows a two-button dialog with the given message; the right button opens the membership page
     * through the controller's function router, and the left one does nothing here.
     */
    public void showVipDialog(String msg) {

        // The title and button labels come from com.app.liveroomwidget.R, not from this module's
        // R, and are resolved through the stored context.
        DialogForm form = new DialogForm(context.getString(com.app.liveroomwidget.R.string.warm_prompt), msg,
                context.getString(com.app.liveroomwidget.R.string.cancel),
                context.getString(com.app.liveroomwidget.R.string.join_membership));
        BaseDialog.getInstance().showRoomDialog(context, form, new IBaseDialogListener() {

            @Override
            public void rightListener() {

                getController().getFunctionRouter().openWeex("url://m/users/my_vip");

            }

            @Override
            public void leftListener() {
            }
        });
    }
}
