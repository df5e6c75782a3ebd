/*
 * Tests HttpUtils.httpPost against a local HttpServer and against an unreachable port. In the
 * first test, the handler reads the posted body, gzips an echo of that body joined with the X-Sign
 * header, and sends it back. The test then checks that the answer arrives unzipped. The second
 * test checks that a refused connection and an empty URL come back as error codes inside the
 * HttpResponse rather than as exceptions.
 */
package cn.jiguang.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void postsTheBodyAndReadsAZippedAnswer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back through getAddress; backlog 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/report", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            // Loops until read signals the end of the body with -1; with a non-empty buffer, read
            // blocks instead of returning 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // Try-with-resources closes the gzip stream before zipped.size() is read, so the gzip
            // trailer is written and the declared length matches the bytes sent.
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(("echo:" + got.toString("UTF-8") + ":" + exchange.getRequestHeaders().getFirst("X-Sign")).getBytes(StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, zipped.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zipped.toByteArray());
            }
        });
        server.start();
        try {
            HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
            request.setBody("{\"a\":1}");
            request.setRequestProperty("X-Sign", "s1");
            // The post must still succeed with a nameless header set; the expected echo depends
            // only on X-Sign.
            request.setRequestProperty("", "a header without a name is left out");
            // The handler always gzips its answer, so the plain-text echo asserted below depends
            // on this flag making the client unzip it.
            request.setRspDatazip(true);
            HttpResponse response = HttpUtils.httpPost(RuntimeEnvironment.getApplication(), request);
            assertEquals(200, response.getResponseCode());
            // On success the HTTP status sits in getResponseCode, while getStatusCode stays -1.
            assertEquals(-1, response.getStatusCode());
            assertEquals("echo:{\"a\":1}:s1", response.getResponseBody());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failuresComeBackAsCodes() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago,
        // so a connect to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        HttpRequest closed = new HttpRequest("http://127.0.0.1:" + port + "/");
        // Caps the connect wait at 2000 ms so the test cannot hang if the refusal is slow.
        closed.setConnectTimeout(2000);
        HttpResponse refused = HttpUtils.httpPost(RuntimeEnvironment.getApplication(), closed);
        assertEquals(HttpUtils.ERROR_IO, refused.getResponseCode());
        // the code's hosts are hidden strings, so an empty URL is what a job sends without a setting
        HttpResponse empty = HttpUtils.httpPost(RuntimeEnvironment.getApplication(), new HttpRequest(""));
        assertEquals(HttpUtils.ERROR_BAD_URL, empty.getResponseCode());
        assertTrue(empty.getResponseBody().startsWith("bad url"));
    }
}
