/*
 * Runs a local HTTP server whose answer status is the number in the request path, and checks how
 * the sender maps each status to its result code: 200 gives 0, 401 gives -3, 404 gives -1 and 400
 * gives -2.
 */
package cn.jiguang.cache2;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    @Test
    public void theReportHostsAnswerBecomesTheSendersCode() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before answering so the client's upload completes.
            exchange.getRequestBody().readAllBytes();
            // The path after the slash is the status, so a request to /404 is answered with 404
            // and the body got 404.
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] answer = ("got " + status).getBytes("UTF-8");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Set<String> tags = Collections.singleton("crash");
            byte[] body = "{\"k\":1}".getBytes("UTF-8");
            // Every call here passes 1, 3, 1 after the body, so only the status changes the
            // result.
            SendResult sent = HttpSender.postWithRetry(RuntimeEnvironment.getApplication(), host + 200, body, 1, 3, 1, tags);
            assertEquals(0, sent.getCode());
            // unauthorised drops the cache, a refusal is final, anything else below 500 is tried again later
            assertEquals(-3, HttpSender.postWithRetry(RuntimeEnvironment.getApplication(), host + 401, body, 1, 3, 1, tags).getCode());
            assertEquals(-1, HttpSender.postWithRetry(RuntimeEnvironment.getApplication(), host + 404, body, 1, 3, 1, tags).getCode());
            assertEquals(-2, HttpSender.postWithRetry(RuntimeEnvironment.getApplication(), host + 400, body, 1, 3, 1, tags).getCode());
        } finally {
            server.stop(0);
        }
    }
}
