package cn.jpush.android.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.jiguang.internal.ActionManager;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.ui.PushActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The action entry as the core knows it: a clicked notification opens PushActivity, which hands it to the entry. */
@RunWith(RobolectricTestRunner.class)
public class PushActionHandlerTest {
    static final List<NotificationMessage> opened = new ArrayList<>();

    public static class AppReceiver extends JPushMessageReceiver {
        @Override
        public void onNotifyMessageOpened(Context context, NotificationMessage message) {
            opened.add(message);
        }
    }

    @Before
    @After
    public void forgetEntryAndReceiver() throws Exception {
        ActionManager.getDispatchActionMap().remove(JPushConstants.SDK_TYPE);
        // JPushConstants keeps the app's receiver once found; another test's receiver may be kept
        for (String name : new String[] {"messageReceiverClass", "messageReceiver"}) {
            Field field = JPushConstants.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void clickedNotificationReachesTheAppThroughTheEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = AppReceiver.class.getName();
        receiver.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        // as JPushInterface.init joins the entry to the core (without starting the core's connection)
        ActionManager.getDispatchActionMap().put(JPushConstants.SDK_TYPE, new PushActionHandler());
        opened.clear();

        // the message as the click check reads it (every key is the hidden ""): an unsigned message, flag 1
        JSONObject unsigned = new JSONObject().put("", 1);
        Intent click = new Intent("").setClass(app, PushActivity.class)
                .putExtra("", new JSONObject().put("", unsigned.toString()).toString());
        Robolectric.buildActivity(PushActivity.class, click).create();

        assertEquals(1, opened.size());
    }
}
