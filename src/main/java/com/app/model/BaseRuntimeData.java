/*
 * Singleton for live-room and web-page state shared across screens. Only getInstance is
 * synchronized; the getters and setters read and write the fields without locking and without
 * checks, so any value passed in is kept as it is.
 */
package com.app.model;

/**
 * Process-wide state of the live room and web pages: the room the user is in (0 and "" when
 * none), the open_mobile_event flag of the current web page, and whether activities tint the
 * system bar.
 */
public class BaseRuntimeData {
    private static BaseRuntimeData instance = null;

    /**
     * current_room_id and current_chat_room_id are set separately and nothing here keeps them in
     * step, so leaving a room means resetting both to 0 and "".
     */
    private int current_room_id = 0;
    private String current_chat_room_id = "";
    private int open_mobile_event = -1;
    private boolean applySystemBar = false;

    private BaseRuntimeData() {
    }

    public static synchronized BaseRuntimeData getInstance() {
        if (instance == null) {
            instance = new BaseRuntimeData();
        }
        return instance;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public String getCurrent_chat_room_id() {
        return current_chat_room_id;
    }

    public void setCurrent_chat_room_id(String current_chat_room_id) {
        this.current_chat_room_id = current_chat_room_id;
    }

    public int getOpen_mobile_event() {
        return open_mobile_event;
    }

    public void setOpen_mobile_event(int open_mobile_event) {
        this.open_mobile_event = open_mobile_event;
    }

    public boolean isApplySystemBar() {
        return applySystemBar;
    }

    public void setApplySystemBar(boolean applySystemBar) {
        this.applySystemBar = applySystemBar;
    }
}
