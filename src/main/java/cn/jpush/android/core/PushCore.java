/*
 * Queues push events onto a single background thread and forwards them through a channel that is
 * created on first use. reportEvent first calls initialize, which caches its decision in
 * channelReady. Only a manufacturer match plus a found service yields a ServiceBridge as reporter.
 * Success also records the application context and package name, initializes preferences and, on
 * API 26 and later, creates a notification channel. sendEvent reconnects the channel when it is
 * down, stamps the event JSON with the package name and a connection id, and sends it.
 * getReceiverName separately finds and caches the app's receiver component name.
 */
package cn.jpush.android.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.push.asus.PushMessageReceiver;
import cn.jpush.android.component.ComponentUtil;
import cn.jpush.android.log.LogHelper;
import cn.jpush.android.log.LogWriter;
import cn.jpush.android.prefs.BasePrefs;
import cn.jpush.android.service.PushChannel;
import cn.jpush.android.service.ServiceBridge;
import cn.jpush.android.service.ServiceVerifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class PushCore {

    /**
     * Shared across threads; AtomicLong keeps each increment atomic.
     */
    private static AtomicLong sequence = new AtomicLong(0);

    /**
     * Yields 1, 2, 3 and so on. When the incremented value reaches Long.MAX_VALUE, that value is
     * still returned but the counter resets to 0, so the next call yields 1 again.
     */
    public static long nextSequence() {
        long value = sequence.incrementAndGet();
        if (value == Long.MAX_VALUE) {
            sequence.set(0);
        }
        return value;
    }

    public static Context appContext;
    public static String packageName = null;
    public static boolean enabled = false;


    public static String permission = Hbec65465._se_v1("").intern();
    public static String label;

    /**
     * Assigned only by initialize, and null when its checks fail; every use below checks for null
     * first.
     */
    static PushChannel reporter;
    private static String receiverClass;
    /**
     * Null means no decision has been cached yet; true or false is the remembered outcome of
     * initialize.
     */
    private static Boolean channelReady;

    /**
     * A single worker thread, so queued events are sent one at a time in submission order.
     */
    private static ExecutorService executor =
            Executors.newSingleThreadExecutor();

    /**
     * When initialization fails the event is dropped without any error, and the call never blocks
     * on sending.
     */
    public static void reportEvent(Context context, String pushID, long connectionId,
                                   JSONObject content) {
        if (initialize(context)) {
            executor.execute(new ReportTask(pushID, connectionId, content));
        }
    }

    // Runs on the executor; connects the channel if needed, then sends the event
    static void sendEvent(String pushID, long connectionId, JSONObject content) {
        // The reporter field is read into a local before each null check and call, so both see the
        // same object.
        PushChannel current = reporter;
        boolean connected = current != null ? current.isConnected() : false;
        String tag = Hbec65465._se_v1("").intern();
        if (!connected) {
            LogHelper.verbose(tag, Hbec65465._se_v1("").intern());
            PushChannel channel = reporter;
            if (channel != null) {
                channel.connect();
            }
        }
        // A null payload becomes an empty object so that the package name and id can still be
        // added.
        if (content == null) {
            content = new JSONObject();
        }
        try {
            content.put(Hbec65465._se_v1("").intern(), packageName);
            // Non-positive ids such as 0 or -1 are replaced by nextSequence(); a caller id of 42
            // is kept as is.
            long id = connectionId <= 0 ? nextSequence() : connectionId;
            content.put(Hbec65465._se_v1("").intern(), id);
            String data = content.toString();
            LogHelper.info(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(pushID)
                    .append(Hbec65465._se_v1("").intern()).append(data).toString());
            PushChannel channel = reporter;
            if (channel != null) {
                channel.send(pushID, data);
            }
        } catch (Throwable e) {
            // Any failure while building or sending is only printed, and that event is lost.
            e.printStackTrace();
        }
    }

    public static boolean hasPermission(Context context) {
        return ServiceVerifier.hasService(context, PushCore.permission);
    }

    public static String getReceiverName(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        // A found name is cached; if the lookup finds nothing, receiverClass stays null and the
        // next call searches again.
        if (!TextUtils.isEmpty(receiverClass)) {
            return receiverClass;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Hbec65465._se_v1("").intern());
            intent.setPackage(context.getPackageName());

            ComponentInfo info = ComponentUtil.findComponent(context, context.getPackageName(), PushMessageReceiver.class);
            if (info != null) {
                receiverClass = info.name;
                String text = new StringBuilder(Hbec65465._se_v1("").intern()).append(receiverClass)
                        .append(Hbec65465._se_v1("").intern()).toString();
                LogWriter.writeLog(Hbec65465._se_v1("").intern(), tag, false, Log.INFO, text);
            }

        } catch (Throwable e) {
            LogHelper.error(tag, Hbec65465._se_v1("").intern() + e.getMessage());
        }
        return receiverClass;
    }

    private static boolean initialize(Context context) {

        String tag = Hbec65465._se_v1("").intern();
        // Already initialized?
        if (channelReady != null) {
            return channelReady;
        }

        String Tag = Hbec65465._se_v1("").intern();
        // Returns false without caching, so a later call that passes a context can still
        // initialize.
        if (context == null) {
            LogHelper.warn(Tag, Hbec65465._se_v1("").intern());
            return false;
        }
        boolean manufacturerMatch = ComponentUtil.isManufacturerMatch(context);
        ServiceBridge bridge = null;
        String checkTag = Hbec65465._se_v1("").intern();
        String checkMessage;

        // Both failure branches leave bridge null; only a manufacturer match together with a found
        // service creates one.
        if (!manufacturerMatch) {
            checkMessage = Hbec65465._se_v1("").intern();
            LogHelper.errorIfEnabled(checkTag, checkMessage);

        } else if (ServiceVerifier.hasService(context, permission)) {
            bridge = new ServiceBridge();
        } else {
            checkMessage = Hbec65465._se_v1("").intern();
            LogHelper.errorIfEnabled(checkTag, checkMessage);

        }
        reporter = bridge;
        // The failure is cached, so later calls return false at once without running the checks
        // again.
        if (bridge == null) {
            LogHelper.warn(Tag, Hbec65465._se_v1("").intern());
            channelReady = false;
            return false;
        }

        // Will use application context in JPush.
        appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();

        BasePrefs.init(context);
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern());
            // Notification channels exist only from API 26; the channel is created with id tag
            // only if it is absent.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                if (null == notificationManager.getNotificationChannel(tag)) {
                    LogHelper.debug(Tag, Hbec65465._se_v1("").intern());
                    notificationManager.createNotificationChannel(new NotificationChannel(tag,
                            Hbec65465._se_v1("").intern(), NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        } catch (Throwable e) {
            // A failure here is logged but does not stop initialization from being marked
            // successful below.
            LogHelper.error(Tag, Hbec65465._se_v1("").intern() + e.getMessage());
        }
        channelReady = true;
        return true;
    }
}
