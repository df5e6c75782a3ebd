/*
 * Chooses between two registerReceiver overloads by SDK level, passing the caller's filter,
 * permission and handler to both.
 */
package cn.jpush.android.validate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

/** Registers a receiver for the app's own broadcasts on every Android version. */
public class ReceiverRegistrar {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                        String permission, Handler handler) {
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // don't reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, permission, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 33 no export flag is passed.
            context.registerReceiver(receiver, filter, permission, handler);
        }
    }
}
