package com.app.model.event;

/**
 * Posted when a dialog shows or goes away; type names which dialog.
 */
public class DialogCancelEvent {
    private int type;
    private boolean show;

    public DialogCancelEvent(int type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}
