/*
 * Holds no state; each getJsInterface call asks the app controller for its function router again.
 */
package com.app.widget.webwidget;

import com.app.controller.IFunctionRouter;
import com.app.presenter.Presenter;

/**
 * Presenter of WebWidget. The app's function router is the page's JavaScript interface and
 * decides on the addresses the page opens and the files it downloads.
 */
public class WebPresenter extends Presenter {

    public IFunctionRouter getJsInterface() {
        return getAppController().getFunctionRouter();
    }
}
