/*
 * Checks HTTPCaller against a local HttpServer. The server records each request in seen as "METHOD
 * URI | X-Test header | body" and always answers the same error JSON, with status 500 on /api/down
 * and 200 elsewhere. The tests show that POST puts the sid in the query and the params
 * form-encoded in the body, and that GET keeps the given query and returns the raw body when
 * String is asked for. They also show that a 500 or a stopped server calls back with null. A fresh
 * server is started before each test and stopped after it.
 */
package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HTTPCallerTest {
    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void startCapturingServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back. Backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Reads the body in 1 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Recorded before the answer is sent, so once a test's callback has fired, seen
            // already holds the request.
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " | "
                    + body.toString("UTF-8"));
            byte[] answer = "{\"error\":-2,\"error_code\":-2,\"error_reason\":\"no\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // Content length is the exact byte count of the answer. /api/down gets 500 so the
            // failure path can be tested with a well-formed body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/api/down") ? 500 : 200,
                    answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postSendsCommonFieldsInTheQueryAndParamsInTheBody() {
        // The sid set in RuntimeData is expected back in the request's query string.
        RuntimeData.getInstance().setSid("7s1234");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("nickname", "小 雨&"));
        AtomicReference<GeneralResultP> answer = new AtomicReference<>();
        HTTPCaller.Instance().post(GeneralResultP.class, "tag", url("/api/x"),
                Collections.singletonList(new Header("X-Test", "h1")), params, into(answer));
        GeneralResultP result = Waits.until(answer::get);

        String request = seen.get();
        // A "?" right after the path shows that query fields were added to the POST URL.
        assertTrue(request, request.startsWith("POST /api/x?"));
        assertTrue(request, request.contains("sid=7s1234"));
        assertTrue(request, request.contains("| h1 |"));
        // The param is form-encoded as UTF-8: 小 becomes %E5%B0%8F, the space becomes +, 雨 becomes
        // %E9%9B%A8 and & becomes %26.
        assertTrue(request, request.endsWith("nickname=%E5%B0%8F+%E9%9B%A8%26"));
        assertEquals(-2, result.getError());
        assertEquals("no", result.getError_reason());
    }

    @Test
    public void getCarriesParamsInTheQueryAndStringGivesTheRawBody() {
        AtomicReference<String> answer = new AtomicReference<>();
        HTTPCaller.Instance().get(String.class, url("/api/y?page=2"), into(answer));
        assertEquals("{\"error\":-2,\"error_code\":-2,\"error_reason\":\"no\"}", Waits.until(answer::get));
        // The caller's fields are appended after the existing page=2 with "&", keeping the given
        // query first.
        assertTrue(seen.get(), seen.get().startsWith("GET /api/y?page=2&"));
    }

    @Test
    public void aFailedRequestCallsBackWithNull() {
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<GeneralResultP> answer = new AtomicReference<>();
        // A server error's body is not an answer.
        HTTPCaller.Instance().get(GeneralResultP.class, url("/api/down"), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                answer.set(obj);
                called.set(true);
            }
        });
        Waits.until(called::get);
        // A 500 gives null even though its body is valid JSON of the expected type.
        assertNull(answer.get());

        // With the server stopped, the next request cannot connect, yet the callback must still be
        // called, with null.
        server.stop(0);
        // Cleared so the wait below waits for this second callback, not the first.
        called.set(false);
        HTTPCaller.Instance().post(GeneralResultP.class, url("/api/z"), new ArrayList<>(),
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP obj) {
                        answer.set(obj);
                        called.set(true);
                    }
                });
        Waits.until(called::get);
        assertNull(answer.get());
    }

    /**
     * Stores the result so tests can wait with Waits.until(ref::get). The failure test uses its
     * own callbacks with a flag, because a stored null would look like no answer yet.
     */
    private static <T> RequestDataCallback<T> into(AtomicReference<T> ref) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                ref.set(obj);
            }
        };
    }
}
