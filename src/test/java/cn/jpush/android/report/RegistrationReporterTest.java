/*
 * The test installs a fake device push package and binds a stub PushServiceStub to its component,
 * then calls RegistrationReporter.reportId twice. A five-character id is turned down through the
 * error callback. A 24-character id reaches the stub's send as a PushMessage whose extras hold a
 * JSON string, and PushCore.label then holds that id. The send may not have happened by the time
 * reportId returns, so the test pumps the main looper until the stub records it or five seconds
 * pass.
 */
package cn.jpush.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.core.PushCore;
import cn.jpush.android.message.MessageRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.push.aidl.PushMessage;
import remote.push.aidl.PushServiceStub;
import remote.push.aidl.RemoteCallback;

/** The device push service client: a registration id goes to the device's push service over its binder. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationReporterTest {
    private static final String DEVICE_PUSH = "com.device.push";

    @Test
    public void registrationIdReachesTheDevicePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushCore.permission = DEVICE_PUSH;
        PackageInfo info = new PackageInfo();
        info.packageName = DEVICE_PUSH;
        info.sharedUserId = "";
        ServiceInfo service = new ServiceInfo();
        service.packageName = DEVICE_PUSH;
        service.name = "";
        info.services = new ServiceInfo[] {service};
        // The package is installed with its service listed, so a lookup in Robolectric's package
        // manager finds that service.
        shadowOf(app.getPackageManager()).installPackage(info);

        List<PushMessage> received = new ArrayList<>();
        PushServiceStub devicePush = new PushServiceStub() {
            @Override
            public void send(PushMessage message, RemoteCallback callback) {
                received.add(message);
            }
        };
        // Binding to this component hands back the stub, so the send lands in the received list.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(DEVICE_PUSH, ""), devicePush);

        List<MessageRecord> errors = new ArrayList<>();
        RegistrationReporter.reportId(app, "short", errors::add);
        // "short" has five characters and fails, reported once through the callback.
        assertEquals(1, errors.size());

        RegistrationReporter.reportId(app, "0123456789abcdef01234567", errors::add);
        long end = System.currentTimeMillis() + 5000;
        // The test idles the main looper every 10 ms until a send is recorded or the 5000 ms
        // deadline passes; a timeout shows up as the size assertion failing.
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        // The error count is still one, so the 24-character id raised no error.
        assertEquals(1, errors.size());
        Bundle extras = received.get(0).extras;
        JSONObject sent = new JSONObject(extras.getString(""));
        // Only that the sent JSON has at least one field is checked.
        assertTrue(sent.length() > 0);
        assertEquals("0123456789abcdef01234567", PushCore.label);
    }
}
