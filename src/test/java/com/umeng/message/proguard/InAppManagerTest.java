/*
 * Takes the in-app path through three steps. A config pushed through CcgAgent reaches the in-app
 * manager and the message prefs. A message added to the queue is found by id and is gone after
 * dismiss. Finally, the popup controller reports failure to its callback when it cannot show on a
 * fresh activity.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.umeng.ccg.CcgAgent;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {
    @Test
    public void gatewayConfigIsAppliedAndQueuedMessageGoesToThePopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the start registers the config listeners; the config's keys are hidden ("") like the code's
        CommonUtils.c();
        // The single item sits in an array three objects below the root.
        JSONObject item = new JSONObject().put("", 1);
        JSONObject root = new JSONObject().put("", new JSONObject().put("", new JSONObject().put("", new org.json.JSONArray().put(item))));
        CcgAgent.onConfigReceived(app, root);
        InAppConfig config = InAppManager.getInstance().getConfig();
        MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(app);
        // The prefs are written after onConfigReceived returns, so the loop waits up to 100 × 20
        // ms for a non-zero interval.
        for (int i = 0; i < 100 && prefs.getInAppInterval() == 0; i++) {
            Thread.sleep(20);
        }
        assertFalse(config.isNotLoaded());
        assertEquals(1, prefs.getInAppFrequency());
        assertEquals(60_000L, prefs.getInAppInterval());

        MessageEntry entry = new MessageEntry(new UMessage(new JSONObject("{\"msg_id\":\"in1\",\"body\":{\"title\":\"t\",\"text\":\"c\"}}")));
        InAppManager manager = (InAppManager) InAppManager.getInstance();
        manager.addMessage(entry);
        // assertSame proves the queue holds the very object added, not a copy built from it.
        assertSame(entry, manager.queue.findMessage("in1"));
        manager.dismissMessage("in1");
        assertNull(manager.queue.findMessage("in1"));

        // the window service's name is hidden too, so the popup reports that it could not show
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> shown = new AtomicReference<>();
        PopupController.show(activity, entry, new Callback() {
            @Override
            public void onResult(MessageEntry message, boolean success) {
                shown.set(success);
            }
        });
        // Runs the work queued on the paused main looper, so the callback has fired before the
        // asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown.get());
        // The value is non-null, so the callback ran; false is the failure result.
        assertFalse(shown.get());
        PopupController.dismiss(activity);
    }
}
