/*
 * Stand-in for the device maker's push service interface (outside code that can't be had):
 * what the device's push service calls with its answer to a message.
 */
package remote.push.aidl;

public abstract class RemoteCallback {
    public abstract void call(PushMessage message);
}
