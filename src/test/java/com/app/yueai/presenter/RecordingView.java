/*
 * Base IView for the presenter tests that records every callback as a string in calls, in the
 * order the presenter made them. Subclasses add the methods of their own view interfaces and
 * record through note. Tests wait for an entry such as "finish", then compare the list or clear
 * it.
 */
package com.app.yueai.presenter;

import com.app.iview.IView;

import java.util.ArrayList;
import java.util.List;

/** A view that notes what its presenter asks of it, in order ("name" or "name:value"). */
class RecordingView implements IView {
    /**
     * Read and cleared directly by the tests in this package.
     */
    final List<String> calls = new ArrayList<>();

    void note(String call) {
        calls.add(call);
    }

    @Override
    public void startRequestData() {
        note("start");
    }

    @Override
    public void requestDataFinish() {
        note("finish");
    }

    @Override
    public void requestDataFail(String message) {
        note("fail:" + message);
    }

    @Override
    public void showToast(int resId) {
        // A resource-id toast is recorded as the number, so tests can match it only against the
        // id, not its text.
        note("toast:" + resId);
    }

    @Override
    public void showToast(String text) {
        note("toast:" + text);
    }

    @Override
    public void netUnable() {
        note("netUnable");
    }

    @Override
    public void netUnablePrompt() {
        note("netUnablePrompt");
    }
}
