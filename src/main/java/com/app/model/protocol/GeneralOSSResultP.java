/*
 * Wraps a single OssUploadConfig, ali_oss_config, on a BaseProtocol base with a plain getter and
 * setter.
 */
package com.app.model.protocol;

public class GeneralOSSResultP extends BaseProtocol {
	private OssUploadConfig ali_oss_config;

	public OssUploadConfig getAli_oss_config() {
		return ali_oss_config;
	}

	public void setAli_oss_config(OssUploadConfig ali_oss_config) {
		this.ali_oss_config = ali_oss_config;
	}
}
