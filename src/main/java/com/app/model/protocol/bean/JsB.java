/*
 * Two strings behind getters and setters; data is stored as given, and nothing here decodes it or
 * checks it against file_type.
 */
package com.app.model.protocol.bean;

/**
 * A file a web page hands to the app: base64 data or a URL to download.
 */
public class JsB {
    private String file_type;
    private String data;

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
