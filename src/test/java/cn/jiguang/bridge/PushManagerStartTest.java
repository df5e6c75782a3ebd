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

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jpush.android.service.JCommonService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import testsupport.HiddenPrefs;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushManagerStartTest {

    /** The start's first action: the app side starts and binds the core's service, which runs the action. */
    @Test
    public void startActionRunsInTheBoundService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        HiddenPrefs.reset(app);
        final List<Integer> events = new CopyOnWriteArrayList<Integer>();
        ActionManager.getDispatchActionMap().put("probe", new JDispatchAction() {
            @Override
            public String getSdkVersion(String sdkType) {
                return "";
            }

            @Override
            public void onEvent(Context context, String sdkType, int event, int code, String msg) {
                events.add(event);
                events.add(code);
            }
        });
        JCommonService service = Robolectric.setupService(JCommonService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JCommonService.class), service.onBind(new Intent()));
        try {
            JCoreManager.init(app);
            assertEquals(0, PushManager.init(app));
            PushManager.sendAction(app, "", new Bundle());
            for (int i = 0; i < 200 && events.size() < 4; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(JCommonService.class.getName(), started.getComponent().getClassName());
            // the start's action carries no appkey: registration starts (2001) and ends with 10003
            assertTrue(events.toString(), events.size() >= 4);
            assertEquals(Integer.valueOf(2001), events.get(0));
            assertEquals(Integer.valueOf(10003), events.get(3));
        } finally {
            ActionManager.getDispatchActionMap().remove("probe");
        }
    }
}
