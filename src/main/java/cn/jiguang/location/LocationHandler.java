/*
 * Handles one location attempt on the looper it is given. The 1003 branch starts updates and
 * schedules 1001 thirty seconds later as a deadline, leaving the stop to the listener or that
 * deadline. The 1004 branch and failures stop at once.
 */
package cn.jiguang.location;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import common.util.text.helper.StringHelper;

/** Runs LocationHelper's steps on its own thread: 1003 asks the provider for a fix, 1004 takes the last known one, 1001 ends the wait. */
@SuppressLint({"MissingPermission"})
class LocationHandler extends Handler {
    private final LocationHelper helper;

    LocationHandler(LocationHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1003) {
                // Updates are asked every 2000 ms with no minimum distance and are delivered on
                // this handler's looper, so the listener runs on the same thread as these
                // messages.
                helper.locationManager.requestLocationUpdates(helper.provider, 2000L, 0f, helper.locationListener, getLooper());
                sendEmptyMessageDelayed(1001, 30000L);
            } else if (msg.what == 1004) {
                helper.getLastKnownLocation();
                helper.stop();
            } else if (msg.what == 1001) {
                helper.stop();
            }
        } catch (Throwable th) {
            // Any failure, for instance a SecurityException when location permission is missing,
            // is logged and ends the attempt.
            StringHelper.logFailure("", th, "");
            helper.stop();
        }
    }
}
