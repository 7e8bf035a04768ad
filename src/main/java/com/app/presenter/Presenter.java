/*
 * Supplies the defaults that page presenters override: getView() gives null, and the life-cycle
 * hooks do nothing. checkProtocol is the one piece of shared logic; it turns a null server answer
 * into a network prompt on whatever view the subclass returns. Controllers are fetched from the
 * static factories on every call, and nothing is held here.
 */
package com.app.presenter;

import android.content.Intent;

import com.app.controller.BaseControllerFactory;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;

/**
 * Base of every presenter. A page (CoreActivity, CoreFragment) hands its life-cycle calls and
 * activity results on to its presenter; the presenter reaches the controllers through the
 * factories and reports to the page through getView().
 */
public class Presenter {

    /**
     * The view this presenter reports to. Subclasses return the page they were created with.
     */
    public IView getView() {
        // With null here, checkProtocol shows no prompt and only returns false.
        return null;
    }

    /**
     * The app's function router, the same object that BaseControllerFactory.getController() gives.
     */
    public IFunctionRouter getController() {
        return BaseControllerFactory.getController();
    }

    public IAppController getAppController() {
        return ControllerFactory.getAppController();
    }

    /**
     * Whether a server answer can be used. A null answer means the request did not reach the
     * server: the view shows the network dialog (showNetDialog) or the short prompt, and false
     * is returned. Any other answer is usable here; callers read its error fields.
     */
    public boolean checkProtocol(BaseProtocol protocol, boolean showNetDialog) {
        if (protocol == null) {
            IView view = getView();
            // The view check covers the base class and any subclass whose page is gone; the false
            // return still tells the caller to stop.
            if (view != null) {
                if (showNetDialog) {
                    view.netUnable();
                } else {
                    view.netUnablePrompt();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Whether the page already holds data, so that a network failure needs no dialog.
     */
    public boolean hasCachedData() {
        // Always false here, so by default every failure is treated as one with nothing on screen.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * Frees what the presenter holds; subclasses with listeners or timers override it.
     */
    public void release() {
    }
}
