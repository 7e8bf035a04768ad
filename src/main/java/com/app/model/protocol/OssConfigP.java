package com.app.model.protocol;

/**
 * Upload storage settings sent with the home config.
 */
public class OssConfigP extends BaseProtocol {
}
