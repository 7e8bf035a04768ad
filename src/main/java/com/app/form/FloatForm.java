/*
 * Carries an avatar URL and a room id; after the no-argument constructor avatar_url is null and
 * room_id is 0 until the setters run.
 */
package com.app.form;

import com.app.model.form.Form;

public class FloatForm extends Form {

    private String avatar_url;

    private int room_id;

    public FloatForm() {
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
