/*
 * Loads a paged red-flower ranking through the user controller and pushes each successful page to
 * the view. Every request shares one callback built in the constructor. A successful response is
 * kept as lastResult, which drives the next-page check and is passed back to the controller as the
 * paging argument. The view's requestDataFinish runs after every response, and also when no
 * request is sent.
 */
package other.meeting.rank.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.RedFlowerListP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.meeting.rank.iview.IRedFlowerView;

public class RedFlowerListPresenter extends BasePresenter {

    private IUserController userController;
    private IRedFlowerView view;
    private RequestDataCallback<RedFlowerListP> callback;
    private RedFlowerListP lastResult;

    public RedFlowerListPresenter(IRedFlowerView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
        initCallback();
    }

    @Override
    public IView getView() {
        return getRedFlowerView();
    }

    public IRedFlowerView getRedFlowerView() {
        return view;
    }

    public void requestFirstPage(String session_id,String gift_id){
        requestList(session_id,gift_id,null);
    }

    public void requestNextPage(String session_id,String gift_id){
        // With no earlier successful page there is nothing to page from, so only the loading state
        // is ended.
        if(lastResult!=null){
            // For example, page 2 of 3 sends another request, while page 3 of 3 shows the no-more
            // toast instead.
            if(lastResult.getCurrent_page()<lastResult.getTotal_page()){
                requestList(session_id,gift_id,lastResult);
            }else{
                view.showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else{
            view.requestDataFinish();
        }
    }

    /**
     * requestFirstPage passes null as page; requestNextPage passes the last successful result.
     */
    public void requestList(String session_id,String gift_id,RedFlowerListP page) {
        userController.getFlowerRank(session_id,gift_id,page,callback);
    }

    public void initCallback() {
        callback = new RequestDataCallback<RedFlowerListP>() {
            @Override
            public void dataCallback(RedFlowerListP result) {
                // A failed response with an empty reason shows nothing, though loading is still
                // finished below.
                if (checkProtocol(result, false)) {
                    if (result.isErrorNone()) {
                        lastResult = result;
                        view.showRedFlowerList(result);
                    }else if(!TextUtils.isEmpty(result.getError_reason())){
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
    }

}
