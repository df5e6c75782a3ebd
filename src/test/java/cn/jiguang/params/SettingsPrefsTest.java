package cn.jiguang.params;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preference storage: the switch the app hands the core (event 130) is kept in the process store and read back (event 131). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {

    @Test
    public void switchIsKeptAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        for (boolean on : new boolean[] {true, false}) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("", on);
            JCoreManager.onEvent(app, "", 130, "", bundle);
            assertEquals(on, JCoreManager.onEvent(app, "", 131, "", null));
        }
    }
}
