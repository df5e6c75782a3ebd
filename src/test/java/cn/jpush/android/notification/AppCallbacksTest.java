/*
 * Before each test, a JPushMessageReceiver subclass is declared in Robolectric's package manager.
 * Two push-side entry points are then driven, and what reaches the receiver is checked through the
 * static calls list. A notification action dispatch arrives as an Intent at onMultiActionClicked.
 * A custom message arrives at onMessage with the same text.
 */
package cn.jpush.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.IntentHelper;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Callbacks to the app: events of the push side reach the JPushMessageReceiver that the app declares. */
@RunWith(RobolectricTestRunner.class)
public class AppCallbacksTest {
    /**
     * The receiver is registered by class name and instantiated by the code under test, so it
     * reports through this static list. declareReceiver clears it before each test.
     */
    static final List<Object> calls = new ArrayList<>();

    public static class AppReceiver extends JPushMessageReceiver {
        @Override
        public void onMultiActionClicked(Context context, Intent intent) {
            calls.add(intent);
        }

        @Override
        public void onMessage(Context context, CustomMessage message) {
            calls.add(message);
        }
    }

    private Application app;

    @Before
    public void declareReceiver() {
        calls.clear();
        app = RuntimeEnvironment.getApplication();
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = AppReceiver.class.getName();
        receiver.packageName = app.getPackageName();
        // Registering under the app's own package lets the lookup of the app's declared receiver
        // find AppReceiver.
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
    }

    @Test
    public void buttonClickOnANotificationReachesTheApp() {
        PushMessage message = new PushMessage();
        message.msgId = "42";

        PushNotificationHelper.dispatchAction(app, "", message, null);

        assertEquals(1, calls.size());
        // The forwarded Intent carries the message as its toJson string in a string extra.
        assertEquals(message.toJson(), ((Intent) calls.get(0)).getStringExtra(""));
    }

    @Test
    public void customMessageReachesTheApp() {
        CustomMessage message = new CustomMessage();
        message.message = "hello";

        IntentHelper.sendCustomMessage(app, message);

        assertEquals(1, calls.size());
        // Only the message field is compared, so whether the same object or a copy arrives is left
        // open.
        assertEquals("hello", ((CustomMessage) calls.get(0)).message);
    }
}
