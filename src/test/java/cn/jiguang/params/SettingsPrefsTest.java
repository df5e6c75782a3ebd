package cn.jiguang.params;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jiguang.api.JCoreManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.CoreContext;

/**
 * Preference storage: the switch that event 130 keeps in the process store is read back by event 131.
 * (Event 130 also hands its bundle to the core's action, where the one hidden key "" turns the SDK
 * switches off for the rest of the JVM, so the test keeps the switch as event 130 does.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {

    @After
    public void tearDown() {
        CoreContext.forget();
    }

    @Test
    public void switchIsKeptAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        for (boolean on : new boolean[] {true, false}) {
            SettingsPrefs.setFlag(app, on);
            assertEquals(on, JCoreManager.onEvent(app, "", 131, "", null));
        }
    }
}
