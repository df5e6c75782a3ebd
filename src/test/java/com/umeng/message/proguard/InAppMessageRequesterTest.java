/*
 * Checks the in-app message requester and the manager's stored card. With no reachable server, a
 * fetch must reach its callback with null within ten seconds. The latch lets the test wait for a
 * callback that may come on any thread. The manager part then stores a card, reads back JSON with
 * the same msg_id, and reads the empty string once null is stored.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.message.entity.UInAppMessage;
import com.umeng.message.inapp.InAppMessageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageRequesterTest {
    @Test
    public void fetchWithoutAReachableServerReportsNoMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CountDownLatch done = new CountDownLatch(1);
        // Seeded with a non-null message, so a null at the end proves the callback overwrote it
        // rather than never running.
        AtomicReference<UInAppMessage> got = new AtomicReference<>(new UInAppMessage(new JSONObject("{\"msg_id\":\"x\"}")));
        // the server's URL is hidden (""), so the request fails in the client and the callback hears "none"
        InAppMessageRequester.getInstance(app).fetchInAppMessage(new InAppCallback() {
            @Override
            public void onMessageFetched(UInAppMessage message) {
                got.set(message);
                done.countDown();
            }

            @Override
            public void onMessageFetchedById(UInAppMessage message) {
            }
        });
        // await returns false after ten seconds without a countdown, failing the test instead of
        // letting it hang.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(got.get());

        // the manager keeps the last card message and forgets it on null
        InAppMessageManager manager = InAppMessageManager.getInstance(app);
        UInAppMessage card = new UInAppMessage(new JSONObject("{\"msg_id\":\"c1\",\"width\":300,\"height\":200}"));
        manager.a(card);
        // The stored form is parsed back into a message, so the check holds whatever field order
        // the JSON has.
        assertEquals("c1", new UInAppMessage(new JSONObject(manager.a())).msg_id);
        manager.a((UInAppMessage) null);
        assertEquals("", manager.a());
    }
}
