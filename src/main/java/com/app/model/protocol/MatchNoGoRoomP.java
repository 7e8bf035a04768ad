package com.app.model.protocol;

public class MatchNoGoRoomP extends BaseProtocol {
}
