/*
 * Callbacks for channel events, per-user events and messages, each named by an event.
 */
package com.app.agoralib;

public interface ChannelListener {
    void onChannelEvent(String eventName);

    void onChannelUserEvent(String eventName, int uid);

    void onChannelMessage(String eventName, String extra);
}
