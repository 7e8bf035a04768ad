// Stand-in for the Hyphenate chat SDK (com.hyphenate): in-process, in memory, no network.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
