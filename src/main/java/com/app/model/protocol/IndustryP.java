package com.app.model.protocol;

public class IndustryP extends BaseProtocol {
}
