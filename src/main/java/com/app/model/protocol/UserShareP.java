package com.app.model.protocol;

public class UserShareP extends BaseProtocol {
    public static class RedPackageB {
    }
}
