/*
 * Checks the interstitial path of the second channel. The answer names a card image served by a
 * local test server. Its show callback opens an InterstitialDialog that holds the card's view in
 * its frame. The dialog's close button dismisses it and reports the hide to the bound events.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.umeng.message.push.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTaskTest {
    @Test
    public void interstitialDialogShowsTheImageCardAndClosesOnItsButton() throws Exception {
        DisplayStart.start();
        DisplayStart.resumedActivity();
        // DisplayStart serves generated image bytes on a local port, and the finally block stops
        // the server even when an assertion fails.
        HttpServer server = DisplayStart.serve(DisplayStart.image());
        try {
            CollectRequest ad = new CollectRequest(new JSONObject().put("", DisplayStart.url(server, "/card.png")));
            TaskConfig config = new TaskConfig(ChannelType.SECOND, new MessageBuilder().build());
            config.enabled = true;

            AdShowCallback show = new PushTask(config).doRequest(ad);
            DisplayStart.Events events = new DisplayStart.Events();
            show.bind(events);
            show.onSuccess();
            // Runs the posted show on the main looper so that the dialog exists when ShadowDialog
            // is asked for the latest one.
            shadowOf(Looper.getMainLooper()).idle();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
            ViewGroup frame = dialog.findViewById(R.id.um_interstitial_frame);
            // The comparison is by identity: the frame's first child must be the very view of the
            // dialog's card.
            assertTrue(frame.getChildAt(0) == ((InterstitialDialog) dialog).interstitial.card.getView());

            // The close view is looked up by its R id in the dialog, and a click is expected to
            // dismiss the dialog and mark events.hidden.
            dialog.findViewById(R.id.um_interstitial_iv_close).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(events.hidden);
        } finally {
            server.stop(0);
        }
    }
}
