/*
 * Checks the action policy when no config is kept: codes such as 2001 and 1009 pass and others do
 * not. A code forced on through ServiceFilter passes before any rule. Once a restricted rule for
 * 1200 is added, that code waits, while 1800 passes and 1300 does not.
 */
package cn.jiguang.capability;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jiguang.config3.ConfigEntry;
import cn.jiguang.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionPolicyTest {

    @Test
    public void withoutAConfigOnlyReportCodesPassAndAConfigGatesTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("", 0).edit().clear().commit();
        AppContextHolder.getContext(app);
        ActionPolicy policy = ActionPolicy.getInstance();
        policy.reset();
        assertTrue(policy.isAllowed(2001));
        assertFalse(policy.isAllowed(2004));
        assertTrue(policy.isAllowed(1009));
        assertFalse(policy.isAllowed(1101));
        // a module that forces a code on lets it through before any rule
        ServiceFilter.update(new ArrayList(), new ArrayList(Collections.singletonList(1101)));
        assertTrue(policy.isAllowed(1101));

        ConfigEntry rule = new ConfigEntry();
        rule.setCode(1200);
        rule.setRestricted(true);
        rule.setDuration(60);
        policy.putEntry(rule);
        assertTrue(policy.isAllowed(1800));
        assertFalse(policy.isAllowed(1300));
        // no session has started yet: a restricted action code waits
        assertFalse(policy.isAllowed(1200));
        // reset and the removal from pendingIds undo this test's changes to shared state, so later
        // tests see the default policy.
        policy.reset();
        ServiceFilter.pendingIds.remove(Integer.valueOf(1101));
    }
}
