/*
 * Checks that sending an impression action stamps a time on the request and reports failure
 * through the callback when its tracking URL cannot be reached.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushActionDispatcherImplTest {
    @Test
    public void impressionStampsItsTimeAndReportsATrackingPingThatFails() throws Exception {
        DisplayStart.start();
        // Nothing is expected to answer on this local port, so the tracking ping fails.
        CollectRequest ad = new CollectRequest(new JSONObject().put("", new JSONArray().put("http://127.0.0.1:9/imp")));
        CountDownLatch failed = new CountDownLatch(1);
        PushActionDispatcherImpl.getInstance().sendActionWithCallback(ad, new PushActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMessage) {
                failed.countDown();
            }
        });
        // Only onError counts the latch down, so a successful ping would leave it at 1 and the
        // ten-second wait would fail.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // The send is expected to have set time1 to a positive value, even though the ping failed.
        assertTrue(ad.time1 > 0);
    }
}
