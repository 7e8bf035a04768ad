// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): answer to an HTTP auth request.
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {
    void cancel();
}
