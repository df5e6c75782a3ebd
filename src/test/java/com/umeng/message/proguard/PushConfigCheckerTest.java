/*
 * Checks that the push configuration check fails and posts a toast in two cases. In the first, the
 * manifest meta-data has no app key or secret. In the second, both are present but the app
 * declares none of the services the check looks for next.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushConfigCheckerTest {
    @Test
    public void missingKeysOrServicesFailTheCheckWithAToast() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PushConfigChecker.checkPushConfig(app));
        // The toast is posted to the main looper, so pending tasks must run before ShadowToast can
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());

        // with appkey and secret the check goes on to the declared services, which this app lacks
        ShadowToast.reset();
        // A fresh Bundle replaces any existing meta-data, so only the two keys put below are
        // present for the second check.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("UMENG_APPKEY", "5f0123456789abcdef012345");
        app.getApplicationInfo().metaData.putString("UMENG_MESSAGE_SECRET", "secret");
        assertFalse(PushConfigChecker.checkPushConfig(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
    }
}
