/*
 * CoreRecorder is installed by reflection as JCoreManager's static coreAction. The test then
 * builds get-alias query parameters, sends them, and checks that the last event passed to the core
 * has id 10. Other push-side tests install or subclass CoreRecorder to see which core events their
 * code fires.
 */
package cn.jpush.android.tagalias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JCoreHelperAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagAliasHelperTest {

    // Records the events the push module hands to the core (the push side's other tests use it too).
    public static class CoreRecorder extends JCoreHelperAction {
        /**
         * Event ids are kept in call order, so tests can read the last one or count a given id.
         */
        public final List<Integer> events = new ArrayList<>();

        /**
         * The recorder only notes the id and returns null, so callers get no result back from the
         * core.
         */
        @Override
        public Object onEvent(Context context, String tag, int eventId, String action, Bundle bundle, Object... params) {
            events.add(eventId);
            return null;
        }

        @Override
        public Bundle directHandle(Context context, String directHandle, String action, Bundle bundle) {
            // Direct calls get null, and nothing beyond that is done.
            return null;
        }

        @Override
        public Object onCommonMethod(Context context, String action, Object extra) {
            // Common-method calls also get null.
            return null;
        }
    }

    @Test
    public void aliasQueryGoesToCoreSendEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CoreRecorder core = new CoreRecorder();
        Field field = JCoreManager.class.getDeclaredField("coreAction");
        field.setAccessible(true);
        field.set(null, core);

        // handleBundleAction's alias branch for a get-alias query (its bundle keys are hidden strings, so the steps are called directly).
        String params = TagAliasHelper.buildAliasParams(context, null, 7L, 3);
        // Arguments are no alias, sequence 7 and action 3; the same 7 is then passed to
        // sendStringRequest.
        assertNotNull(params);
        TagAliasHelper.sendStringRequest(context, 2, 7L, params);

        assertEquals(Integer.valueOf(10), core.events.get(core.events.size() - 1));
        // This clears the static field so later tests do not find this recorder installed.
        field.set(null, null);
    }
}
