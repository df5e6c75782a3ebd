/*
 * Works out how long an in-app popup must wait before it shows, and builds the window parameters
 * it is shown with. Waiting times come from two values read through TimeStore. One is a delay
 * record that saveDelayTime writes as a timestamp plus a delay in milliseconds. The other is a
 * plain timestamp read by getRemainingTime. getCachedParams returns params only after refreshCache
 * has filled the two static caches for that message type, with portrait params under orientation 1
 * and landscape params under 2.
 */
package cn.jpush.android.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.activity.ActivityLifecycleTracker;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.cache2.TimeStore;
import cn.jpush.android.ui.BaseView;
import cn.jpush.android.validate.AndroidUtils;

import java.util.HashMap;

/**
 * Caches popup window parameters per message type and screen orientation,
 * and works out how long a popup has to wait before it may be shown.
 */
public class PopupLayoutCache {

    // message type -> (orientation -> PopupParams)
    private static HashMap portraitCache = new HashMap();
    /**
     * Has the same shape as portraitCache but its entries are keyed by orientation 2. refreshCache
     * clears both caches, so each holds one message type at a time.
     */
    private static HashMap landscapeCache = new HashMap();

    /**
     * Returns the larger of the pending stored delay and the requested delay. A negative default
     * is clamped to 0, and so is a negative elapsed time caused by a clock set back.
     */
    public static long getDisplayDelay(Context context, long defaultDelay, boolean isCentered) {


        long elapsedTime = Math.max(System.currentTimeMillis() - ActivityLifecycleTracker.getLastActivityTime(), 0L);
        defaultDelay = Math.max(defaultDelay, 0L);
        long storedDelay = getStoredDelay(context);
        long requestedDelay;
        if (isCentered) {
            // A centered popup subtracts the time already passed since the last activity: a
            // default of 5000 ms with 2000 ms elapsed gives 3000, and 6000 ms elapsed gives 0.
            requestedDelay = defaultDelay > elapsedTime ? defaultDelay - elapsedTime : 0L;
        } else {
            requestedDelay = defaultDelay;
        }
        // A longer pending stored delay wins, so stored 4000 against requested 3000 gives 4000.
        long remainingDelay = Math.max(storedDelay, requestedDelay);

        Logger.d("", "" + elapsedTime + "" + defaultDelay + "" + storedDelay + "" + requestedDelay + "" + remainingDelay);

        if (remainingDelay > 0) {
            Logger.d("", StringDecoder._se_v1("").intern() + remainingDelay + "" + defaultDelay);
        } else {
            Logger.d("", StringDecoder._se_v1("").intern() + elapsedTime + "" + defaultDelay);
        }

        return remainingDelay;
    }

    /**
     * Parses the record written by saveDelayTime and returns how much of its delay is left. Any
     * missing, short or unparsable record ends in the catch and yields 0.
     */
    private static long getStoredDelay(Context context) {

        String tag = StringDecoder._se_v1("").intern();
        long remainingDelay = 0L;


        try {
            // Stored record holds a timestamp and a delay in milliseconds
            String storedTime = TimeStore.getDelayRecord(context);
            if (!TextUtils.isEmpty(storedTime)) {
                String[] values = storedTime.split(StringDecoder._se_v1("").intern());
                // The countdown starts 3000 ms after the stored timestamp. If the record was saved
                // at t with a 10000 ms delay and now is t+5000, elapsed is 2000 and the remaining
                // delay is 8000.
                long intervalTime = 3000L;
                long timestamp = Long.parseLong(values[0]);
                long delay = Integer.parseInt(values[1]);

                Logger.d(tag, StringDecoder._se_v1("").intern() + timestamp + StringDecoder._se_v1("").intern() + delay);

                long elapsedTime = System.currentTimeMillis() - (timestamp + intervalTime);
                // A read inside the 3000 ms window, or after the clock was set back, gives the
                // full delay and never more.
                if (elapsedTime < 0) {
                    elapsedTime = 0;
                }

                if (elapsedTime < delay) {
                    remainingDelay = delay - elapsedTime;
                }

                Logger.d(tag, StringDecoder._se_v1("").intern() + remainingDelay + StringDecoder._se_v1("").intern() + elapsedTime);
            }
        } catch (Throwable throwable) {
            // a missing or malformed record means no delay
        }
        return remainingDelay;
    }

