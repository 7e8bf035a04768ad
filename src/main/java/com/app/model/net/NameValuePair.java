/*
 * Immutable request parameter whose three final fields are package-private, so code in this
 * package reads them directly.
 */
package com.app.model.net;

/**
 * One request parameter. When isFile is true the value is a local file path and postFile
 * uploads that file as a multipart part under the name.
 */
public class NameValuePair {
    final String name;
    final String value;
    final boolean isFile;

    /**
     * The two-argument form makes a plain text parameter, with isFile false.
     */
    public NameValuePair(String name, String value) {
        this(name, value, false);
    }

    public NameValuePair(String name, String value, boolean isFile) {
        this.name = name;
        this.value = value;
        this.isFile = isFile;
    }
}
