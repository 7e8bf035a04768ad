package com.app.model.protocol;

public class ProtocolUrlListP extends BaseProtocol {
}
