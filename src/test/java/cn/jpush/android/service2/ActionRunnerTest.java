package cn.jpush.android.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.tagalias.TagAliasHelperTest.CoreRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Local notifications: the API side hands a local notification to the push service through the core's service action.
 * (Past that step the job stops on hidden strings: see the report - the bundle key, the action name and the table's SQL are "".)
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRunnerTest {
    static class BundleRecorder extends CoreRecorder {
        Bundle bundle;

        @Override
        public Object onEvent(Context context, String tag, int eventId, String action, Bundle bundle, Object... params) {
            this.bundle = bundle;
            return super.onEvent(context, tag, eventId, action, bundle, params);
        }
    }

    @After
    public void forgetCore() {
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", null);
    }

    @Test
    public void localNotificationGoesToThePushServiceAction() {
        BundleRecorder core = new BundleRecorder();
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", core);
        JPushLocalNotification notification = new JPushLocalNotification();
        notification.setNotificationId(5);

        ActionRunner.runActionWithNotification(RuntimeEnvironment.getApplication(), notification);

        assertEquals(Integer.valueOf(3), core.events.get(0));
        assertSame(notification, core.bundle.getSerializable(""));
    }
}
