/*
 * Base class for request callbacks; the stream flag, fixed at construction, decides whether
 * onStream or the onSuccess and onFailure pair is used.
 */
package com.app.model.net;

import java.io.InputStream;

/**
 * Receives the raw answer of a request. A stream handler (constructed with true) gets the open
 * body through onStream on the request's worker thread, and reads it until it ends or the
 * request is cancelled. Otherwise onSuccess (2xx) or onFailure (other status, or 0 when no
 * answer came) run on the main looper with the whole body.
 */
public abstract class HttpResponseHandler {
    final boolean stream;

    /**
     * The no-argument form gives a buffered handler, with stream false.
     */
    public HttpResponseHandler() {
        this(false);
    }

    public HttpResponseHandler(boolean stream) {
        this.stream = stream;
    }

    /**
     * All three callbacks are empty, so a subclass overrides only the ones its mode reaches.
     */
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onFailure(int statusCode, byte[] responseBody) {
    }

    public void onStream(int statusCode, InputStream stream) {
    }
}
