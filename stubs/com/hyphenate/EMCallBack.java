// Stand-in for the Hyphenate chat SDK (com.hyphenate): in-process, in memory, no network.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
