// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt): a JavaScript console message.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    String sourceId();

    int lineNumber();
}
