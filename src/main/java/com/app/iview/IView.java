/*
 * Presenters call startRequestData before a request, then requestDataFinish or requestDataFail;
 * the other calls report network state and short messages.
 */
package com.app.iview;

/**
 * What a presenter can ask of the screen it serves: loading state, failure text and toasts.
 * SimpleCoreActivity and SimpleCoreFragment implement these for every page.
 */
public interface IView {

    void startRequestData();

    void requestDataFinish();

    void requestDataFail(String message);

    void showToast(int resId);

    void showToast(String text);

    void netUnable();

    void netUnablePrompt();
}
