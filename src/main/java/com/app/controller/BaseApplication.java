/*
 * Keeps the running Application in a static field, set as early as attachBaseContext so code that
 * runs before onCreate, content providers included, can reach it; until then getApplication
 * returns null.
 */
package com.app.controller;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application; keeps the running instance for code that has no context.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication application = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /** The running application; set once the framework attached it. */
    public static BaseApplication getApplication() {
        return application;
    }
}
