/*
 * Adds one string, sms_token, which is null until set and is kept exactly as received.
 */
package com.app.model.protocol;

/**
 * Answer to a verify-code request: the token that goes with the code the user types in.
 */
public class MobileVerifyCodeP extends BaseProtocol {
    private String sms_token;

    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }
}
