/*
 * Holds three ints, a user, a room and that user's response, passed between screens through plain
 * getters and setters.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * A user's answer in a live room, handed from the main screen to the room screen.
 */
public class LiveMessageForm extends Form {
    private int user_id;
    private int room_id;
    // 0: refused
    private int response;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }
}
