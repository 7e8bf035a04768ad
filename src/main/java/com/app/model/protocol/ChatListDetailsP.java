package com.app.model.protocol;

public class ChatListDetailsP extends BaseListProtocol {
    public static class ChatListDetailsB {
    }
    public static class ChatLiveRoomInfo {
    }
}
