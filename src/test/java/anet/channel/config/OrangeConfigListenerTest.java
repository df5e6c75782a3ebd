package anet.channel.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import anet.channel.GlobalAppRuntimeInfo;

import app.config.RuntimeConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrangeConfigListenerTest {
    @Test
    public void anUpdateOfTheWatchedNamespaceAppliesTheRemoteValues() throws Exception {
        // the probe for the config SDK names a hidden class (""), so the test marks it present
        Field available = OrangeConfigListener.class.getDeclaredField("orangeAvailable");
        available.setAccessible(true);
        available.set(null, true);
        GlobalAppRuntimeInfo.setContext(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        RuntimeConfig.setSwitchOn(true);
        assertTrue(prefs.getBoolean("", false));

        OrangeConfigListener listener = new OrangeConfigListener();
        RuntimeConfig.setSubscription(listener);
        // the config client holds no value, so the switch gets the listener's default, off
        listener.onConfigUpdate("");
        assertFalse(prefs.getBoolean("", true));
    }
}
