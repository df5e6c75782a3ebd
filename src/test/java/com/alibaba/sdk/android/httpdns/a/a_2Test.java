/*
 * Serves a fixed JSON body from a throwaway local HTTP server and checks that handing the server's
 * URL to the switch holder turns its flag from true to false. The server answers on its own
 * threads, so the test polls the flag instead of asserting right after the call. The finally block
 * stops the server even when an assertion fails, so no port stays bound.
 */
package com.alibaba.sdk.android.httpdns.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.httpdns.dispatch.HttpDnsTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {
    @Test
    public void remoteSwitchFromBeaconTurnsTheFlagOff() throws Exception {
        // the switch value equals the hidden "on" word (""), so the flag goes off
        byte[] body = new JSONObject().put("", new JSONObject().put("", "").toString()).toString()
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 asks the system for any free port; the real one is read back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length given is the exact body size, so the reply carries a fixed
            // Content-Length; closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            a_2 switches = a_2.a();
            switches.a(HttpDnsTracker.a(RuntimeEnvironment.getApplication()));
            assertTrue(switches.f());
            switches.c(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // Waits at most 250 × 20 ms for the flag to drop.
            for (int i = 0; i < 250 && switches.f(); i++) {
                Thread.sleep(20);
            }
            assertFalse(switches.f());
        } finally {
            server.stop(0);
        }
    }
}
