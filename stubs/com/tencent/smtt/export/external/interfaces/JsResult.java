// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): the page's wait on a JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
