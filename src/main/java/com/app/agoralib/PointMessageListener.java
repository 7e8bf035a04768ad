/*
 * Receives a message as an event name plus an extra string.
 */
package com.app.agoralib;

public interface PointMessageListener {
    void onPointMessage(String eventName, String extra);
}
