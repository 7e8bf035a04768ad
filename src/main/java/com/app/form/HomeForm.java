/*
 * Wraps a single RTMPointMessage so it can travel as a Form; the message is stored and returned as
 * is.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.RTMPointMessage;

/**
 * A live-room message handed from the main screen to the room screen.
 */
public class HomeForm extends Form {
    private RTMPointMessage message;

    public RTMPointMessage getMessage() {
        return message;
    }

    public void setMessage(RTMPointMessage message) {
        this.message = message;
    }
}
