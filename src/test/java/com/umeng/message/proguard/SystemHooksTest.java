/*
 * Covers two startup hooks. The first test clears the static state by reflection, then initialises
 * both context holders. It expects a ProxyReceiver among the registered receivers, and a matching
 * broadcast to turn the interactive flag on. The second test expects the static field bj.b to read
 * 5 after calls with 2 and 3. Once 500 ms of looper time have run, it expects 0.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemHooksTest {
    @Test
    public void startRegistersReceiversAndScreenBroadcastSetsTheFlag() throws Exception {
        // the start's state is static and the tests of a run share it: start afresh
        for (Object[] f : new Object[][]{{AppContext.class, "application", null}, {AppContextHolder.class, "application", null},
                {ScreenState.class, "registered", false}, {BroadcastRegistrar.class, "registered", false}}) {
            // Each row holds a class, a static field name and the value to reset it to.
            // setAccessible allows private fields to be written, and passing null as the target is
            // how Field.set writes a static field.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContext.init(app);
        boolean proxy = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // The |= operator keeps the flag true once any registered receiver is a ProxyReceiver.
            proxy |= w.getBroadcastReceiver() instanceof ProxyReceiver;
        }
        assertTrue(proxy);
        // the action literals are hidden (""): an intent with that action is the screen-on broadcast
        assertFalse(ScreenState.isInteractive());
        app.sendBroadcast(new Intent(""));
        // Broadcasts are delivered through the main looper, so it is idled before the flag is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenState.isInteractive());
    }

    @Test
    public void badgeChangesAddUpForHalfASecond() {
        ShadowBuild.setManufacturer("");
        Application app = RuntimeEnvironment.getApplication();
        bj.b(app, 2);
        bj.b(app, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, bj.b);
        // idleFor moves the looper clock on by 500 ms and runs the tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, bj.b);
    }
}
