/*
 * Runs WebServiceHelper requests against a local JDK HttpServer and checks the body and status
 * that the helper hands to the engine's webServiceComplete, together with the helper's own
 * progress and HTTP status. The server has three routes. /pet answers with the X-Pet header it
 * received, any other POST echoes its own body, and every other request gets a 404 with a fixed
 * body. A fresh server is started before each test and stopped after it.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivetix.engine.ShadowCoreLib;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        Host.launch();
        // Port 0 lets the system pick a free port. base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            long length;
            if (exchange.getRequestURI().getPath().equals("/pet")) {
                body = ("pet " + exchange.getRequestHeaders().getFirst("X-Pet")).getBytes(StandardCharsets.UTF_8);
                length = body.length;
            } else if (exchange.getRequestMethod().equals("POST")) {
                body = exchange.getRequestBody().readAllBytes();
                length = 0; // chunked: the length is unknown
            } else {
                body = "no such page".getBytes(StandardCharsets.UTF_8);
                status = 404;
                length = body.length;
            }
            exchange.sendResponseHeaders(status, length);
            // Closing the response body stream ends the exchange, so the client sees the end of
            // the body.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static String run(WebServiceHelper request) {
        // invokeService must return true. The body is args[1] of the first webServiceComplete, and
        // a null body comes back as null instead of a string.
        assertTrue(request.invokeService());
        Object body = Host.await("webServiceComplete", 1).get(0).args[1];
        return body == null ? null : new String((byte[]) body, StandardCharsets.UTF_8);
    }

    @Test
    public void getWithAHeaderGivesTheBody() {
        WebServiceHelper request = WebServiceHelper.create(1, 5f, false, false, base + "/pet", "");
        request.addHeader("X-Pet", "cat");
        assertEquals("pet cat", run(request));
        // After a 200, the helper is expected to report progress status 2, a full progress of 1,
        // and the HTTP status.
        assertEquals(2, request.getProgressStatus());
        assertEquals(1f, request.getProgressPct(), 0f);
        assertEquals(200, request.getHttpStatus());
    }

    @Test
    public void postSendsItsBody() {
        // The same factory with its fourth argument true and a body sends a POST to a path other
        // than /pet, so the server echoes the body back.
        WebServiceHelper request = WebServiceHelper.create(2, 5f, false, true, base + "/scores", "score=42");
        assertEquals("score=42", run(request));
        assertEquals(2, request.getProgressStatus());
    }

    @Test
    public void notFoundIsAnErrorWithItsBody() {
        WebServiceHelper request = WebServiceHelper.create(3, 5f, false, false, base + "/missing", "");
        assertEquals("no such page", run(request));
        // A 404 still delivers its body, but progress status becomes 4.
        assertEquals(4, request.getProgressStatus());
        assertEquals(404, request.getHttpStatus());
    }

    @Test
    public void closedPortIsAnError() throws Exception {
        int port;
        // Binds to a free port and closes it again, so a connection to that port is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        WebServiceHelper request = WebServiceHelper.create(4, 5f, false, false, "http://127.0.0.1:" + port + "/", "");
        run(request);
        assertEquals(4, request.getProgressStatus());
        // With no response at all, the helper reports 500 itself, while the engine gets a null
        // body and status 0.
        assertEquals(500, request.getHttpStatus());
        assertEquals("webServiceComplete(4, null, 0)", ShadowCoreLib.calls().get(0).toString());
    }
}
