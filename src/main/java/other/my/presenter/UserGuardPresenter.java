/*
 * Fetches two guard lists through the shared user controller and hands each result to the attached
 * view. Each load first calls startRequestData, then calls getGuards with 0 and a type string, and
 * its callback checks the response with checkProtocol before choosing what to show. A successful
 * "guard_me" response goes to showGuards and a successful "my_guard" response goes to
 * showMoreGuards. A failed response shows its error reason as a toast. requestDataFinish runs
 * after every response, so the view's request state is always closed.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GuardsP;
import com.app.presenter.BasePresenter;

import other.my.iview.IUserGuardView;

public class UserGuardPresenter extends BasePresenter {
    private UserControllerImpl controller3;
    private IUserGuardView view;

    public UserGuardPresenter(IUserGuardView view) {
        this.view = view;
        this.controller3 = UserControllerImpl.getInstance();
    }

    public void loadGuards() {
        view.startRequestData();

        controller3.getGuards(0, "guard_me", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGuards((GuardsP) object);
            }

            public void handleGuards(GuardsP guards) {
                // If checkProtocol rejects the response, nothing is shown, but requestDataFinish
                // below still ends the request.
                if (checkProtocol(guards, false)) {
                    if (guards.isErrorNone()) {
                        view.showGuards(guards);
                    } else {
                        // An error with an empty reason is dropped silently, so the view only
                        // learns that the request finished.
                        if (!TextUtils.isEmpty(guards.getError_reason())) {
                            view.showToast(guards.getError_reason());
                        }
                    }
                }

                view.requestDataFinish();
            }

        });
    }

    public void loadMyGuards() {
        view.startRequestData();

        controller3.getGuards(0, "my_guard", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGuards((GuardsP) object);
            }

            public void handleGuards(GuardsP guards) {
                if (checkProtocol(guards, false)) {
                    if (guards.isErrorNone()) {
                        view.showMoreGuards(guards);
                    } else {
                        if (!TextUtils.isEmpty(guards.getError_reason())) {
                            view.showToast(guards.getError_reason());
                        }
                    }
                }

                view.requestDataFinish();
            }

        });
    }

    @Override
    public IView getView() {
        return view;
    }
}
