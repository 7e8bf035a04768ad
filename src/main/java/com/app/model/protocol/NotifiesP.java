/*
 * Holds the poll's message_groups as a list of NotifiesItemB, null until setMessage_groups runs;
 * the getter returns that same list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NotifiesItemB;

import java.util.List;

/**
 * Answer of the notify poll.
 */
public class NotifiesP extends BaseProtocol {
    private List<NotifiesItemB> message_groups;

    public List<NotifiesItemB> getMessage_groups() {
        return message_groups;
    }

    public void setMessage_groups(List<NotifiesItemB> message_groups) {
        this.message_groups = message_groups;
    }
}
