/*
 * onSendSuccess and onSendFailure are the entry points; every name below them is an empty default
 * that does nothing unless overridden.
 */
package com.app.listener;

import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;

/**
 * Told whether the server took a chat message. Callers override the names they use: the success
 * call reaches onSuccess, the failure call reaches onSendFailed, onSendFail and onFail.
 */
public interface SendMessageListener {

    /**
     * Overriding an entry point itself skips its hooks unless the override calls them.
     */
    default void onSendSuccess(SendMessageP message, ReportMessageP result) {
        onSuccess(message, result);
    }

    /**
     * All three failure hooks run in this order, so a listener that overrides several of them
     * hears one failure several times.
     */
    default void onSendFailure(SendMessageP message, ReportMessageP result) {
        onSendFailed(message, result);
        onSendFail(message, result);
        onFail(message, result);
    }

    default void onSuccess(SendMessageP message, ReportMessageP result) {
    }

    default void onSendFailed(SendMessageP message, ReportMessageP result) {
    }

    default void onSendFail(SendMessageP message, ReportMessageP result) {
    }

    default void onFail(SendMessageP message, ReportMessageP result) {
    }
}
