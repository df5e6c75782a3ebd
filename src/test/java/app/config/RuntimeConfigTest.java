/*
 * Checks that the runtime settings write their flags through to the default shared preferences,
 * and that parsing a JSON array of hosts passes only the valid host names to the HTTP dispatcher.
 */
package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.dispatch.HttpDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest {
    @Test
    public void settingsAreKeptAndHostsHandedToTheDispatcher() {
        GlobalAppRuntimeInfo.setContext(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        RuntimeConfig.setEnabled(true);
        assertTrue(RuntimeConfig.isEnabled());
        // setEnabled writes through to the preferences, so a fresh read of the stored key sees
        // true.
        assertTrue(prefs.getBoolean("", false));
        RuntimeConfig.setSwitchOn(false);
        // A default of true makes the check meaningful: only a stored false can pass it.
        assertFalse(prefs.getBoolean("", true));

        RuntimeConfig.parseHosts("[\"api.example.com\", \"not a host\"]");
        assertTrue(HttpDispatcher.getInstance().getHosts().contains("api.example.com"));
        assertFalse(HttpDispatcher.getInstance().getHosts().contains("not a host"));
        // Input that is not JSON must not throw, so the test passes as long as the call returns.
        RuntimeConfig.parseHosts("not json"); // logged, nothing added
    }
}
