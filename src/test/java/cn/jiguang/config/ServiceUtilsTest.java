/*
 * Checks that the wake-up task starts an exported service of another installed app, but only once
 * this app has stored an appkey of the right length. The package manager is given two services
 * that answer the same action, one exported and one not. It also gets a class-name lookup for the
 * exported one and an installed package that holds a granted permission named after its own
 * package.
 */
package cn.jiguang.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.reporting.WakeUpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {

    @Test
    public void theWakeUpCommandStartsTheServiceOfAnotherAppThatCarriesTheCore() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ResolveInfo other = service("com.example.other", "com.example.other.PushService", true);
        // This service is not exported, so it must never be the one started.
        ResolveInfo hidden = service("com.example.hidden", "com.example.hidden.PushService", false);
        pm.addResolveInfoForIntent(new Intent().setAction(""), other);
        pm.addResolveInfoForIntent(new Intent().setAction(""), hidden);
        // The class-name lookup lets the task resolve the exported service inside the other
        // package.
        pm.addResolveInfoForIntent(new Intent().setClassName("com.example.other", ""), other);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // the other app holds its own permission, named by its package
        info.requestedPermissions = new String[]{"com.example.other"};
        // The flag marks the single requested permission as granted for the installed package.
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        pm.installPackage(info);

        // without an appkey of the right length this app wakes nothing
        WakeUpTask.start(app);
        // Before an appkey is stored, no service is started.
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        // The stored tag is 24 characters long, which lets the second run go ahead.
        AppIdProvider.storeTag(app, "0123456789abcdef01234567");
        WakeUpTask.start(app);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // Only the exported service of the other app is started.
        assertEquals(new ComponentName("com.example.other", "com.example.other.PushService"), started.getComponent());
        // A second started intent would mean the unexported service or a duplicate was started.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    /**
     * Builds a resolve entry for an enabled service with the given package, class and exported
     * flag.
     */
    private static ResolveInfo service(String pkg, String name, boolean exported) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = pkg;
        resolveInfo.serviceInfo.name = name;
        resolveInfo.serviceInfo.exported = exported;
        resolveInfo.serviceInfo.enabled = true;
        return resolveInfo;
    }
}
