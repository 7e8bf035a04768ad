/*
 * Static access point to the one app controller: getAppController creates AppControllerImpl on
 * first call, and the router, image, form and config accessors all go through it or through
 * RuntimeData.
 */
package com.app.controller;

import com.app.controller.impl.AppControllerImpl;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

/**
 * Hands the core classes the app controller (created on first use, so it exists before
 * BaseControllerFactory.init runs) and the function router of the app config.
 */
public class ControllerFactory {
    private static ControllerFactory instance = null;
    /**
     * Created lazily under the class lock and never replaced afterwards.
     */
    private static IAppController appController = null;

    protected ControllerFactory() {
    }

    public static synchronized ControllerFactory getInstance() {
        if (instance == null) {
            instance = new ControllerFactory();
        }
        return instance;
    }

    public static synchronized IAppController getAppController() {
        if (appController == null) {
            appController = new AppControllerImpl();
        }
        return appController;
    }

    public static IFunctionRouter getFunctionRouter() {
        return getAppController().getFunctionRouter();
    }

    /** Loads images for notifications. */
    public static IAppController getImageController() {
        return getAppController();
    }

    /** Reads the Form a screen was started with. */
    public static IAppController getFormController() {
        return getAppController();
    }

    public static AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    /** Called by every resumed screen: the network state is read again. */
    public static void onActivityResume() {
        // Caches the network state in RuntimeData.isNetUsable so other code can read it without
        // asking the controller; the value is as fresh as the last resumed screen.
        RuntimeData.getInstance().isNetUsable = getAppController().isNetAvailable();
    }
}
