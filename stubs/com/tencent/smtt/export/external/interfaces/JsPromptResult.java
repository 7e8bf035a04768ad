// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): the page's wait on a JavaScript prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
