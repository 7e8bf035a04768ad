package com.app.model.event;

/**
 * Posted when the user opens a live room of the given type.
 */
public class OpenLiveMsgEvent {
    private int live_type;

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }
}
