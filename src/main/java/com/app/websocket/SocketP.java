/*
 * A data holder: two fields with getters and setters, added to what BaseProtocol carries.
 */
package com.app.websocket;

import com.app.model.protocol.BaseProtocol;

/**
 * Where the web socket is and how often to send the heartbeat, in seconds.
 */
public class SocketP extends BaseProtocol {
    private String end_point;
    /**
     * Stays 0 until set, as an unset int field does.
     */
    private int ping_interval;

    public String getEnd_point() {
        return end_point;
    }

    public void setEnd_point(String end_point) {
        this.end_point = end_point;
    }

    public int getPing_interval() {
        return ping_interval;
    }

    public void setPing_interval(int ping_interval) {
        this.ping_interval = ping_interval;
    }
}
