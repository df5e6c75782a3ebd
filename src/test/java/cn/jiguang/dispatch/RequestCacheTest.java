/*
 * Checks RequestCache's two outcomes for a pending request, using a plugin registered in
 * ActionManager's shared map under the request's owner name. A reply frame goes through
 * PacketReceiver to the plugin's dispatchMessage. Completing a request that got no reply hands it
 * to dispatchTimeOutMessage. In both cases the entry leaves the cache, and the plugin is removed
 * from the static map in finally.
 */
package cn.jiguang.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.protocol.PacketReceiver;
import cn.jiguang.session.ReportTaskTest;
import cn.jiguang.socket.NioSocketConnection;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    @Test
    public void aReplyGoesToTheRequestsPluginAndATimeoutIsHandedBack() {
        List<String> got = new ArrayList<>();
        JDispatchAction plugin = new JDispatchAction() {
            public String getSdkVersion(String sdkType) {
                return "1.0.0";
            }

            public void dispatchMessage(Context c, String sdkType, int cmd, int ver, long rid, long requestId, ByteBuffer body) {
                got.add("reply " + sdkType + cmd + "/" + rid + "/" + requestId);
            }

            public void dispatchTimeOutMessage(Context c, String sdkType, long rid, int cmd) {
                got.add("timeout " + sdkType + cmd + "/" + rid);
            }
        };
        ActionManager.getDispatchActionMap().put("cache", plugin);
        try {
            Context app = RuntimeEnvironment.getApplication();
            RequestCache cache = RequestCache.getInstance();
            // Two requests, with ids 77 and 78, are both sent with command 10, are owned by
            // "cache" and have a 60-second timeout, so neither times out on its own during the
            // test.
            cache.addWithTimeout(app, 77, 10, 1, new byte[] {1}, "cache", 60000);
            cache.addWithTimeout(app, 78, 10, 1, new byte[] {1}, "cache", 60000);
            assertNotNull(cache.get(77));
            // A received frame for command 10 and id 77 is matched to the pending request, and the
            // plugin gets it with rid and requestId both 77.
            PacketReceiver.receive(new NioSocketConnection(8128, 20), app, ReportTaskTest.frame(10, 77, (byte) 0));
            // Request 77 is removed after its reply, so no timeout callback follows for it.
            cache.remove(app, 77);
            // Request 78 never got a reply, so completing it reports a timeout to its plugin.
            cache.complete(app, 78);
            // Exactly one reply and one timeout arrive, in this order, which shows that neither
            // request triggered the other callback.
            assertEquals(List.of("reply cache10/77/77", "timeout cache10/78"), got);
            assertNull(cache.get(77));
            assertNull(cache.get(78));
        } finally {
            ActionManager.getDispatchActionMap().remove("cache");
        }
    }
}
