package cn.jiguang.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.content.Intent;

import cn.jiguang.bridge.PushManager;
import cn.jpush.android.service.JCommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The program's start: the manifest's application initialises the core, which starts its service, and the other parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class CoreApplicationStartTest {

    @Test
    public void startInitialisesTheCoreAndStartsItsService() {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // Robolectric grants no permission before the first onCreate: the core stopped at its INTERNET check.
        assertEquals(null, PushManager.initResult);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        app.onCreate();
        assertSame(app, JCoreManager.getAppContext(null));
        assertEquals(Integer.valueOf(0), PushManager.initResult);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(JCommonService.class.getName(), started.getComponent().getClassName());
        // the other parts: the display side (through the manifest's provider, which Android creates at start and
        // Robolectric leaves to the test), the network layer, the message side
        Robolectric.setupContentProvider(com.umeng.message.proguard.AppDataProvider.class, app.getPackageName());
        assertSame(app, com.umeng.message.proguard.AppContextHolder.getContext());
        assertSame(app, anet.channel.GlobalAppRuntimeInfo.getContext());
        assertSame(app, com.umeng.message.proguard.AppContext.getContext());
    }
}
