/*
 * Checks that settings travel between this process and the service's process through a content
 * provider's call method. ServiceSide stands in for the provider of the target process: a call
 * with extras is recorded as a write, and a call without extras answers with the current value
 * under custom. The test first polls the core's read event until it returns that value. It then
 * writes a bundle through SettingsCache and waits for it to reach the provider.
 */
package cn.jiguang.action;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.util.AppContextHolder;

import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsCacheTest {

    /** The settings provider of the service's process, as the test sees it. */
    public static class ServiceSide extends ContentProvider {
        /**
         * A capacity of 4 bounds the writes kept; offer drops a write rather than block when the
         * queue is full.
         */
        static final BlockingQueue<Bundle> received = new ArrayBlockingQueue<>(4);
        /**
         * This field is volatile because the provider's call may read it on a thread other than
         * the test's.
         */
        static volatile String value;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Extras mark a write: they are queued for the test and nothing is answered.
            if (extras != null) {
                received.offer(extras);
                return null;
            }
            Bundle answer = new Bundle();
            answer.putString("custom", value);
            return answer;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void settingsGoToTheServicesProcessAndComeBackFromIt() throws Exception {
        Context app = AppContextHolder.getContext(RuntimeEnvironment.getApplication());
        JCoreManager.init(app);
        // The provider is registered under the authority the core resolves for its target process,
        // so the core's calls reach ServiceSide.
        Robolectric.setupContentProvider(ServiceSide.class, ProbeHelper.getTargetProcess(app));
        // A random value means a match proves the answer came from this provider and not from an
        // earlier kept value.
        ServiceSide.value = UUID.randomUUID().toString();

        // the first read answers from what is kept and asks the service's process in the background
        long end = System.currentTimeMillis() + 10000;
        Object custom = JCoreManager.onEvent(app, "", 68, null, null);
        // The test asks again every 50 ms, for at most 10 seconds, until the answer is a
        // JSONObject that carries the value, because an earlier answer may be the kept one.
        while (!(custom instanceof JSONObject && ServiceSide.value.equals(((JSONObject) custom).optString("custom")))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            custom = JCoreManager.onEvent(app, "", 68, null, null);
        }
        assertEquals(ServiceSide.value, ((JSONObject) custom).optString("custom"));

        // a bundle written (with its id) goes through the share queue to the service's process
        Bundle written = new Bundle();
        written.putString("", "1");
        written.putString("state", "sent");
        // Writes from the core's own start may already be queued; clearing drops them.
        ServiceSide.received.clear();
        SettingsCache.getInstance().putBundle("", written);
        Bundle got = ServiceSide.received.poll(10, TimeUnit.SECONDS);
        // Other bundles may arrive first, so each is passed over until the one marked sent; a
        // 10-second poll that times out yields null and ends the loop.
        while (got != null && !"sent".equals(got.getString("state"))) {
            got = ServiceSide.received.poll(10, TimeUnit.SECONDS);
        }
        assertEquals("sent", got.getString("state"));
    }
}
