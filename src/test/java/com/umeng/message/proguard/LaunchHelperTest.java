/*
 * Runs the click handler on ads of three types and checks, through the shadow application, which
 * intent it starts. A link opens with the link as its data and the new-task flag set. A package
 * launch ends with the link opened when the package is absent. A type without a click-through
 * starts nothing.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchHelperTest {
    @Test
    public void clickOpensTheAdLinkAndFallsBackToItWhenThePackageIsMissing() throws Exception {
        // Resets the shared statics, so this application is the one the handler starts activities
        // from.
        Application app = DisplayStart.start();
        // every key of the ad reads as "": type 1 opens the link "1"
        CollectRequest view = new CollectRequest(new JSONObject().put("", 1));
        LaunchHelper.execute(app, view, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("1"), opened.getData());
        // Starting an activity from an application context rather than an activity requires this
        // flag.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // type 3 launches package "3", which is not installed: the link is opened instead
        CollectRequest launch = new CollectRequest(new JSONObject().put("", 3));
        LaunchHelper.execute(app, launch, null);
        assertEquals(Uri.parse("3"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(launch.time2 > 0);

        // type 5 is no click-through
        LaunchHelper.execute(app, new CollectRequest(new JSONObject().put("", 5)), null);
        // getNextStartedActivity removes each intent it returns, so null here means this call
        // started none.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