    /**
     * Returns null when the current orientation is neither portrait (1) nor landscape (2). It also
     * returns null when refreshCache has not cached this message type or left its map empty.
     */
    public static PopupParams getCachedParams(Context context, int messageType) {

        int orientation = context.getResources().getConfiguration().orientation;


        String tag = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        String message = tag + orientation + separator + messageType;

        String logTag = StringDecoder._se_v1("").intern();
        Logger.d(logTag, message);

        // A negative orientation returns early. Orientation 0 also ends in null, because neither
        // cache is read.
        if (orientation < 0) {
            Logger.d(logTag, StringDecoder._se_v1("").intern() + orientation);
            return null;
        }


        HashMap orientationParams = null;
        if (orientation == 2) {
            orientationParams = (HashMap) landscapeCache.get(messageType);
        } else if (orientation == 1) {
            orientationParams = (HashMap) portraitCache.get(messageType);
        }

        Logger.d(logTag, StringDecoder._se_v1("").intern() + orientationParams + separator + messageType);

        if (orientationParams != null && orientationParams.size() != 0) {
            // The inner map is keyed by the same orientation number, so a landscape lookup finds
            // the entry stored under 2.
            return (PopupParams) orientationParams.get(orientation);
        }

        Logger.d(logTag, StringDecoder._se_v1("").intern());
        return null;
    }

    /**
     * Takes the delay in seconds and stores it in milliseconds after the current time, so a delay
     * of 5 is stored as 5000 for getStoredDelay to parse.
     */
    public static void saveDelayTime(Context context, long delay) {
        String timestamp = System.currentTimeMillis() + StringDecoder._se_v1("").intern() + delay * 1000L;
        TimeStore.saveDelayRecord(context, timestamp);
    }

    /**
     * Clearing first drops the params of every other message type. Both orientations are built at
     * once, so a rotation finds its params already cached.
     */
    public static void refreshCache(Context context, PushMessage pushMessage, int messageType) {

        portraitCache.clear();
        landscapeCache.clear();


        PopupParams portraitParams = buildDefaultParams(context, pushMessage, messageType);
        HashMap portraitConfig = new HashMap();
        portraitConfig.put(1, portraitParams);
        portraitCache.put(messageType, portraitConfig);


        PopupParams landscapeParams = buildHeightedParams(context, pushMessage, messageType);
        HashMap landscapeConfig = new HashMap();
        landscapeConfig.put(2, landscapeParams);
        landscapeCache.put(messageType, landscapeConfig);
    }

    /** The parameters of a message kind for the current orientation (2 is landscape). */
    static PopupParams buildParams(Context context, PushMessage pushMessage, int messageType) {
        return context.getResources().getConfiguration().orientation == 2
                ? buildHeightedParams(context, pushMessage, messageType) : buildDefaultParams(context, pushMessage, messageType);
    }

