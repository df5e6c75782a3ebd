package cn.jiguang.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Network-bound report: with no cellular network offered the report is posted straight to its host (a local server). */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void reportGoesStraightWhenNoCellularNetworkComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> got = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/net", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            got.offer(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String savedUrl = ReportManager.reportUrl;
        try {
            ReportManager.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/net";
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            ReportManager.getInstance().init(app);
            ConnectivityManager.NetworkCallback callback = null;
            for (int i = 0; i < 500 && callback == null; i++) {
                Thread.sleep(20);
                if (!Shadows.shadowOf(cm).getNetworkCallbacks().isEmpty()) {
                    callback = Shadows.shadowOf(cm).getNetworkCallbacks().iterator().next();
                }
            }
            assertNotNull(callback);
            callback.onUnavailable();
            String request = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("POST", request.substring(0, 4));
            new JSONObject(request.substring(5));
            assertEquals(0, Shadows.shadowOf(cm).getNetworkCallbacks().size());
        } finally {
            ReportManager.reportUrl = savedUrl;
            server.stop(0);
        }
    }
}
