package com.app.model.protocol;

public class MobileVerifyCodeP extends BaseProtocol {
}
