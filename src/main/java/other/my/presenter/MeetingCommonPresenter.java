/*
 * Loads the paged home list for an IMeetingCommonView, using one HomeP object as both the request
 * and the latest reply. Each successful reply replaces homeParams, so its reported page numbers
 * drive the next loadMore. Each success also sets a two-minute expiry, which isExpired checks.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.HomeP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IMeetingCommonView;

public class MeetingCommonPresenter extends BasePresenter {

    private IMeetingCommonView view;
    private IUserController userController;
    private HomeP homeParams;
    private long expireTime = 0;

    public MeetingCommonPresenter(IMeetingCommonView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
        homeParams = new HomeP();//发送的请求参数
    }

    @Override
    public IView getView() {
        return this.view;
    }

    public HomeP getHomeParams() {
        return homeParams;
    }

    public void setHomeParams(HomeP homeP) {
        this.homeParams = homeP;
    }

    /**
     * Never calls startRequestData, yet every reply ends with requestDataFinish, so here the
     * loading state is only ended, never started.
     */
    public void loadHome() {

        userController.getHomeIndex(homeParams, new RequestDataCallback<HomeP>() {
            @Override
            public void dataCallback(HomeP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        homeParams = object;
                        view.showHomeData(object);
                        expireTime = System.currentTimeMillis() + 1000 * 60 * 2; //2分钟后过期;
                    } else {
                        if (!TextUtils.isEmpty(object.getError_reason()))
                            view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 列表刷新
     */
    public void refresh() {
        // Requires homeParams to be non-null. After a load it is the last reply, which gets page 1
        // and 20 per page before being sent again.
        homeParams.setPage(1);
        homeParams.setPer_page(20);//每页20条
        loadHome();
    }

    /**
     * 列表加载更多
     */
    public void loadMore() {
        if (homeParams != null) {
            if (homeParams.getCurrent_page() < homeParams.getTotal_page()) {
                // Asks for the page after the one the server last reported. With current_page 3 of
                // 5, the next request asks for page 4.
                homeParams.setPage(homeParams.getCurrent_page() + 1);
                homeParams.setPer_page(20);
                loadHome();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    /**
     * 是否超过2分钟
     */
    public boolean isExpired() {
        // Stays false until the first successful load sets expireTime. After that it turns true
        // once the clock passes that point, for example 120001 ms after the reply.
        if (expireTime == 0) {
            return false;
        }
        return expireTime < System.currentTimeMillis();
    }
}
