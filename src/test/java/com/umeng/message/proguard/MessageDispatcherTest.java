/*
 * Checks that handing a push intent to the dispatcher downloads the image named in its payload
 * into the cache and then delivers the message to the registered handler, and that a payload
 * without a message id is refused. A loopback HTTP server on a free port serves four fixed bytes
 * for the icon. The handler stores the message and releases a latch the test waits on. Once the
 * handler has run, the cached file is expected to be complete.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    @Test
    public void pushPayloadFilesAreFetchedBeforeTheHandlerGetsTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, and the icon URL below reads that port back
        // from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            byte[] body = {1, 2, 3, 4};
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String icon = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            CountDownLatch handled = new CountDownLatch(1);
            AtomicReference<UMessage> got = new AtomicReference<>();
            PushAgent.getInstance(app).setMessageHandler((context, message) -> {
                got.set(message);
                handled.countDown();
            });
            // The payload has msg_id m1 and a body whose img field points at the local server, and
            // the handler's message is expected to keep that id.
            String payload = "{\"msg_id\":\"m1\",\"body\":{\"title\":\"t\",\"img\":\"" + icon + "\"}}";
            // the extra's name is hidden (""), as the push service sends it
            Intent intent = new Intent().putExtra("", payload);
            assertTrue(MessageDispatcher.getInstance().handleIntent(intent));
            assertTrue(handled.await(10, TimeUnit.SECONDS));
            assertEquals("m1", got.get().getMsgId());
            // The cache file is named by the MD5 of the full icon URL inside the SDK cache
            // directory, so a length of 4 shows the whole four-byte body was written.
            File cached = new File(CommonUtils.getOrCreateCacheDir(AppContext.getApplication()), UMUtils.MD5(icon));
            assertEquals(4, cached.length());
        } finally {
            server.stop(0);
        }
        // This runs after the server has stopped: a payload whose body is empty and which has no
        // msg_id is expected to make handleIntent return false.
        assertFalse(MessageDispatcher.getInstance().handleIntent(new Intent().putExtra("", "{\"body\":{}}")));
    }
}
