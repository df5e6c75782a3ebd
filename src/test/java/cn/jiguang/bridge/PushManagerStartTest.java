/*
 * Checks the start path between the app side and the core's service. A probe JDispatchAction
 * registered in ActionManager's dispatch map records each event as an event:code string, and it is
 * removed in finally blocks so later tests don't see it. The first test binds JCommonService to a
 * real DataShare, starts the core afresh and sends an action, expecting the service to start and
 * the registration events to follow. The second test calls the service side directly without the
 * INTERNET permission and expects init's refusal code, with the stored init result left unset
 * until the permission is granted.
 */
package cn.jiguang.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jpush.android.service.DataShare;
import cn.jpush.android.service.JCommonService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushManagerStartTest {

    /** The start's first action: the app side starts and binds the core's service, which runs the action. */
    @Test
    public void startActionRunsInTheBoundService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Empty stored preferences mean nothing is kept from earlier runs.
        app.getSharedPreferences("", 0).edit().clear().commit();
        final List<String> events = new CopyOnWriteArrayList<String>();
        // The dispatch map is static and shared, so the probe entry is removed in the finally
        // block.
        ActionManager.getDispatchActionMap().put("probe", new JDispatchAction() {
            @Override
            public String getSdkVersion(String sdkType) {
                return "";
            }

            @Override
            public void onEvent(Context context, String sdkType, int event, int code, String msg) {
                // Events are stored as event:code strings so the assertions can look for pairs
                // such as 2001:1.
                events.add(event + ":" + code);
            }
        });
        // the binder that JCommonService.onBind hands out
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JCommonService.class), new DataShare(app));
        try {
            // other tests in this JVM may have started the core already: this one starts it afresh
            PushManager.initialized = null;
            // Resetting the binding flag and the binder lets the next init bind again instead of
            // finding an existing binding.
            ReflectionHelpers.setStaticField(DataShare.class, "binding", false);
            DataShare.init(null, "");
            JCoreManager.init(app);
            // Zero is init's success result.
            assertEquals(0, PushManager.init(app));
            PushManager.sendAction(app, "", new Bundle());
            // The main looper is idled each round so posted start and bind work runs, for at most
            // 1200 rounds of 25 ms.
            for (int i = 0; i < 1200 && !events.contains("0:10003"); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // The service was started as well as bound, and the started intent names
            // JCommonService.
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(JCommonService.class.getName(), started.getComponent().getClassName());
            // the start's action carries no appkey: registration starts (2001) and ends with 10003
            assertTrue(events.toString(), events.contains("2001:1") && events.contains("0:10003"));
        } finally {
            ActionManager.getDispatchActionMap().remove("probe");
        }
    }

    /** An action that reaches the service before the app may use the network is answered with init's code (2002). */
    @Test
    public void serviceAnswersWithInitsCodeWithoutInternetPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new CopyOnWriteArrayList<String>();
        ActionManager.getDispatchActionMap().put("probe", new JDispatchAction() {
            @Override
            public String getSdkVersion(String sdkType) {
                return "";
            }

            @Override
            public void onEvent(Context context, String sdkType, int event, int code, String msg) {
                events.add(event + ":" + code);
            }
        });
        try {
            // Clearing the stored result keeps an earlier test's success from answering this
            // action.
            PushManager.initResult = null;
            // The service side is called directly, with no binding, in the way a remote action
            // would arrive.
            new DataShare(app).onAction("action", null, new Bundle());
            for (int i = 0; i < 1200 && !events.contains("2002:1005"); i++) {
                Thread.sleep(25);
            }
            // The loop above waits for the literal pair 2002:1005, and the assertion checks the
            // pair through the constant.
            assertTrue(events.toString(), events.contains("2002:" + AppIdProvider.ERROR_NO_PERMISSION));
            // The refusal is not stored, so a later init can still succeed.
            assertEquals(null, PushManager.initResult);
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
            // Once the permission is granted, init succeeds with 0.
            assertEquals(0, PushManager.init(app));
        } finally {
            ActionManager.getDispatchActionMap().remove("probe");
        }
    }
}
