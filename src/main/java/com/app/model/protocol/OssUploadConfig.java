package com.app.model.protocol;

/**
 * Upload storage settings sent with an upload answer.
 */
public class OssUploadConfig extends BaseProtocol {
}
