/*
 * Stand-in for the device maker's push service interface (outside code that can't be had):
 * the binder side that a device's push service extends. This stand-in works in-process only:
 * asInterface hands back the service behind a local binder and nothing for a remote one.
 */
package remote.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class PushServiceStub extends Binder implements IPushService {
    static final String DESCRIPTOR = "remote.push.aidl.IPushService";

    protected PushServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IPushService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IPushService ? (IPushService) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
