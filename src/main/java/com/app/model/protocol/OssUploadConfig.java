package com.app.model.protocol;

public class OssUploadConfig extends BaseProtocol {
}
