/*
 * Static façade over ControllerFactory: init(app, config) fills RuntimeData once at start, and
 * every getter after that hands out one of three objects: the function router from the app
 * controller, the app controller itself, or the UserControllerImpl singleton. Instance methods
 * forward temp data, intents and update checks to the app controller.
 */
package com.app.controller;

import android.app.Application;
import android.content.Intent;

import com.app.controller.impl.UserControllerImpl;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;

/**
 * Set up once by the application with init(app, config). Hands out the app's function router
 * (config.appFunctionRouter) under the names the screens use, the user controller
 * (UserControllerImpl) and the app controller; temp data handed between screens is kept by the
 * app controller.
 */
public class BaseControllerFactory {
    /**
     * Shared by getInstance, getDataController and getCacheController.
     */
    private static BaseControllerFactory instance = null;

    protected BaseControllerFactory() {
    }

    public static synchronized BaseControllerFactory getInstance() {
        if (instance == null) {
            instance = new BaseControllerFactory();
        }
        return instance;
    }

    /**
     * Makes the config and the application context current (RuntimeData reads the stored
     * session) and lets the router prepare the start.
     */
    public void init(Application app, AppConfig config) {
        RuntimeData data = RuntimeData.getInstance();
        // Context and config are set before initLazy runs, and the router's beforeAppStart comes
        // last, once the stored session has been read.
        data.setContext(app.getApplicationContext());
        data.setAppConfig(config);
        data.initLazy();
        // A config without a router simply skips beforeAppStart.
        if (config.appFunctionRouter != null) {
            config.appFunctionRouter.beforeAppStart();
        }
    }

    // ---- the function router ----

    public static IFunctionRouter getAppController() {
        // All the router getters below are the same call under different names; each returns the
        // router the app controller holds, so they can't disagree.
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getController() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getFunctionRouter() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getAppRouter() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getAppFunctionRouter() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getFunctionController() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getChatController() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getDialogController() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getAudioController() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getAppFunction() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getPageRouter() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getWeexController() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getWeexRouter() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getRouter() {
        return ControllerFactory.getFunctionRouter();
    }

    public static IFunctionRouter getLoginHandler() {
        return ControllerFactory.getFunctionRouter();
    }

    /**
     * Called by the main screen once it is up: the router's after-start work runs and the
     * background service checks for a new version (showUpdate: report also when there is none).
     */
    public void init(boolean showUpdate) {
        // Checked for null, unlike the app controller, which ControllerFactory always creates on
        // demand.
        IFunctionRouter router = ControllerFactory.getFunctionRouter();
        if (router != null) {
            router.afterAppStart();
        }
        // The update check runs even when no router is set.
        ControllerFactory.getAppController().checkUpdate(showUpdate);
    }

    /** The settings screen's update check: the service checks and reports when show is set. */
    public void setReady(boolean show) {
        // Unlike init(boolean), this runs no router after-start work.
        ControllerFactory.getAppController().checkUpdate(show);
    }

    // ---- the app and user controllers ----

    public static IAppController getBaseController() {
        return ControllerFactory.getAppController();
    }

    public static IAppController getCidHandler() {
        return ControllerFactory.getAppController();
    }

    public static IUserController getUserController() {
        // The user controller comes from UserControllerImpl directly, not through
        // ControllerFactory.
        return UserControllerImpl.getInstance();
    }

    // ---- temp data and broadcasts ----

    public static BaseControllerFactory getDataController() {
        // Both temp-data getters return this factory singleton, whose put methods below write to
        // the app controller.
        return getInstance();
    }

    public static BaseControllerFactory getCacheController() {
        return getInstance();
    }

    public void putData(String key, Object value) {
        // putData and put both store through the app controller's setTempData.
        ControllerFactory.getAppController().setTempData(key, value);
    }

    public void put(String key, Object value) {
        ControllerFactory.getAppController().setTempData(key, value);
    }

    public Object getTempData(String key, boolean remove) {
        // Passing remove = true drops the entry as it is read.
        return ControllerFactory.getAppController().getTempData(key, remove);
    }

    public void dispatchIntent(Intent intent, Form form) {
        // dispatchIntent and sendLocalBroadcast make the same call; the form goes along as the
        // intent's "param" extra.
        ControllerFactory.getAppController().dispatchIntent(intent, form);
    }

    public void sendLocalBroadcast(Intent intent, Form form) {
        ControllerFactory.getAppController().dispatchIntent(intent, form);
    }

    public void notifyAction(String action) {
        ControllerFactory.getAppController().notifyAction(action);
    }
}
