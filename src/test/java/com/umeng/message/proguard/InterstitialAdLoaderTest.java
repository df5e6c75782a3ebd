/*
 * Shows a floating image ad on a resumed activity. The ad points at a picture served by a local
 * server, and the show task is bound to a recording listener. Once the main looper runs, the image
 * view is in the activity. Clicking close removes the image and fires hide, and a second show
 * fails with code 2010.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.umeng.message.push.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
    @Test
    public void floatingImageJoinsTheActivityAndLeavesOnClose() throws Exception {
        DisplayStart.start();
        Activity activity = DisplayStart.resumedActivity();
        // The served bytes are a real PNG from the resources, so the picture can be decoded.
        HttpServer server = DisplayStart.serve(DisplayStart.image());
        try {
            CollectRequest ad = new CollectRequest(new JSONObject().put("", DisplayStart.url(server, "/fi.png")));
            TaskConfig config = new TaskConfig(ChannelType.THIRD, new MessageBuilder().build());
            config.enabled = true;

            AdShowCallback show = new InterstitialAdLoader(config).doRequest(ad);
            DisplayStart.Events events = new DisplayStart.Events();
            show.bind(events);
            show.onSuccess();
            // Runs the queued main-thread work, so the view is added before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.findViewById(R.id.umeng_fi_img));

            activity.findViewById(R.id.umeng_fi_close).performClick();
            assertNull(activity.findViewById(R.id.umeng_fi_img));
            assertTrue(events.hidden);

            // an ad shows once
            show.onSuccess();
            assertEquals(2010, events.error);
        } finally {
            server.stop(0);
        }
    }
}
