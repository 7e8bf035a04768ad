package com.app.model.protocol;

public class UserSearchP extends BaseProtocol {
}