    /**
     * Type 40, or any layout BaseView knows, gets a full-width banner that can be swiped away and
     * that auto-dismisses after displaySeconds. It is capped at 90% of screen width and half the
     * screen height. Any other type gets a window that fills its parent both ways.
     */
    private static PopupParams buildDefaultParams(Context context, PushMessage pushMessage, int messageType) {

        DisplayMetrics metrics = null;
        PopupParams params = null;
        boolean isKnownLayout = BaseView.isKnownLayout(messageType);

        if (40 == messageType || isKnownLayout) {

            metrics = AndroidUtils.getDisplayMetrics3(context);

            // A 1080x1920 display gives caps of 972 wide and 960 high, because the float products
            // are truncated toward zero.
            int width = (int) ((float) metrics.widthPixels * 0.9f);
            int height = (int) ((float) metrics.heightPixels * 0.5f);
            // -2 wraps the content, otherwise a fixed height of 94dp
            int popupHeight = isKnownLayout ? -2 : AndroidUtils.dpToPx(context, 94);

            // width -1 matches the parent; gravity 48 is top, 80 is bottom
            params = new PopupParams().setHorizontalMargin(0.3f).setVerticalMargin(0.3f).setMaxHeight(height).setMaxWidth(width)
                    .setWidth(-1).setHeight(popupHeight).setGravity(pushMessage.inAppMsgShowPos == 0 ? 48 : 80)
                    .setWindowFlags(65824).setMaxHeight(height).setMaxWidth(width).setDismissible(true)
                    .setHorizontalSwipeEnabled(true).setVerticalSwipeEnabled(true).setAutoDismiss(true)
                    .setDisplayDuration(pushMessage.displaySeconds * 1000).setHorizontalSwipeThreshold(500f)
                    .setVerticalSwipeThreshold(500f);
        } else {

            params = new PopupParams().setWidth(-1).setHeight(-1);
        }

        return params;
    }

    /**
     * Builds the same params as buildDefaultParams, except that the window width is the display
     * height in pixels instead of -1.
     */
    private static PopupParams buildHeightedParams(Context context, PushMessage pushMessage, int messageType) {

        PopupParams params = null;
        boolean isKnownLayout = BaseView.isKnownLayout(messageType);

        if (40 == messageType || isKnownLayout) {

            DisplayMetrics metrics = AndroidUtils.getDisplayMetrics3(context);

            int screenHeight = metrics.heightPixels;
            int width = (int) ((float) metrics.widthPixels * 0.9f);
            int height = (int) ((float) metrics.heightPixels * 0.5f);

            int popupHeight = isKnownLayout ? -2 : AndroidUtils.dpToPx(context, 94);
            params = new PopupParams().setHorizontalMargin(0.3f).setVerticalMargin(0.3f).setMaxHeight(height).setMaxWidth(width)
                    .setGravity(pushMessage.inAppMsgShowPos == 0 ? 48 : 80).setWindowFlags(65824).setWidth(screenHeight)
                    .setHeight(popupHeight).setDismissible(true).setHorizontalSwipeEnabled(true)
                    .setVerticalSwipeEnabled(true).setAutoDismiss(true)
                    .setDisplayDuration(pushMessage.displaySeconds * 1000).setHorizontalSwipeThreshold(500.0F)
                    .setVerticalSwipeThreshold(500.0F);
        } else {

            params = new PopupParams().setWidth(-1).setHeight(-1);
        }

        return params;
    }

    /**
     * Returns what is left of delay since the stored timestamp. If the timestamp was stored at t
     * with a delay of 10000 and now is t+4000, the result is 6000. A non-positive timestamp or any
     * failure returns the full delay.
     */
    public static long getRemainingTime(Context context, long delay) {

        String logTag = StringDecoder._se_v1("").intern();
        try {

            long storedTime = TimeStore.getTimestamp(context);
            Logger.d(logTag, StringDecoder._se_v1("").intern() + storedTime);
            if (storedTime <= 0L) {
                return delay;
            }

            long currentTime = System.currentTimeMillis();
            // Math.abs counts a stored time 3000 ms ahead of now as 3000 ms elapsed, so a clock
            // change still lets the delay run out.
            long elapsedTime = Math.abs(currentTime - storedTime);

            Logger.d(logTag, StringDecoder._se_v1("").intern() + currentTime);
            Logger.d(logTag, StringDecoder._se_v1("").intern() + elapsedTime);


            // When elapsed exactly equals delay, the check falls through and the subtraction
            // returns 0.
            if (elapsedTime > delay) {
                Logger.d(logTag, StringDecoder._se_v1("").intern());
                return 0L;
            }
            long remainingTime = delay - elapsedTime;
            Logger.d(logTag, StringDecoder._se_v1("").intern() + remainingTime);
            return remainingTime;
        } catch (Throwable throwable) {
            Logger.d(logTag, StringDecoder._se_v1("").intern() + delay);
            return delay;
        }
    }
}
