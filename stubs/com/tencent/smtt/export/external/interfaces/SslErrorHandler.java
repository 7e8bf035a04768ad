// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): answer to a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
