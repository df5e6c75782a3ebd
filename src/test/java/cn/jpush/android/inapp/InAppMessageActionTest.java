package cn.jpush.android.inapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JCoreHelperAction;
import cn.jpush.android.activity.ActivityLifecycleTracker;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.tagalias.TagAliasHelperTest.CoreRecorder;

import java.lang.reflect.Field;

import testsupport.HiddenPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app popup chain: a web message is laid out, scheduled, and its page put on the activity in front. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageActionTest {

    private static void setCore(JCoreHelperAction core) throws Exception {
        Field field = JCoreManager.class.getDeclaredField("coreAction");
        field.setAccessible(true);
        field.set(null, core);
    }

    @After
    public void takeDown() throws Exception {
        InAppMessageAction.getInstance().onFinish(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        JPushConstants.isForeGround = -1;
        setCore(null);
    }

    private Activity activity;

    /** Dispatches a web message and runs its show step; true when a web page stands on the activity's content. */
    private boolean showWebMessage() throws Exception {
        setCore(new CoreRecorder()); // the chain's reports and actions stop at the core: no core work runs on after the test
        Application app = RuntimeEnvironment.getApplication();
        HiddenPrefs.reset(app);
        JPushConstants.getAppContext(app);
        JPushConstants.isForeGround = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityLifecycleTracker().setCurrentActivity(activity);

        PushMessage message = new PushMessage();
        message.msgId = "301";
        message.msgKind = 11;
        message.platformType = 2;
        message.routeUrl = "about:blank";
        InAppMessageAction.getInstance().dispatch(app, message);
        // the show step (1002) as DispatchHandler runs it; the handler's own copy of the message travels as JSON
        // under hidden keys, which keeps one value of it only
        InAppMessageAction.getInstance().processMessage(app, message);
        return pageShown();
    }

    private boolean pageShown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean shown = false;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown |= content.getChildAt(i) instanceof WebView;
        }
        return shown;
    }

    @Test
    public void webMessageIsShownOnTheCurrentActivity() throws Exception {
        assertTrue(showWebMessage());
        assertTrue(InAppMessageAction.getInstance().isBusy());
    }

    @Test
    public void popupGoesWithItsActivity() throws Exception {
        assertTrue(showWebMessage());
        new ActivityLifecycleTracker().onActivityStopped(activity);
        assertFalse(pageShown());
        assertFalse(InAppMessageAction.getInstance().isBusy());
    }
}
