package cn.jpush.android.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.cache2.MessageCache;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.tagalias.TagAliasHelperTest.CoreRecorder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message dispatch: an in-app message goes to MessageActionManager, into the message cache and on to the app, once. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    static final List<Intent> forwarded = new ArrayList<>();

    public static class AppReceiver extends JPushMessageReceiver {
        @Override
        public void onMultiActionClicked(Context context, Intent intent) {
            forwarded.add(intent);
        }
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void forget() throws Exception {
        set(JCoreManager.class, "coreAction", null);
        set(JPushConstants.class, "messageReceiverClass", null);
        set(JPushConstants.class, "messageReceiver", null);
    }

    @Test
    public void inAppMessageIsCachedAndForwardedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        forget();
        CoreRecorder core = new CoreRecorder();
        set(JCoreManager.class, "coreAction", core);
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = AppReceiver.class.getName();
        receiver.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        MessageCache.getInstance().init(app);
        forwarded.clear();

        // a message with in-app extras (every key is the hidden ""), as a vendor channel or the server hands it on
        String body = "{\"\":{\"\":\"x\"}}";
        MessageDispatcher.dispatchMessage(app, 2, body, app.getPackageName(), "key", 9001L, (byte) 0);
        MessageDispatcher.dispatchMessage(app, 2, body, app.getPackageName(), "key", 9001L, (byte) 0);

        assertEquals(1, forwarded.size());
        // its display time reads as already over, so the cache drops it and reports that (core event 14)
        assertEquals(0, MessageCache.getInstance().size());
        assertEquals(Integer.valueOf(14), core.events.get(core.events.size() - 1));
    }
}
