// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** A chat message: a body, sender and recipient, chat type and extra attributes. */
public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    enum Status {
        CREATE, SUCCESS
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final String from;
    private final String to;
    private final Direct direct;
    private final long msgTime;
    private final Map<String, Object> attributes;
    private ChatType chatType = ChatType.Chat;
    Status status = Status.CREATE;
    boolean unread;
    EMCallBack callback;

    private EMMessage(Type type, EMMessageBody body, String from, String to, Direct direct,
                      Map<String, Object> attributes) {
        this.msgId = String.valueOf(NEXT_ID.incrementAndGet());
        this.type = type;
        this.body = body;
        this.from = from;
        this.to = to;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        this.attributes = attributes;
    }

    private static EMMessage createSend(Type type, EMMessageBody body, String to) {
        return new EMMessage(type, body, EMClient.getInstance().getCurrentUser(), to, Direct.SEND,
                new HashMap<String, Object>());
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSend(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        // No check that the image file exists here; the Hyphenate SDK logs an error and returns
        // null when it is missing.
        return createSend(Type.IMAGE, new EMImageMessageBody(filePath, sendOriginalImage), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        // A missing voice file still gives a message here, whereas the Hyphenate SDK returns null
        // for it.
        return createSend(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), to);
    }

    /** The copy the recipient gets: same body and attributes, direction RECEIVE, unread. */
    EMMessage receivedCopy() {
        EMMessage copy;
        synchronized (this) {
            copy = new EMMessage(type, body, from, to, Direct.RECEIVE, new HashMap<>(attributes));
            copy.chatType = chatType;
        }
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Direct direct() {
        return direct;
    }

    public synchronized ChatType getChatType() {
        return chatType;
    }

    public synchronized void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** Called with the outcome when the message is sent. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    /** Throws when the attribute is missing. */
    public synchronized String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value != null ? value.toString() : defaultValue;
    }

    /** Gives the default when the attribute is missing or not a number. */
    public synchronized int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    /** Gives the default when the attribute is missing or not a boolean. */
    public synchronized boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public synchronized String toString() {
        return "msg{id:" + msgId + ", type:" + type + ", from:" + from + ", to:" + to
                + ", chat:" + chatType + ", time:" + msgTime + ", body:" + body + "}";
    }
}
