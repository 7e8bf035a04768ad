package com.app.model.protocol;

public class ChatListP extends BaseListProtocol {
    public static class User {
        public static class Chat {
        }
    }
}
