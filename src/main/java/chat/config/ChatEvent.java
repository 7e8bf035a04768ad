package chat.config;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatEvent {

    private String name;
    private List<EMMessage> messages;

    public List<EMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
