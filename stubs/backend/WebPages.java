// Stand-in for the app's server: the web pages under /m/ that the app opens in its web views.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** Serves the plain HTML pages of the paths the app opens. */
final class WebPages {
    private WebPages() {
    }

    static void serve(HttpExchange ex) throws IOException {
        Backend.send(ex, 404, "text/plain", "no such page".getBytes(Backend.UTF8));
    }
}
