/*
 * Pages through a gift list for an IReceivedGiftsView and sends gifts from it. loadGifts passes
 * pageNo and the last stored reply to the controller. refresh clears that reply, and loadMore
 * continues only while current_page is below total_page. A refresh that returns gifts also fetches
 * gift details through loadGiftInfo. Both send methods go through LiveController and start the
 * loading state; here they end it only on failure.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IReceivedGiftsView;

public class ReceivedGiftsPresenter extends BasePresenter {
    private UserControllerImpl userController;
    private IReceivedGiftsView view;
    /**
     * Sent with every loadGifts call. It defaults to 0 and changes only through setPageNo, never
     * through the paging methods.
     */
    private int pageNo;
    private GiftListP giftList;
    private boolean refreshing = false;

    @Override
    public IView getView() {
        return getReceivedGiftsView();
    }

    public ReceivedGiftsPresenter(IReceivedGiftsView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadGifts() {
        view.startRequestData();
        // Both the explicit pageNo and the stored giftList reach the controller. refresh resets
        // only giftList, not pageNo.
        userController.getSendReceiveGifts(pageNo, giftList, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        giftList = object;
                        if (object != null && object.getLists() != null && object.getLists().size() > 0) {
                            view.showReceivedGifts(object);
                            // Gift details are fetched only on a refresh that returned gifts.
                            // loadMore pages and empty results never reload them.
                            if (refreshing)
                                loadGiftInfo();
                        } else if (refreshing) {
                            // An empty reply during loadMore leaves the shown list unchanged.
                            view.showEmptyGifts();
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
        giftList = null;
        loadGifts();
    }

    public void loadMore() {
        this.refreshing = false;
        if (giftList != null) {
            // With current_page 1 of total_page 1, no request is sent. The no-more toast appears
            // and the loading state is ended here.
            if (giftList.getCurrent_page() < giftList.getTotal_page()) {
                loadGifts();
            } else {
                getReceivedGiftsView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    public void loadGiftInfo() {
        GiftInfoP param = new GiftInfoP();
        // src is fixed at 5 here, and the result goes to showGiftDetail. Failures are toasted
        // without touching the loading state.
        param.setSrc(5);
        userController.getGiftIndex(param, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showGiftDetail(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    public void sendGift(GivingGiftP giftp) {

        view.startRequestData();

        // onGiftSuccess passes the result to the view without a data check. onGiftFailure ends the
        // loading state; LiveController toasts the error reason itself.
        LiveController.getInstance2().sendGift(giftp, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP giftP) {
                view.showGivingResult(giftP);
            }

            @Override
            public void onGiftFailure(GivingGiftP giftP) {
                view.requestDataFinish();
            }
        });
    }

    /**
     * Backpack counterpart of sendGift: it starts the loading state the same way and handles
     * success and failure the same way.
     */
    public void sendGiftBack(GivingBackP giftp) {

        view.startRequestData();

        LiveController.getInstance2().sendBackpackGift(giftp, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP giftP) {
                view.showGivingResult(giftP);
            }

            @Override
            public void onGiftFailure(GivingGiftP giftP) {
                view.requestDataFinish();
            }
        });
    }

    public IReceivedGiftsView getReceivedGiftsView(){
        return this.view;
    }
}
