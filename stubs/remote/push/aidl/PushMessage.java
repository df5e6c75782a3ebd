/*
 * Stand-in for the device maker's push service interface (outside code that can't be had):
 * the message that goes to and comes back from the device's push service.
 */
package remote.push.aidl;

import android.os.Bundle;

public class PushMessage {
    public final String action;
    public final Bundle extras;

    public PushMessage(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "PushMessage{" + action + ", " + extras + "}";
    }
}
