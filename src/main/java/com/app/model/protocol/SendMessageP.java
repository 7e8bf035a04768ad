package com.app.model.protocol;

public class SendMessageP extends BaseProtocol {
}
