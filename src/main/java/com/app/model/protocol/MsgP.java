package com.app.model.protocol;

public class MsgP extends BaseProtocol {
}
