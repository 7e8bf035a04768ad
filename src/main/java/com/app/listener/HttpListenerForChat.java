/*
 * The three targets run in the order onComplete, onFinish, onResult, each empty by default.
 */
package com.app.listener;

/**
 * Told when the chat screen that a router call asked for has been opened. Callers override the
 * one name they use; onSuccess, which the router calls, reaches each of them.
 */
public interface HttpListenerForChat {

    /**
     * Overriding onSuccess itself bypasses the three unless the override calls them.
     */
    default void onSuccess() {
        onComplete();
        onFinish();
        onResult();
    }

    default void onComplete() {
    }

    default void onFinish() {
    }

    default void onResult() {
    }
}
