/*
 * Stand-in for the device maker's push service interface (outside code that can't be had):
 * the device's push service as its clients see it.
 */
package remote.push.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPushService extends IInterface {
    void send(PushMessage message, RemoteCallback callback) throws RemoteException;
}
