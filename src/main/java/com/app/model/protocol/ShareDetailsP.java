package com.app.model.protocol;

public class ShareDetailsP extends BaseProtocol {
}
