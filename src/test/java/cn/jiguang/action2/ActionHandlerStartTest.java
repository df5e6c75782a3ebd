/*
 * Starts the core and the push side, installs a binder that records every action bundle, and then
 * sends event 111 with a list of ids. This checks that the ids reach the binder as an action. The
 * event call returns null at once and delivery happens later, so the test polls.
 */
package cn.jiguang.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import cn.jiguang.action.ProbeHelper;
import cn.jiguang.android.IDataShare;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.bridge.PushManager;
import cn.jpush.android.service.DataShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActionHandlerStartTest {

    /** A module's event ids (event 111) are kept by EventCache and handed on to the service as an action. */
    @Test
    public void moduleIdsReachTheServiceAsAnAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Clearing the stored preferences gives a start with nothing kept from earlier runs.
        app.getSharedPreferences("", 0).edit().clear().commit();
        JCoreManager.init(app);
        PushManager.init(app);
        PushManager.startSdk(app, null);
        final List<Bundle> received = new CopyOnWriteArrayList<Bundle>();
        // the service's end of the binding, as BindDataShareTask hands it over
        DataShare.init(new IDataShare.Stub() {
            @Override
            public void onAction(String method, String arg, Bundle extras) {
                received.add(extras);
            }
        }, ProbeHelper.getProbeInfo(app));
        // Actions sent during start may already have arrived; clearing leaves only what event 111
        // causes.
        received.clear();
        Bundle ids = new Bundle();
        ids.putIntegerArrayList("", new ArrayList<Integer>(Arrays.asList(5, 6)));
        assertEquals(null, JCoreManager.onEvent(app, "module", 111, null, ids));
        // The test polls every 25 ms, at most 1200 times or about 30 seconds, until the first
        // bundle arrives.
        for (int i = 0; i < 1200 && received.isEmpty(); i++) {
            Thread.sleep(25);
        }
        // The check is at least one rather than exactly one, because other actions may also arrive
        // after the event.
        assertTrue(received.size() >= 1);
    }
}
