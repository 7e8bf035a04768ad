/*
 * Protocol object pairing a message list with a count; the constructor sets both, and the count is
 * kept on its own, so it need not equal the list size.
 */
package com.app.hx.main;

import com.app.model.protocol.BaseProtocol;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class HXForm extends BaseProtocol {

    public HXForm(List<EMMessage> msg_list, int msg_count) {
        this.messages = msg_list;
        this.messageCount = msg_count;
    }

    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    private List<EMMessage> messages;

    public List<EMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }
}
