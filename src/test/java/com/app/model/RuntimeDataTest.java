/*
 * Pins how RuntimeData.getURL builds addresses. With the app.server system property set, paths
 * with or without a leading slash are joined onto it, and absolute http(s) and file URLs pass
 * through unchanged. With the property cleared, the app config's ip is put in front instead.
 */
package com.app.model;

import static org.junit.Assert.assertEquals;

import app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RuntimeDataTest {

    @Test
    public void getUrlPutsTheServerSettingInFrontOfPathsOnly() {
        RuntimeData data = RuntimeData.getInstance();
        // The previous value is saved and written back in finally, so tests run afterwards see the
        // property as it was.
        String server = System.getProperty("app.server");
        try {
            System.setProperty("app.server", "http://127.0.0.1:8080/");
            assertEquals("http://127.0.0.1:8080/api/users/info", data.getURL("/api/users/info"));
            // A path without a leading slash still ends up with one slash after the server
            // address.
            assertEquals("http://127.0.0.1:8080/m/products/index", data.getURL("m/products/index"));
            assertEquals("https://example.com/a", data.getURL("https://example.com/a"));
            assertEquals("file:///data/page.html", data.getURL("file:///data/page.html"));
            // Without the setting the address is the app config's, as it stands.
            System.clearProperty("app.server");
            assertEquals(data.getAppConfig().ip + "/api/users/info", data.getURL("/api/users/info"));
        } finally {
            System.setProperty("app.server", server);
        }
    }
}
