/*
 * T fixes the payload type that message receives from its source.
 */
package com.app.msg;

/**
 * Receives what a message source publishes, and the push client id when it changes.
 */
public interface IMsgListener<T> {
    void message(T data);

    void cid(String cid, String from);
}
