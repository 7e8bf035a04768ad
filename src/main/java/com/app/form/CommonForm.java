/*
 * Holds a single int passed to a screen; what each click_from value means is left to the code that
 * sets and reads it.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * Tells a screen where it was opened from.
 */
public class CommonForm extends Form {
    private int click_from;

    public int getClick_from() {
        return click_from;
    }

    public void setClick_from(int click_from) {
        this.click_from = click_from;
    }
}
