/*
 * Exercises the banner loader of the first channel. An answer of text style gives a show callback.
 * On success, that callback puts a popup banner on the resumed activity and schedules a task. The
 * banner's close button dismisses the popup and reports the hide to the bound events. An answer
 * coded for another channel gives no callback at all.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PushDisplayTaskTest {
    @Test
    public void textBannerShowsOnTheCurrentActivityAndClosesOnItsButton() throws Exception {
        DisplayStart.start();
        Activity activity = DisplayStart.resumedActivity();
        // Moves the simulated clock two seconds ahead before the request is made.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // the window service is asked for under its hidden name ""
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.setSystemService("", activity.getWindowManager());
        // every key of the answer reads as "": style 2 is a text banner of channel 2, the first one
        CollectRequest ad = new CollectRequest(new JSONObject().put("", 2));
        TaskConfig config = new TaskConfig(ChannelType.FIRST, new MessageBuilder().build());
        // The channel config is marked enabled here, while the second test leaves it unset and
        // only checks the channel filter.
        config.enabled = true;

        AdShowCallback show = new PushDisplayTask(config).doRequest(ad);
        DisplayStart.Events events = new DisplayStart.Events();
        // The events object is bound before onSuccess, so it receives what this showing reports,
        // including the hide checked at the end.
        show.bind(events);
        show.onSuccess();
        // The showing is posted to the main looper, and idling runs it before the popup state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopupController2.isShowingIn(activity));
        assertNotNull(PopupController2.scheduledTask);

        // popupRef holds the banner view, and clicking its close button is expected both to
        // dismiss the popup and to set events.hidden.
        PushBannerView banner = (PushBannerView) PopupController2.popupWindow.popupRef.get();
        banner.closeButton.performClick();
        assertFalse(PopupController2.popupWindow.isShowing());
        assertTrue(events.hidden);
    }

    @Test
    public void bannerLoaderLeavesAdsOfOtherChannels() throws Exception {
        DisplayStart.start();
        PushDisplayTask task = new PushDisplayTask(new TaskConfig(ChannelType.FIRST, new MessageBuilder().build()));
        // code 4 names the interstitial channel
        assertNull(task.doRequest(new CollectRequest(new JSONObject().put("", 4))));
    }
}
