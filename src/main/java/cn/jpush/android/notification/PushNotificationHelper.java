/*
 * Builds, posts, cancels and reports push notifications, and passes notification events on to the
 * app's message receiver. postNotification is the main path: it resolves icons through
 * loadLargeIconResult and loadIconResult, then asks the receiver for a Notification, then a
 * reflectively created builder, then createNotification. It attaches click and delete
 * PendingIntents aimed at JNotifyActivity, PushActivity or PopWinActivity, updates the launcher
 * badge, posts the notification and queues its id so processCancelQueue can trim older ones.
 * dispatchActionWithText and sendNotifyEvent deliver events either to a registered
 * JPushMessageReceiver instance or as explicit intents to the configured receiver class. Two
 * static caches are shared across calls: romVersion, read lazily by setBadgeNumber, and
 * notificationEnabled, the last permission state seen by notifySettingsCheck.
 */
package cn.jpush.android.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jpush.android.validate.AesRsaCrypto;
import cn.jpush.android.validate.FileUtils;
import cn.jpush.android.validate.PushUtils;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.PushNotificationBuilder;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.handler.MessageDismissHandler;
import cn.jpush.android.helper.IntentHelper;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.network.HttpFetcher;
import cn.jpush.android.service.JNotifyActivity;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.stats.ApiStats;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.Adler32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the two static caches below, so every method is static and can be called
 * from any component that has a Context.
 */
public class PushNotificationHelper {
    /**
     * Cached on the first setBadgeNumber call and never refreshed; 7 is stored when the lookup
     * cannot be parsed as an integer.
     */
    private static Integer romVersion;
    /**
     * Null until notifySettingsCheck runs for the first time, so that first call always notifies
     * the receiver; afterwards it holds the last reported enabled state.
     */
    private static Boolean notificationEnabled;

    /**
     * Maps a show mode to Notification flag bits: 0 and unknown modes give 1 (FLAG_SHOW_LIGHTS), 1
     * gives 16 (FLAG_AUTO_CANCEL), 2 gives 32 (FLAG_NO_CLEAR). postNotification ORs 1 into the
     * result, so mode 1 ends up as 17.
     */
    private static int toFlags(int showMode) {
        switch (showMode) {
            case 0:
                return 1;
            case 1:
                return 16;
            case 2:
                return 32;
            default:
                return 1;
        }
    }

    /**
     * A non-empty sourceUrl takes precedence over msgId as the key, so messages that share a
     * sourceUrl get the same id and replace each other in the notification shade.
     */
    public static int getNotificationId(PushMessage pushMessage) {
        String notificationKey = TextUtils.isEmpty(pushMessage.sourceUrl)
                ? pushMessage.msgId : pushMessage.sourceUrl;
        return parseNotificationId(notificationKey, 0);
    }

    /**
     * A numeric string is used as the id directly, so "12345" gives 12345. Any other text goes
     * through Adler32; "abc" gives 0x024D0127, which is 38600999. An empty or null value returns
     * 0.
     */
    public static int parseNotificationId(String value, int defaultId) {
        String TAG = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(value)) {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
            return 0;
        }
        try {
            // Integer.valueOf throws NumberFormatException on non-numeric or out-of-range text,
            // which sends control to the hashing branch below.
            return Integer.valueOf(value);
        } catch (Exception e) {
            Logger.w(TAG, Hbec65465._se_v1("").intern());
            // non-numeric keys are hashed into a positive id
            Adler32 checksum = new Adler32();
            checksum.update(value.getBytes());
            // Adler32 yields an unsigned 32-bit value held in a long, so the cast to int is
            // negative whenever the top bit is set; Math.abs then folds it back to a positive id.
            int hash = (int) checksum.getValue();
            return hash < 0 ? Math.abs(hash) : hash;
        }
    }

    /**
     * Turns a build failure into a null return after logging it. Callers must null-check the
     * result; postNotification does not, so a null here surfaces there as an exception inside its
     * outer catch.
     */
    private static Notification buildNotification(Notification.Builder builder) {
        try {
            return builder.build();
        } catch (Throwable e) {
            StringBuilder logMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
            StringHelper.logError(e, logMsg, Hbec65465._se_v1("").intern());
            return null;
        }
    }

    /**
     * Assembles the SDK's default notification. It prepares the channel first, then applies text,
     * color, icons, channel, priority, defaults and sound, and then one of three optional styles
     * selected by notificationStyle. Only the first style whose fields are present is applied,
     * because each check tests a different style number.
     */
    private static Notification createNotification(Context context, PushMessage pushMessage, IconResult smallIconResult, IconResult largeIconResult) {
        ChannelConfig channelConfig = new ChannelConfig(
                pushMessage.notificationChannelId, "",
                pushMessage.priority, pushMessage.notificationAlertType,
                pushMessage.clickAction, pushMessage.importance);

        // The channel is prepared before the builder is configured, so that applyBuilderConfig can
        // attach the channel id when channelConfig.channelReady is set.
        NotificationChannels.prepareChannel(context, channelConfig);

        int sdkVersion = Build.VERSION.SDK_INT;
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(pushMessage.notificationTitle)
                .setContentText(pushMessage.notificationContent)
                .setTicker(pushMessage.notificationContent);

        if (sdkVersion >= 21) {
            if (!TextUtils.isEmpty(pushMessage.subTitle)) {
                // subTitle is read as a color string here. Color.parseColor throws
                // IllegalArgumentException on text it cannot parse, and nothing in this method
                // catches that.
                builder.setColor(Color.parseColor(pushMessage.subTitle));
            }
        }
        // The icons are resolved against the application context rather than the passed context,
        // because resource ids come from the application's own package.
        setNotificationIcons(JPushConstants.mApplicationContext, builder, smallIconResult, largeIconResult);

        if (sdkVersion >= 17) {
            builder.setShowWhen(true);
        }

        applyBuilderConfig(context, builder, channelConfig);

        // A disabled or missing channel does not stop the notification from being built; it only
        // reports code 1037 for this message.
        if (!isChannelEnabled(context, channelConfig.channelId)) {
            ReportHelper.report(pushMessage.msgId, 1037L, context);
        }

        if (pushMessage.notificationStyle == 1 && !TextUtils.isEmpty(pushMessage.bigText)) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(pushMessage.bigText);
            builder.setStyle(bigTextStyle);
        }
        String TAG = Hbec65465._se_v1("").intern();
        if (pushMessage.notificationStyle == 2 && !TextUtils.isEmpty(pushMessage.inboxText)) {
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
            try {
                // The TreeMap orders lines by key as strings, not numbers. For
                // {"1":"a","2":"b","10":"c"} the lines come out as a, c, b.
                TreeMap<String, String> sortedLines = new TreeMap<>();
                JSONObject jsonObj = new JSONObject(pushMessage.inboxText);
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObj.optString(key);
                    sortedLines.put(key, value);
                }
                for (String line : sortedLines.values()) {
                    inboxStyle.addLine(line);
                }
                // The summary embeds the number of JSON keys, which is the count of inbox lines
                // added above.
                String summary = Hbec65465._se_v1("").intern() + jsonObj.length() + Hbec65465._se_v1("").intern();
                inboxStyle.setSummaryText(summary);
            } catch (Throwable e) {
                Logger.ee(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
            }
            builder.setStyle(inboxStyle);
        }

        if (pushMessage.notificationStyle == 3 && !TextUtils.isEmpty(pushMessage.bigPicPath)) {
            Logger.i(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(pushMessage.bigPicPath).toString());
            try {
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                // decodeFile returns null for an unreadable path. A large image can raise
                // OutOfMemoryError, which is caught separately so the notification is still built
                // without the big picture.
                Bitmap bigPic = BitmapFactory.decodeFile(pushMessage.bigPicPath);
                bigPictureStyle.bigPicture(bigPic);
                builder.setStyle(bigPictureStyle);
            } catch (OutOfMemoryError e) {
                Logger.ww(TAG, new StringBuilder().append(Hbec65465._se_v1("").intern()).append(e).toString());
            } catch (Throwable e) {
                Logger.ww(TAG, new StringBuilder().append(Hbec65465._se_v1("").intern()).append(e).toString());
            }
        }

        // setCategory exists only from API 21, hence the version guard.
        if (!TextUtils.isEmpty(pushMessage.category) && Build.VERSION.SDK_INT >= 21) {
            builder.setCategory(pushMessage.category);
        }
        return buildNotification(builder);
    }
    /**
     * Intent for the rich-push PushActivity that carries the whole message as JSON. When the app
     * is not in the background, flag 32768 (FLAG_ACTIVITY_CLEAR_TASK) is added.
     */
    public static Intent getPushActivityIntent(Context context, String action, PushMessage pushMessage) {
        Intent activityIntent = new Intent(action);
        activityIntent.setClass(context, PushActivity.class);
        if (pushMessage != null) {
            String jsonStr = pushMessage.toJson();
            activityIntent.putExtra(Hbec65465._se_v1("").intern(), jsonStr);
        }
        if (!PushUtils.isBackground(context)) {
            activityIntent.addFlags(32768);
        }
        return activityIntent;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static Icon loadIconFile(String iconPath) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (new File(iconPath).exists()) {
                return Icon.createWithFilePath(iconPath);
            } else {
                Logger.w(TAG, Hbec65465._se_v1("").intern() + iconPath);
            }
        } catch (Throwable e) {
            StringHelper.logFailure(Hbec65465._se_v1("").intern(), e, TAG);
        }
        return null;
    }

    /**
     * Looks the name up as a resource of this package and, only when the id is non-zero, builds a
     * Uri by joining a fixed prefix, the package name, a separator and the name itself. It returns
     * null for an empty name, an unknown resource or any error.
     */
    public static Uri getResourceUri(Context context, String soundName) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(soundName)) {
                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier(
                        soundName, Hbec65465._se_v1("").intern(), context.getPackageName()
                );

                if (resourceId != 0) {
                    Uri resourceUri = Uri.parse(
                            Hbec65465._se_v1("").intern() +
                                    context.getPackageName() +
                                    Hbec65465._se_v1("").intern() +
                                    soundName
                    );

                    Logger.d(TAG, Hbec65465._se_v1("").intern() + resourceUri);
                    return resourceUri;
                } else {
                    Logger.d(TAG, Hbec65465._se_v1("").intern() + soundName);
                }
            }
        } catch (Throwable e) {
            StringHelper.logFailure(Hbec65465._se_v1("").intern(), e, TAG);
        }
        return null;
    }
    /**
     * Loads a class by name and calls its static factory method with the context and message. Any
     * failure, including a missing class or a wrong return type, yields null, so postNotification
     * falls through to the SDK's own builder.
     */
    private static PushNotificationBuilder createCustomBuilder(Context context, NotificationMessage message) {
        PushNotificationBuilder notificationBuilder = null;
        try {
            Class<?> builderClass = Class.forName(Hbec65465._se_v1("").intern());
            Method method = builderClass.getDeclaredMethod(Hbec65465._se_v1("").intern(),
                     Context.class,
                    NotificationMessage.class);

            // Passing the Class object as the receiver has no effect for a static method, because
            // Method.invoke ignores the target for static methods.
            Object result = method.invoke(builderClass, context, message);
            notificationBuilder = (PushNotificationBuilder) result;
        } catch (Throwable ignored) {
        }
        return notificationBuilder;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static IconResult loadIconResult(Context context, String iconPath, int timeout) {
        IconResult iconResult = new IconResult();
        Object icon = loadIconObject(context, iconPath, timeout);

        if (icon == null) {
            iconResult.setErrorCode(973L);
            return iconResult;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && icon instanceof Icon) {
            iconResult.setType(102);
            iconResult.setIcon(icon);
        } else if (icon instanceof Bitmap) {
            iconResult.setType(100);
            iconResult.setBitmap((Bitmap) icon);
        } else {
            iconResult.setErrorCode(973L);
        }

        return iconResult;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static IconResult loadLargeIconResult(Context context, String iconUrl,
                                                 String packageName, String iconName,
                                                 String msgId, String deeplinkUri) {
        String TAG = Hbec65465._se_v1("").intern();
        IconResult iconResult = new IconResult();

        String imagePathLarge = "";
        int iconResId = 0;

        try {
            if (!TextUtils.isEmpty(iconName)) {
                // Names that match PushUtils.matchesPattern are treated as remote images and
                // downloaded, with a 307200-byte (300 × 1024) size limit. Any other name is looked
                // up as a resource.
                if (PushUtils.matchesPattern(iconName)) {
                    imagePathLarge = loadImagePath(JPushConstants.mApplicationContext, iconName, 307200);
                } else {
                    Resources res = JPushConstants.mApplicationContext.getResources();
                    iconResId = res.getIdentifier(
                            iconName,
                            Hbec65465._se_v1("").intern(),
                            JPushConstants.mApplicationContext.getPackageName()
                    );
                }
            } else {
                Logger.d(TAG, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
            Logger.d(TAG, sb.append(e.getMessage()).toString());
        }

        if (!TextUtils.isEmpty(imagePathLarge)) {
            try {
                Bitmap bitmap = null;
                if (FileUtils.fileExists(imagePathLarge)) {
                    bitmap = BitmapFactory.decodeFile(imagePathLarge);
                }
                if (bitmap != null) {
                    Logger.d(TAG, Hbec65465._se_v1("").intern() + bitmap);
                    iconResult.setType(100);
                    iconResult.setBitmap(bitmap);
                    return iconResult;
                } else {
                    Logger.d(TAG, Hbec65465._se_v1("").intern());
                    // When the file exists but BitmapFactory cannot decode it, API 23 and up still
                    // tries to wrap the file as an Icon before giving up on the image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Icon iconObj = loadIconFile(imagePathLarge);
                        if (iconObj != null) {
                            Logger.d(TAG, Hbec65465._se_v1("").intern() + imagePathLarge);
                            iconResult.setType(102);
                            iconResult.setIcon(iconObj);
                            return iconResult;
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.w(TAG, Hbec65465._se_v1("").intern());
            }
        }

        // The resource id is only tried when the image route produced nothing, since an image name
        // and a resource name are mutually exclusive above.
        if (iconResId != 0) {
            iconResult.setType(101);
            iconResult.setResId(iconResId);
            Logger.d(TAG, Hbec65465._se_v1("").intern() + iconResId + Hbec65465._se_v1("").intern() + iconName);
            return iconResult;
        }

        // Another app's icon is used only when packageName names a different package. The current
        // package skips straight to the default notification icon below.
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(context.getPackageName())) {
            try {
                // When that app cannot handle the deeplink, the method returns error 993 at once,
                // with no fallback to the default icon.
                if (!PushUtils.canHandleUrl(context, packageName, deeplinkUri)) {
                    Logger.w(TAG, Hbec65465._se_v1("").intern() + packageName + Hbec65465._se_v1("").intern());
                    iconResult.setErrorCode(993L);
                    return iconResult;
                }

                Bitmap appIconBitmap = getAppIconBitmap(context, packageName);
                if (appIconBitmap != null) {
                    iconResult.setType(100);
                    iconResult.setBitmap(appIconBitmap);
                    Logger.d(TAG, Hbec65465._se_v1("").intern());
                    return iconResult;
                } else {
                    Logger.w(TAG, Hbec65465._se_v1("").intern());
                    iconResult.setErrorCode(972L);
                    return iconResult;
                }
            } catch (Throwable e) {
                Logger.w(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
                iconResult.setErrorCode(972L);
                return iconResult;
            }
        }

        // Last resort: a zero id from AppIcon means there is no usable default, and the method
        // ends with error 972.
        int systemNotifIcon = AppIcon.getIconId(context);
        if (systemNotifIcon != 0) {
            iconResult.setType(101);
            iconResult.setResId(systemNotifIcon);
            Logger.d(TAG, Hbec65465._se_v1("").intern() + systemNotifIcon);
            return iconResult;
        }

        iconResult.setErrorCode(972L);
        return iconResult;
    }

    /**
     * Downloads an image into the per-message cache directory under msgId plus the URL's suffix,
     * calling fetchBytesRetry with the arguments 5, 5000 and 4. It returns the saved path, or ""
     * when the URL is not accepted, the download fails or the write fails.
     */
    private static String downloadBigPicture(Context context, String imageUrl, String msgId) {
        boolean isImage = PushUtils.isAcceptedContentUrl(imageUrl, false);
        String TAG = Hbec65465._se_v1("").intern();
        if (isImage) {
            Logger.i(TAG, Hbec65465._se_v1("").intern());
            String fileName = msgId + PushUtils.getFileSuffix(imageUrl);
            String filePath = FileUtils.getCacheDirPath(context, msgId) + fileName;
            Logger.i(TAG, Hbec65465._se_v1("").intern() + filePath);
            byte[] imageData = HttpFetcher.fetchBytesRetry(context, imageUrl,
                    Hbec65465._se_v1("").intern(), 5, 5000L, 4);
            if (imageData != null && FileUtils.saveBytes(filePath, imageData)) {
                return filePath;
            }
            return "";
        }
        Logger.i(TAG, "");
        return "";
    }

    /**
     * Calls a four-argument method, found by name on a reflectively loaded class, on the given
     * notification. Every exception is swallowed, so nothing is set when the method or class is
     * absent.
     */
    public static void setEventInfo(Notification notification, Context context,
                                    String title, String content, PendingIntent intent) {
        try {
            Class<?> builderClass = Class.forName(Hbec65465._se_v1("").intern());
            Method method = builderClass.getDeclaredMethod(
                     Hbec65465._se_v1("").intern(),
                    Context.class,
                    CharSequence.class,
                    CharSequence.class,
                    PendingIntent.class);
            method.invoke(notification, context, title, content, intent);
        } catch (Exception ignored) {
        }
    }
    public static void applyChannelConfig(Notification notification, ChannelConfig channelConfig) {
    }

    /**
     * Drains NotificationIdQueue, cancelling each id it polls, and stops at the first 0, which the
     * queue returns when it is empty.
     */
    public static void cancelQueuedBadges(Context context) {
        while (true) {
            Integer notificationId = NotificationIdQueue.poll();
            if (notificationId == 0) {
                break;
            }
            cancelNotificationById(context, notificationId);
        }
    }

    /**
     * Shortcut for sendNotifyEvent with no extra bundle.
     */
    public static void notifyReceiver(Context context, int resultCode, int actionType, String actionExtra) {
        sendNotifyEvent(context, resultCode, actionType, actionExtra, null);
    }
    /**
     * Sends a result event to the configured receiver class. For result codes -1 and 1 the event
     * is dropped unless the receiver class itself declares the (Context, boolean) callback. A
     * failure in that check still lets the event through, because shouldSend stays true.
     */
    public static void sendNotifyEvent(Context context, int resultCode, int actionType, String actionExtra, Bundle extras) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            String receiverClassName = JPushConstants.getMessageReceiverClass(context);
            if (!TextUtils.isEmpty(receiverClassName)) {
                boolean shouldSend = true;

                if (resultCode == -1 || resultCode == 1) {
                    try {
                        Class<?> receiverClass = Class.forName(receiverClassName);
                        // isMethodOverridden uses getDeclaredMethod, so it only finds the override
                        // when it is declared directly on the configured class, not on an
                        // intermediate superclass.
                        boolean isOverridden = isMethodOverridden(JPushMessageReceiver.class, receiverClass,
                                 Hbec65465._se_v1("").intern(),
                                Context.class, boolean.class);

                        Logger.d(TAG, Hbec65465._se_v1("").intern() + isOverridden);
                        if (!isOverridden) {
                            shouldSend = false;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                if (shouldSend) {
                    Intent intent = new Intent();
                    intent.setClassName(context,receiverClassName);
                    intent.setAction(PushUtils.joinWithPackage(context, Hbec65465._se_v1("").intern()));
                    intent.putExtra( Hbec65465._se_v1("").intern(), resultCode );
                    intent.putExtra( Hbec65465._se_v1("").intern(), actionType );
                    intent.putExtra( Hbec65465._se_v1("").intern(), actionExtra );
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    // A receiver instance registered in JPushConstants takes priority. Without
                    // one, the explicit intent is started through IntentHelper.
                    if (JPushConstants.getPushMessageReceiver(context) != null) {
                        IntentHelper.startIntentFromReceiver(JPushConstants.getPushMessageReceiver(context),context,intent);
                    } else {
                        IntentHelper.startIntent(context, intent);
                    }
                }
            }
        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
    }

    /**
     * Notifies the receiver of the notification permission state only when it differs from the
     * cached value, when nothing is cached yet, or when forceCheck is set. getNotificationStatus
     * values 0 and -1 both count as disabled here. For example, with a cached true and status 1
     * nothing is sent unless forceCheck is set.
     */
    public static void notifySettingsCheck(Context context, int sourceType, boolean forceCheck) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            int status = getNotificationStatus(context);
            boolean enabled = status == 1;
            Logger.d(TAG, Hbec65465._se_v1("").intern() + enabled
                    + Hbec65465._se_v1("").intern() + notificationEnabled
                    + Hbec65465._se_v1("").intern() + sourceType
                    + Hbec65465._se_v1("").intern() + forceCheck);
            if (!enabled) {
                Logger.kd(TAG, Hbec65465._se_v1("").intern());
            }
            if (notificationEnabled == null || enabled != notificationEnabled || forceCheck) {
                // The cache is updated before delivery, so a callback that fails is not retried on
                // the next unchanged check.
                notificationEnabled = enabled;

                JPushMessageReceiver receiver = JPushConstants.getPushMessageReceiver(context);
                if (receiver != null) {
                    receiver.onNotificationSettingsCheck(context, notificationEnabled, sourceType);
                } else {
                    try {
                        String receiverClassName = JPushConstants.getMessageReceiverClass(context);
                        // A null or unknown receiver class name makes Class.forName throw. The
                        // inner catch logs this, and the stats report below still runs.
                        Class<?> receiverClass = Class.forName(receiverClassName);

                        Intent settingsIntent = new Intent(context, receiverClass);
                        settingsIntent.setAction( Hbec65465._se_v1("").intern() );
                        settingsIntent.putExtra( Hbec65465._se_v1("").intern() , notificationEnabled);
                        settingsIntent.putExtra( Hbec65465._se_v1("").intern() , sourceType);

                        IntentHelper.startIntent(context, settingsIntent);
                    } catch (Throwable e) {
                        Logger.w(TAG, Hbec65465._se_v1("").intern() + e);
                    }
                }

                ApiStats.getInstance().report(context, Hbec65465._se_v1("").intern());
            } else {
                Logger.d(TAG, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            StringHelper.logFailure(Hbec65465._se_v1("").intern(), e, TAG);
        }
    }

    /**
     * Applies the channel id (API 26 and up, and only once the channel is ready), then priority,
     * defaults and sound. Everything sits in one try, so if an earlier setter throws, the later
     * ones are skipped silently.
     */
    public static void applyBuilderConfig(Context context, Notification.Builder builder, ChannelConfig channelConfig) {
        if (channelConfig != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelConfig.channelReady) {
                    String TAG = Hbec65465._se_v1("").intern();
                    String channelId = channelConfig.channelId;
                    Logger.d(TAG, Hbec65465._se_v1("").intern() + channelId);
                    // The result is not used for the decision here; the call only logs whether the
                    // channel is enabled before the id is attached.
                    isChannelEnabled(context, channelId);
                    builder.setChannelId(channelId);
                }
                builder.setPriority(channelConfig.priority);
                builder.setDefaults(channelConfig.defaults);
                builder.setSound(channelConfig.soundUri);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Messages with a non-zero richFlag are only logged here. Others are handed to ScheduleTask on
     * JCore's major executor, so building and posting happen off the caller's thread.
     */
    public static void showNotification(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        Logger.d(TAG, Hbec65465._se_v1("").intern() + pushMessage);
        if (pushMessage.richFlag != 0) {
            Logger.d(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                    .append(pushMessage.richFlag).toString());
        } else {
            ScheduleTask scheduleTask = new ScheduleTask(context, pushMessage);
            String executorName = Hbec65465._se_v1("").intern();
            JCoreHelper.majorExecutor(context, executorName, scheduleTask);
        }
    }

    /**
     * Adjusts the stored badge count by diff, keeping it at zero or above, and then pushes it to
     * the launcher. A null diff leaves both untouched. Example: stored 3 with diff -5 becomes
     * delta -3 and total 0.
     */
    public static void updateBadgeCount(Context context, Integer diff, Notification notification) {
        if (diff == null) {
            return;
        }

        Key badgeCountKey = Key.BadgeCurNum();
        // The cast assumes Sp.get returns an Integer for this key; a negative stored value is
        // treated as 0 below.
        int currentCount = (Integer) Sp.get(context, badgeCountKey);
        int total = currentCount;
        if (total < 0) {
            total = 0;
        }

        Integer delta = diff;
        // A zero diff leaves the stored value unchanged, but setBadgeByRom is still called with
        // delta 0 and the current total.
        if (delta != 0) {
            // never let the stored badge count drop below zero
            if (total + delta < 0) {
                delta = -total;
            }
            total += delta;

            Sp.set(context, badgeCountKey.set(total));
        }

        String TAG = Hbec65465._se_v1("").intern();
        String logMsg = Hbec65465._se_v1("").intern() + total + Hbec65465._se_v1("").intern() + delta;
        Logger.d(TAG, logMsg);

        // The notification is passed along so that the manufacturer path in setBadgeNumber can set
        // its badge number before postNotification posts it.
        setBadgeByRom(context, notification, delta, total);
    }

    /**
     * Shortcut for dispatchActionWithText with no in-app click text.
     */
    public static void dispatchAction(
            Context context, String action, PushMessage pushMessage, Intent sourceIntent) {
        dispatchActionWithText(context, action, pushMessage, sourceIntent, null);
    }

    /**
     * Routes a notification event to the app. With a registered receiver instance, known action
     * strings map to its callbacks (multi-action click, arrived, dismissed, opened, not shown,
     * in-app show, in-app click) and unknown actions are started as an intent. Without an instance
     * the explicit intent is always started. The dismiss action also runs MessageDismissHandler
     * afterwards in both cases.
     */
    public static void dispatchActionWithText(
            Context context, String actionType, PushMessage pushMessage, Intent sourceIntent, String actionText) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            String targetClassName = JPushConstants.getMessageReceiverClass(context);
            // The receiver class must resolve; a null or unknown name throws here, so nothing is
            // dispatched and the dismiss handler is not run.
            Class<?> targetClazz = Class.forName(targetClassName);

            Intent targetIntent = new Intent(context, targetClazz);
            // Extras from the source intent are copied first, so the message JSON put below
            // overwrites any extra with the same key.
            if (sourceIntent != null) {
                Bundle bundle = sourceIntent.getExtras();
                if (bundle != null) targetIntent.putExtras(bundle);
            }
            targetIntent.setAction(actionType);

            if (pushMessage != null) {
                if (!TextUtils.isEmpty(actionText)) {
                    // This mutates the caller's PushMessage before it is serialised, so the click
                    // text is present in the JSON and in the NotificationMessage built from it.
                    pushMessage.setInAppClickAction(actionText);
                }
                targetIntent.putExtra( Hbec65465._se_v1("").intern() , pushMessage.toJson());
                Logger.d(TAG, Hbec65465._se_v1("").intern() + pushMessage.toJson());
            }

            JPushMessageReceiver receiver = JPushConstants.getPushMessageReceiver(context);

            String DISMISS_ACTION = Hbec65465._se_v1("").intern();

            if (receiver != null) {
                if (actionType.equals( Hbec65465._se_v1("").intern() )) {
                    // Multi-action clicks are passed to the callback with their action rewritten
                    // to another fixed string, while targetIntent keeps the copied extras.
                    targetIntent.setAction( Hbec65465._se_v1("").intern() );
                    JPushConstants.getPushMessageReceiver(context).onMultiActionClicked(context, targetIntent);
                } else {
                    NotificationMessage notifMsg = new NotificationMessage();
                    if (pushMessage != null) {
                        notifMsg = pushMessage.toNotificationMessage();
                    }

                    // Falls back to the SDK's own app key so that callbacks always receive one,
                    // even for a message without it.
                    if (TextUtils.isEmpty(notifMsg.appkey)) {
                        notifMsg.appkey = JCoreHelper.getAppKey(context);
                    }

                    if (actionType.equals( Hbec65465._se_v1("").intern() )) {
                        JPushConstants.getPushMessageReceiver(context).onNotifyMessageArrived(context, notifMsg);
                    } else if (actionType.equals(DISMISS_ACTION)) {
                        JPushConstants.getPushMessageReceiver(context).onNotifyMessageDismiss(context, notifMsg);
                    } else if (actionType.equals( Hbec65465._se_v1("").intern() )) {
                        JPushConstants.getPushMessageReceiver(context).onNotifyMessageOpened(context, notifMsg);
                    } else if (actionType.equals( Hbec65465._se_v1("").intern() )) {
                        JPushConstants.getPushMessageReceiver(context).onNotifyMessageUnShow(context, notifMsg);
                    } else if (actionType.equals( Hbec65465._se_v1("").intern() )) {
                        JPushConstants.getPushMessageReceiver(context).onInAppMessageShow(context, notifMsg);
                    } else if (actionType.equals( Hbec65465._se_v1("").intern() )) {
                        JPushConstants.getPushMessageReceiver(context).onInAppMessageClick(context, notifMsg);
                    } else {
                        IntentHelper.startIntent(context, targetIntent);
                    }
                }
            } else {
                Logger.d(TAG, Hbec65465._se_v1("").intern() + targetIntent);
                IntentHelper.startIntent(context, targetIntent);
            }

            if (actionType.equals(DISMISS_ACTION)) {
                MessageDismissHandler.handleDismiss(context, pushMessage);
            }

        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
    }
    /**
     * Reads a version string through a reflectively called one-argument getter, lowercases it,
     * removes a fixed substring and compares the rest with a fixed minimum using
     * PushUtils.compareVersions. It returns true only when the result is at or above that minimum,
     * and false on an empty value or any error.
     */
    private static boolean isRomSupported() {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Class[] paramClasses = new Class[]{String.class};
            Object[] paramValues = new Object[]{ Hbec65465._se_v1("").intern()};

            Class<?> propsClass = Class.forName(Hbec65465._se_v1("").intern());
            Method getMethod = propsClass.getDeclaredMethod(
                     Hbec65465._se_v1("").intern(),
                    paramClasses
            );
            Object version = getMethod.invoke(propsClass, paramValues);

            if (!TextUtils.isEmpty((String) version)) {
                Logger.i(TAG, Hbec65465._se_v1("").intern() + version);
                int cmpResult = PushUtils.compareVersions(((String) version).toLowerCase().replace( Hbec65465._se_v1("").intern(), "" ),  Hbec65465._se_v1("").intern() );
                boolean isSupported = cmpResult >= 0;
                return isSupported;
            }
        } catch (Throwable e) {
            Logger.e(TAG, Hbec65465._se_v1("").intern() + e);
        }
        return false;
    }
    /**
     * Sets the badge number on the notification for one manufacturer. Below romVersion 12 it calls
     * a setter on an object held in a reflectively read field and returns true. From 12 it assigns
     * Notification.number and returns false. A null notification returns false after romVersion
     * has been cached.
     */
    private static boolean setBadgeNumber(Notification notification, int delta) {
        try {
            if (romVersion == null) {
                try {
                    // The lookup happens once per process; later calls reuse the cached value,
                    // even when 7 was stored because the lookup failed.
                    romVersion = Integer.valueOf(PushUtils.lookupValue(Hbec65465._se_v1("").intern()));
                } catch (Throwable t) {
                    romVersion = 7;
                }
            }

            if (notification == null) {
                return false;
            }

            if (romVersion < 12) {
                Field numField = notification.getClass().getDeclaredField(Hbec65465._se_v1("").intern());
                Object numObj = numField.get(notification);
                Class<?> numClass = numObj.getClass();
                String setMethodName = Hbec65465._se_v1("").intern();
                Method setMethod = numClass.getDeclaredMethod(setMethodName, new Class[]{int.class});
                setMethod.invoke(numObj, new Object[]{delta});
                return true;
            }
            notification.number = delta;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Scans the active notifications for the id; this is possible only from API 23, so older
     * versions always report false. postNotification calls it right after notify only for its log
     * line.
     */
    public static boolean isNotificationActive(Context context, int notificationId) {
        String TAG = Hbec65465._se_v1("").intern();
        boolean isActive = false;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern());
                StatusBarNotification[] notifications = manager.getActiveNotifications();
                Logger.d(TAG, Hbec65465._se_v1("").intern() + notifications.length);

                for (StatusBarNotification notification : notifications) {
                    if (notification.getId() == notificationId) {
                        isActive = true;
                        break;
                    }
                }
            }
            if (isActive) {
                Logger.dd(TAG, Hbec65465._se_v1("").intern() + notificationId);
            } else {
                Logger.dd(TAG, Hbec65465._se_v1("").intern() + notificationId);
            }
        } catch (Throwable t) {
            StringHelper.logError(t, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
        return isActive;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean setNotificationIcons(Context context, Notification.Builder builder,
                                                IconResult smallIconResult, IconResult largeIconResult) {
        boolean ok = false;

        int smallType = smallIconResult.getType();
        if (smallType == 102 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon smallIcon = (Icon) smallIconResult.getIcon();
            builder.setSmallIcon(smallIcon);
            ok = true;
        }
        // A Bitmap small icon below API 23 cannot be converted, so that case falls through and may
        // leave the builder without a small icon.
        if (!ok && smallType == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Bitmap smallBitmap = smallIconResult.getBitmap();
            Icon smallIcon = Icon.createWithBitmap(smallBitmap);
            builder.setSmallIcon(smallIcon);
            ok = true;
        }

        String TAG = Hbec65465._se_v1("").intern();
        if (!ok && smallType == 101) {
            boolean valid = true;
            try {
                Resources resources = context.getResources();
                // getDrawable throws Resources.NotFoundException for an id that does not belong to
                // these resources, which marks the id as unusable.
                resources.getDrawable(smallIconResult.getResId());
            } catch (Throwable ignored) {
                Logger.w(TAG, Hbec65465._se_v1("").intern());
                valid = false;
            }
            if (valid) {
                int resId = smallIconResult.getResId();
                Logger.d(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(resId).toString());
                int smallIconId = Integer.valueOf(smallIconResult.getResId());
                builder.setSmallIcon(smallIconId);
                ok = true;
            }
        }

        if (!ok) {
            return false;
        }

        int largeType = largeIconResult.getType();
        if (largeType == 102) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Icon largeIcon = (Icon) largeIconResult.getIcon();
                builder.setLargeIcon(largeIcon);
            }
        } else if (largeType == 100) {
            Bitmap largeBitmap = largeIconResult.getBitmap();
            builder.setLargeIcon(largeBitmap);
        } else {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
        }

        return true;
    }

    /**
     * Chooses one badge route per device: the manufacturer-specific notification field, then a
     * content-provider call for supported versions, then a broadcast for supported processes, then
     * a provider or a reflective call for two more manufacturers. Every route except the first
     * skips the update when the count did not change and is non-zero. For example, total 4 with
     * diff 0 returns false, while total 0 with diff 0 still clears the badge.
     */
    public static boolean setBadgeByRom(Context context, Notification notification, int diff, int total) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase( Hbec65465._se_v1("").intern() )) {
            // This route receives the change (diff), while the routes below receive the absolute
            // total.
            return setBadgeNumber(notification, diff);
        }

        if (isRomSupported()) {
            if ((total != 0 && diff == 0)) {
                return false;
            }
            return setBadgeViaBundle(context, total);
        }

        boolean processSupported = PushUtils.isProcessSupported();
        if (processSupported) {
            if ((total != 0 && diff == 0)) {
                return false;
            }
            return sendBadgeBroadcast(context, total);
        }

        if (manufacturer.equalsIgnoreCase( Hbec65465._se_v1("").intern() )) {
            if ((total != 0) && diff == 0) {
                return false;
            }
            return setBadgeViaProvider(context, total);

        } else if (manufacturer.equalsIgnoreCase( Hbec65465._se_v1("").intern() )) {
            if ((total != 0) && diff == 0) {
                return false;
            }
            return setBadgeViaReflection(context, total);
        } else {
            Logger.d(Hbec65465._se_v1("").intern(),  Hbec65465._se_v1("").intern() );
            return false;
        }
    }
    /**
     * Checks a signature carried in the message JSON of the intent. Intents without that extra
     * pass. A flag value of 1 in the signature object skips the check. Otherwise a hex digest of
     * the JCore uid followed by msgId, lowercased and with a fixed substring removed, must equal
     * the expected value. A mismatch or any parse error reports code 1107 and returns false.
     */
    public static boolean checkIntentSignature(Context context, Intent intent) {
        String TAG = Hbec65465._se_v1("").intern();
        String msgId = "";
        try {

            String rawData = intent.getStringExtra( Hbec65465._se_v1("").intern() );
            if (TextUtils.isEmpty(rawData)) {
                return true;
            }

            Logger.d(TAG, Hbec65465._se_v1("").intern() + rawData);

            JSONObject jsonObj = new JSONObject(rawData);
            Logger.d(TAG,  Hbec65465._se_v1("").intern() + jsonObj);

            msgId = jsonObj.optString("");
            Logger.d(TAG, Hbec65465._se_v1("").intern() + msgId);

            String signatureJson = jsonObj.optString( Hbec65465._se_v1("").intern() );
            Logger.d(TAG,  Hbec65465._se_v1("").intern() + signatureJson);

            JSONObject sigObj = new JSONObject(signatureJson);
            Logger.d(TAG,  Hbec65465._se_v1("").intern() + sigObj);

            int flag = sigObj.optInt( Hbec65465._se_v1("").intern() );
            if (1 == flag) {
                Logger.d(TAG, Hbec65465._se_v1("").intern());
                return true;
            }

            String expectedSign = sigObj.optString( Hbec65465._se_v1("").intern() );
            Logger.d(TAG,  Hbec65465._se_v1("").intern() + expectedSign);

            // The digest input is the uid concatenated with msgId, with no separator; for uid "u1"
            // and msgId "m9" it is "u1m9".
            String uid = JCoreHelper.getUid(context);
            String signInput = uid + msgId;
            String signResult = AesRsaCrypto.hexDigest(signInput);

            if (!TextUtils.isEmpty(signResult)) {
                signResult = signResult.toLowerCase().replace( Hbec65465._se_v1("").intern(), "" );
            }
            Logger.d(TAG,  Hbec65465._se_v1("").intern() + signResult);

            if (TextUtils.equals(signResult, expectedSign)) {
                Logger.d(TAG, Hbec65465._se_v1("").intern());
                return true;
            }
        } catch (Throwable ignored) {
        }
        Logger.d(TAG, Hbec65465._se_v1("").intern());
        ReportHelper.report(msgId, 1107L, context);
        return false;
    }
    /**
     * Returns true when the SDK should not show its own notification because the app handled or
     * suppressed it. In that case it has already dispatched an event and reported code 1060 or
     * 1061. It returns false to let postNotification continue, including on any reflection error.
     */
    public static boolean tryShowCustomNotification(Context context, String receiverClassName,
                                                    PushMessage pushMessage, NotificationMessage notifMsg) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Class<?> receiverClass = Class.forName(receiverClassName);
            // getMethod also finds public methods inherited from superclasses, and it throws
            // instead of returning null when the method is absent; that throw lands in the catch
            // below, which returns false.
            boolean hasOverride = receiverClass.getMethod(
                     Hbec65465._se_v1("").intern(),
                    Context.class, NotificationMessage.class
            ) != null;

            if (!hasOverride) {
                Logger.dd(TAG, Hbec65465._se_v1("").intern());
                return false;
            }

            // An empty displayForeground means the app gave no display rule, so the SDK shows the
            // notification normally.
            if (TextUtils.isEmpty(pushMessage.displayForeground)) {
                return false;
            }

            boolean displayForeground = pushMessage.displayForeground.equals( Hbec65465._se_v1("").intern() );
            if (displayForeground) {
                // With the foreground-only rule, a message that arrives while the app is in the
                // background is not shown; in the foreground the method falls through and returns
                // false.
                if (PushUtils.isBackground(context)) {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    dispatchAction(context,  Hbec65465._se_v1("").intern() , pushMessage, null);
                    ReportHelper.report(pushMessage.msgId, 1060L, context);
                    return true;
                }
            } else {
                Class<?> receiver = Class.forName(receiverClassName);
                // A fresh receiver instance is created only to ask isNeedShowNotification, which
                // needs a public no-argument constructor; if instantiation fails, the catch
                // returns false and the notification is shown.
                JPushMessageReceiver messageReceiver = (JPushMessageReceiver) receiver.newInstance();

                boolean needShow = messageReceiver.isNeedShowNotification(context, notifMsg, PushUtils.getProcessName(context));
                if (!needShow) {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    dispatchAction(context,  Hbec65465._se_v1("").intern() , pushMessage, null);
                    ReportHelper.report(pushMessage.msgId, 1061L, context);
                    return true;
                }
            }
        } catch (Throwable e) {
            StringHelper.logError(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
        return false;
    }

    /**
     * Returns true only when subClass itself declares the method. Both lookups use
     * getDeclaredMethod, so a subclass that merely inherits it, or a parent that does not declare
     * it, gives NoSuchMethodException and false. Any other reflection error counts as overridden.
     */
    public static boolean isMethodOverridden(Class parentClass, Class subClass, String methodName, Class... paramTypes) {
        try {
            Method parentMethod = parentClass.getDeclaredMethod(methodName, paramTypes);
            Method subMethod = subClass.getDeclaredMethod(methodName, paramTypes);

            return !subMethod.getDeclaringClass().equals(parentMethod.getDeclaringClass());
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Intent for the rich-push pop-up window activity, carrying the message JSON; unlike
     * getPushActivityIntent it adds no flags.
     */
    public static Intent getPopWinIntent(Context context, String action, PushMessage pushMessage) {
        Intent popIntent = new Intent(action);
        popIntent.setClass(context, PopWinActivity.class);
        if (pushMessage != null) {
            String jsonStr = pushMessage.toJson();
            popIntent.putExtra(Hbec65465._se_v1("").intern(), jsonStr);
        }
        return popIntent;
    }
    /**
     * Returns null when the intent carries no message JSON; otherwise it parses the full message
     * with PushMessage.parseFull.
     */
    public static PushMessage getMessageFromIntent(Context context, Intent intent) {
        String extraData = intent.getStringExtra(Hbec65465._se_v1("").intern());
        if (TextUtils.isEmpty(extraData)) {
            return null;
        }
        return PushMessage.parseFull(extraData);
    }

    /**
     * Shortcut with a 307200-byte limit, which loadIconObject passes through loadImagePath to
     * saveImageToCache as the download size limit.
     */
    public static Object loadIcon(Context context, String iconPath) {
        return loadIconObject(context, iconPath, 307200);
    }

    /**
     * Resolves a name to a drawable object. Names matching PushUtils.matchesPattern are downloaded
     * to a cached file, and other names are treated as resource ids. It prefers a decoded Bitmap
     * and, on API 23 and up, falls back to an Icon for the same resource or file. It returns null
     * for an empty name, when nothing could be loaded, or on error. The timeout parameter is used
     * as the byte limit for the download.
     */
    public static Object loadIconObject(Context context, String iconName, int timeout) {
        boolean isValid = !TextUtils.isEmpty(iconName);
        Object result = null;
        final String TAG = Hbec65465._se_v1("").intern();
        if (!isValid) {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
            return null;
        }

        int remoteResId = 0;
        String remoteFilePath = "";

        try {

            isValid = !TextUtils.isEmpty(iconName);
            if (isValid) {
                boolean isAbsPath = PushUtils.matchesPattern(iconName);
                if (isAbsPath) {
                    remoteFilePath = loadImagePath(JPushConstants.mApplicationContext, iconName, timeout);
                } else {
                    Resources resources = JPushConstants.mApplicationContext.getResources();
                    remoteResId = resources.getIdentifier(iconName,
                             Hbec65465._se_v1("").intern(),
                            JPushConstants.mApplicationContext.getPackageName());
                }
            }
        } catch (Throwable e) {
            Logger.d(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
        }

        try {
            Bitmap bitmap = null;

            // A resource id wins over a file path, and a file is decoded only when it exists.
            if (remoteResId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), remoteResId);
                Logger.d(TAG,  Hbec65465._se_v1("").intern() + remoteResId);
            } else if (!TextUtils.isEmpty(remoteFilePath) && new File(remoteFilePath).exists()) {
                bitmap = BitmapFactory.decodeFile(remoteFilePath);
                Logger.d(TAG,  Hbec65465._se_v1("").intern() + remoteFilePath);
            }

            if (bitmap != null) {
                result = bitmap;
            } else {
                String logMsg;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Icon iconObj = null;

                    // Icon.createWithResource does not check that the id loads, so on API 23 and
                    // up any non-zero id yields an Icon even when the bitmap decode above failed.
                    if (remoteResId != 0) {
                        iconObj = Icon.createWithResource(context, remoteResId);
                        Logger.d(TAG,  Hbec65465._se_v1("").intern() + remoteResId);
                    } else if (!TextUtils.isEmpty(remoteFilePath)) {
                        iconObj = loadIconFile(remoteFilePath);
                        if (iconObj != null) {
                            Logger.d(TAG,  Hbec65465._se_v1("").intern() + remoteFilePath);
                        }
                    }

                    if (iconObj != null) {
                        return iconObj;
                    }
                    logMsg =  Hbec65465._se_v1("").intern();
                } else {
                    logMsg = Hbec65465._se_v1("").intern();
                }
                Logger.d(TAG, logMsg);
            }
        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }

        return result;
    }

    /**
     * Remembers the id of a newly posted notification and, once the queue holds more ids than the
     * configured maximum, cancels the oldest one. Only one id is removed per call. With a maximum
     * of 5, the sixth distinct id brings the size to 6 and the first id is polled and cancelled.
     */
    public static void processCancelQueue(Context context, int currentId) {
        // Duplicate ids are not queued twice, so reposting an id keeps its original position in
        // the queue.
        boolean exists = NotificationIdQueue.contains(currentId);
        if (!exists) {
            NotificationIdQueue.add(currentId);
        }

        int maxCount = CachePrefs.loadIntDefault(context);
        StringBuilder logBuilder = StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                .append(NotificationIdQueue.size()).append(Hbec65465._se_v1("").intern())
                .append(maxCount);
        Logger.d(Hbec65465._se_v1("").intern(), logBuilder.toString());

        // drop the oldest notification once the queue exceeds the configured maximum
        if (NotificationIdQueue.size() > maxCount) {
            Integer firstId = NotificationIdQueue.poll();
            // The unboxing comparison treats 0 as "queue empty", matching cancelQueuedBadges.
            if (firstId != 0) {
                cancelNotificationById(context, firstId);
            }
        }
    }

    /**
     * Builds and posts a notification for a message and reports the outcome. The steps run in
     * order: empty content goes straight to an event dispatch; the app may suppress display; a
     * small icon is required; the Notification comes from the receiver, then a reflective custom
     * builder, then createNotification; intents, flags, quiet hours and badge are applied before
     * notify. Any throwable ends in code 1080.
     */
    public static void postNotification(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        Logger.d(TAG, Hbec65465._se_v1("").intern());

        JCoreHelper.triggerSceneCheck(context);

        // once the SDK's own builder has been used, failures are not passed on to the receiver
        boolean builtByDefault = false;

        try {
            boolean isContentEmpty = TextUtils.isEmpty(pushMessage.notificationContent);
            String notifyAction =  Hbec65465._se_v1("").intern();

            // A message without content is not posted at all; the receiver still gets the same
            // event that a posted notification sends at the end.
            if (isContentEmpty) {
                dispatchAction(context, notifyAction, pushMessage, null);
                Logger.w(TAG, Hbec65465._se_v1("").intern());
                return;
            }

            String receiverClassName = JPushConstants.getMessageReceiverClass(context);
            NotificationMessage notifMsg = pushMessage.toNotificationMessage();

            boolean customShown = tryShowCustomNotification(context, receiverClassName, pushMessage, notifMsg);
            if (customShown) {
                return;
            }

            Notification notification = null;
            String developerArg0 = "";

            // When miscText is set, smallIcon is used; otherwise normalSmallIcon. miscText itself
            // is passed as the first string argument of loadLargeIconResult.
            String smallIconName = TextUtils.isEmpty(pushMessage.miscText) ?
                    pushMessage.normalSmallIcon : pushMessage.smallIcon;

            IconResult smallIconResult = loadLargeIconResult(
                    JPushConstants.mApplicationContext,
                    pushMessage.miscText,
                    pushMessage.targetPkgName,
                    smallIconName,
                    pushMessage.msgId,
                    pushMessage.deeplink
            );

            // Without a small icon the message is dropped, and the icon error code (for example
            // 972 or 993) is reported in place of a display result.
            if (smallIconResult.getErrorCode() != 0L) {
                ReportHelper.report(pushMessage.msgId, smallIconResult.getErrorCode(), context);
                Logger.ww(TAG, Hbec65465._se_v1("").intern());
                return;
            }

            IconResult largeIconResult = new IconResult();
            if (!TextUtils.isEmpty(pushMessage.largeIcon)) {
                largeIconResult = loadIconResult(JPushConstants.mApplicationContext, pushMessage.largeIcon, 307200);
                // A large icon is optional; on error it is replaced by an empty IconResult, which
                // setNotificationIcons only logs.
                if (largeIconResult.getErrorCode() != 0L) {
                    largeIconResult = new IconResult();
                }
            }

            try {
                if (!TextUtils.isEmpty(receiverClassName)) {
                    Class<?> receiverClass = Class.forName(receiverClassName);
                    // The receiver is instantiated from its class name here, not taken from
                    // JPushConstants; failures are logged and treated as "no custom notification".
                    JPushMessageReceiver receiver = (JPushMessageReceiver) receiverClass.newInstance();
                    notification = receiver.getNotification(context, notifMsg);
                }
            } catch (Throwable e) {
                Logger.ww(TAG,  Hbec65465._se_v1("").intern() + e.getMessage());
                notification = null;
            }

            if (notification == null) {
                PushNotificationBuilder customBuilder = createCustomBuilder(context, notifMsg);
                if (customBuilder != null) {
                    notification = customBuilder.buildNotification(context, notifMsg);
                    developerArg0 = customBuilder.getDeveloperArg0();
                }

                if (notification == null) {
                    // Set before createNotification runs, so a failure from this point on is
                    // reported but not passed on to the receiver through notifyReceiver.
                    builtByDefault = true;
                    notification = createNotification(context, pushMessage, smallIconResult, largeIconResult);
                }
            }

            int notifyId = getNotificationId(pushMessage);
            // The id and developerArg0 are written into the message before the intents are built,
            // so their serialised JSON carries them.
            pushMessage.notificationId = notifyId;
            pushMessage.developerArg0 = developerArg0;
            boolean isRichPush = pushMessage.isRichPush;

            String clickActionCallback =  Hbec65465._se_v1("").intern();
            // Plain messages open JNotifyActivity; rich messages open PopWinActivity when richType
            // is 2 and PushActivity otherwise.
            Intent contentIntent = isRichPush
                    ? (2 == pushMessage.richType
                            ? getPopWinIntent(context, clickActionCallback, pushMessage)
                            : getPushActivityIntent(context, clickActionCallback, pushMessage))
                    : getNotifyActivityIntent(context, clickActionCallback, pushMessage);

            ActivityOptions options = null;
            // On API 34 and up the PendingIntents get ActivityOptions whose mode is read from a
            // static field and applied through a reflectively found setter. Any failure leaves the
            // basic options or null, and notification proceeds either way.
            if (Build.VERSION.SDK_INT >= 34) {
                try {
                    options = ActivityOptions.makeBasic();
                    try {
                        int startMode = ActivityOptions.class
                                .getField( Hbec65465._se_v1("").intern()).getInt(null);
                        ActivityOptions.class
                                .getField( Hbec65465._se_v1("").intern()).getInt(null);

                        Method setMode = ActivityOptions.class
                                .getMethod( Hbec65465._se_v1("").intern(), int.class);
                        setMode.invoke(options, startMode);
                    } catch (Throwable ignored) {
                    }
                } catch (Throwable ignored) {
                }
            }

            // The request code comes from the current time truncated to int, and the delete intent
            // uses that value plus one, so the two PendingIntents do not replace each other.
            // FLAG_ONE_SHOT allows each to fire once, and FLAG_IMMUTABLE is required for
            // PendingIntents from API 31.
            notification.contentIntent = PendingIntent.getActivity(
                    context, (int) System.currentTimeMillis(), contentIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE,
                    options == null ? null : options.toBundle()
            );

            Intent dismissIntent = getNotifyActivityIntent(context,  Hbec65465._se_v1("").intern(), pushMessage);
            notification.deleteIntent = PendingIntent.getActivity(
                    context, (int) (System.currentTimeMillis() + 1L), dismissIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE,
                    options == null ? null : options.toBundle()
            );

            // notificationType 1 forces show mode 1, so its flags become 16 | 1 = 17 below.
            if (pushMessage.notificationType == 1) {
                pushMessage.showMode = 1;
            }

            notification.flags = toFlags(pushMessage.showMode) | 1;

            // During quiet hours defaults is cleared, so no default sound, vibration or lights are
            // used, even if applyBuilderConfig set them.
            if (isInQuietHours(context)) {
                notification.defaults = 0;
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern());
            if (nm != null) {
                String logMsg = Hbec65465._se_v1("").intern() + notifyId
                        + Hbec65465._se_v1("").intern() + pushMessage.msgId
                        + Hbec65465._se_v1("").intern() + pushMessage.sourceUrl;
                Logger.dd(TAG, logMsg);

                // The badge is updated before notify so that setBadgeNumber can change the
                // notification object before it is posted.
                updateBadgeCount(context, pushMessage.badgeCount, notification);
                nm.notify(notifyId, notification);
                isNotificationActive(context, notifyId);
            } else {
                Logger.w(TAG,  Hbec65465._se_v1("").intern());
            }

            if (pushMessage.notificationType == 1) {
                String silentLog =  Hbec65465._se_v1("").intern();
                Logger.d(TAG, silentLog);
            } else if (pushMessage.platform == 0) {
                processCancelQueue(context, notifyId);

                int notifStatus = getNotificationStatus(context);
                if (notifStatus == 0) {
                    Logger.kd(TAG,  Hbec65465._se_v1("").intern());
                    ReportHelper.report(pushMessage.msgId, 1036L, context);
                }
                ReportHelper.report(pushMessage.msgId, 1018L, context);
            } else {
                String platformLog =  Hbec65465._se_v1("").intern() + (int) pushMessage.platform;
                Logger.d(TAG, platformLog);
            }

            if (pushMessage.platform == 0) {
                dispatchAction(context, notifyAction, pushMessage, null);
            }
        } catch (Throwable e) {
            // Failures from a notification supplied by the receiver or the custom builder are
            // passed to the receiver with result code 1000 and the exception message. In every
            // case code 1080 is reported.
            if (!builtByDefault) {
                notifyReceiver(context, 1000, 0, e.getMessage());
            }
            ReportHelper.report(pushMessage.msgId, 1080L, context);
            Logger.e(TAG,  Hbec65465._se_v1("").intern() + e.getMessage());
        }
    }
    /**
     * Returns whether the current time falls inside the allowed push window. False when pushing is
     * turned off, true when no window is stored or when reading or parsing fails. The window is a
     * day part and an hour part; each day character is a digit d matched against
     * Calendar.DAY_OF_WEEK d + 1, so '0' is Sunday. The hour range is inclusive at both ends:
     * hours 8 and 22 allow 08:00 through 22:59 on the listed days.
     */
    public static boolean isInPushTime(Context ctx) {
        boolean pushAllowed = false;
        try {
            pushAllowed = CachePrefs.isFlagG(ctx);
        } catch (Exception e) {
            return true;
        }
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (!pushAllowed) {
                Logger.ii(TAG, Hbec65465._se_v1("").intern());
                return false;
            } else {
                String timeRestriction = CachePrefs.loadStringM(ctx);
                if (TextUtils.isEmpty(timeRestriction)) {
                    Logger.i(TAG,  Hbec65465._se_v1("").intern() );
                    return true;
                } else {
                    Logger.i(TAG,  Hbec65465._se_v1("").intern() + timeRestriction);
                    // parts[1] and timeParts[1] throw ArrayIndexOutOfBoundsException when a
                    // separator is missing, and a non-digit day makes Integer.valueOf throw; both
                    // land in the catch, which allows the push.
                    String[] parts = timeRestriction.split( Hbec65465._se_v1("").intern() );
                    String daysStr = parts[0];
                    String hoursStr = parts[1];

                    char[] days = daysStr.toCharArray();
                    String[] timeParts = hoursStr.split( Hbec65465._se_v1("").intern() );

                    Calendar cal = Calendar.getInstance();
                    int currentDay = cal.get(Calendar.DAY_OF_WEEK);
                    int currentHour = cal.get(Calendar.HOUR_OF_DAY);

                    for (char dayChar : days) {
                        int dayNum = Integer.valueOf(String.valueOf(dayChar)) + 1;
                        if (currentDay == dayNum) {
                            int startHour = Integer.valueOf(timeParts[0]);
                            int endHour = Integer.valueOf(timeParts[1]);
                            if (currentHour >= startHour && currentHour <= endHour) {
                                return true;
                            }
                        }
                    }
                    Logger.ii(TAG, Hbec65465._se_v1("").intern() + timeRestriction);
                    return false;
                }
            }
        } catch (Exception e) {
            return true;
        }
    }
    /**
     * Intent for JNotifyActivity carrying the message JSON. setFlags replaces all flags with
     * 0x800000 (FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).
     */
    private static Intent getNotifyActivityIntent(Context context, String action, PushMessage pushMessage) {
        Intent intent = new Intent(action);
        intent.setClass(context, JNotifyActivity.class);
        intent.setFlags(0x800000);

        if (pushMessage != null) {
            String json = pushMessage.toJson();
            intent.putExtra( Hbec65465._se_v1("").intern(), json);
        }

        return intent;
    }

    /**
     * Returns another installed app's icon as a Bitmap. Adaptive icons (API 26 and up) are drawn
     * onto a new ARGB_8888 bitmap at their intrinsic size. Any other drawable must be a
     * BitmapDrawable; other types throw ClassCastException, which is caught, and null is returned,
     * as it is for an unknown package.
     */
    public static synchronized Bitmap getAppIconBitmap(Context context, String pkgName) {
        try {
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            Drawable drawable = pm.getApplicationIcon(appInfo);

            if (drawable == null) {
                return null;
            }

            if (Build.VERSION.SDK_INT >= 26 && drawable instanceof AdaptiveIconDrawable) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                Logger.d(Hbec65465._se_v1("").intern(),  Hbec65465._se_v1("").intern() );
                return bitmap;
            }

            return ((BitmapDrawable) drawable).getBitmap();
        } catch (Throwable e) {
            Logger.w(Hbec65465._se_v1("").intern(),  Hbec65465._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * Never returns null: without a message in the intent it returns an empty NotificationMessage,
     * and either way the SDK app key is filled in when the message has none.
     */
    public static NotificationMessage getNotificationMessage(Context context, Intent intent) {
        PushMessage pushMessage = getMessageFromIntent(context, intent);
        NotificationMessage notifMsg = new NotificationMessage();

        if (pushMessage != null) {
            notifMsg = pushMessage.toNotificationMessage();
        }

        if (TextUtils.isEmpty(notifMsg.appkey)) {
            notifMsg.appkey = JCoreHelper.getAppKey(context);
        }

        return notifMsg;
    }

    /**
     * Downloads an image into a shared cache directory and returns the file path, or "" when the
     * URL is not accepted or the download or write fails. The file name is a digest of the URL
     * plus its suffix, so a repeated URL reuses the existing file without downloading again. A
     * random UUID is used only when the digest is empty, and that name is never reused.
     */
    public static String saveImageToCache(Context context, String imageUrl, int maxSize) {
        boolean isImage = PushUtils.isAcceptedContentUrl(imageUrl, false);
        String TAG = Hbec65465._se_v1("").intern();
        if (!isImage) {
            Logger.i(TAG,  Hbec65465._se_v1("").intern() );
            return "";
        }

        Logger.i(TAG, Hbec65465._se_v1("").intern());
        String md5 = PushUtils.digestStringToHex(imageUrl);
        String fileName = StringHelper.newBuilder(
                TextUtils.isEmpty(md5) ? UUID.randomUUID().toString() : md5
        ).append(PushUtils.getFileSuffix(imageUrl)).toString();

        String cacheDir = FileUtils.getCacheDirPath(context,  Hbec65465._se_v1("").intern() );
        String filePath = cacheDir + fileName;

        Logger.i(TAG, Hbec65465._se_v1("").intern() + filePath);
        File targetFile = new File(filePath);
        if (targetFile.exists()) {
            StringHelper.logMessage(Hbec65465._se_v1("").intern(), imageUrl, TAG);
            return filePath;
        }

        // maxSize is passed as the size limit to HttpFetcher.fetchBytes, along with the argument
        // 2.
        byte[] imageData = HttpFetcher.fetchBytes(context, imageUrl,
                Hbec65465._se_v1("").intern(), 2, maxSize);
        if (imageData == null || !FileUtils.saveBytes(filePath, imageData)) {
            return "";
        }
        return filePath;
    }
    /**
     * Cancels up to count of the oldest queued notifications; polled zeros, which mean the queue
     * is empty, are skipped but still use up one of the count.
     */
    public static void cancelNotifications(Context context, int count) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Integer id = NotificationIdQueue.poll();
                if (id.intValue() != 0) {
                    cancelNotificationById(context, id.intValue());
                }
            }
        }
    }
    /**
     * Recomputes the id with getNotificationId, so it cancels the notification whether it was
     * keyed by sourceUrl or by msgId.
     */
    public static void cancelNotification(Context context, PushMessage pushMessage) {
        if (pushMessage != null) {
            cancelNotificationById(context, getNotificationId(pushMessage));
        }
    }

    /**
     * Reads a stored window of start and end hour and minute and says whether the current time
     * falls inside it, with both ends inclusive. Missing, out-of-range or unparsable values mean
     * not in quiet hours.
     */
    public static boolean isInQuietHours(Context context) {
        String separator =  Hbec65465._se_v1("").intern();
        String TAG = Hbec65465._se_v1("").intern();
        String quietHoursJson = CachePrefs.loadStringN(context);

        if (TextUtils.isEmpty(quietHoursJson)) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(quietHoursJson);
            int startHour = jsonObj.optInt( Hbec65465._se_v1("").intern() , -1);
            int startMin = jsonObj.optInt( Hbec65465._se_v1("").intern() , -1);
            int endHour = jsonObj.optInt( Hbec65465._se_v1("").intern() , -1);
            int endMin = jsonObj.optInt( Hbec65465._se_v1("").intern() , -1);

            boolean valid = startHour >= 0 && startMin >= 0 &&
                    endHour >= 0 && endMin >= 0 &&
                    startMin <= 59 && endMin <= 59 &&
                    endHour <= 23 && startHour <= 23;

            if (valid) {
                Calendar cal = Calendar.getInstance();
                int currentHour = cal.get(Calendar.HOUR_OF_DAY);
                int currentMin = cal.get(Calendar.MINUTE);

                Logger.v(TAG,  Hbec65465._se_v1("").intern() + currentHour + Hbec65465._se_v1("").intern() + currentMin
                        + Hbec65465._se_v1("").intern() + startHour + Hbec65465._se_v1("").intern() + startMin +  Hbec65465._se_v1("").intern() +  endHour + Hbec65465._se_v1("").intern() + endMin
                );

                boolean inQuietHours = false;
                // Same-day window, for example 09:15 to 17:45: 12:00 is inside, 09:10 is outside,
                // and 17:45 is inside.
                if (startHour < endHour) {
                    if ((currentHour > startHour && currentHour < endHour) ||
                            (currentHour == startHour && currentMin >= startMin) ||
                            (currentHour == endHour && currentMin <= endMin)) {
                        inQuietHours = true;
                    }
                } else if (startHour == endHour) {
                    // Within one hour, for example start 10:50 and end 10:10: only 10:11 through
                    // 10:49 are outside, and every other time of day is quiet. Equal start and end
                    // minutes make the whole day quiet.
                    if (startMin >= endMin) {
                        // wraps around the day: only the gap between end and start is outside
                        inQuietHours = !(currentHour == startHour && currentMin > endMin && currentMin < startMin);
                    } else {
                        // Start minute before end minute within one hour, for example 10:10 to
                        // 10:50: only those 41 minutes are quiet.
                        inQuietHours = currentHour == startHour && currentMin >= startMin && currentMin <= endMin;
                    }
                } else {
                    // Window across midnight, for example 22:30 to 06:00: 23:10 and 03:00 are
                    // quiet, 22:15 is not because its minute is before 30, and 06:00 is quiet
                    // through the end-hour clause.
                    if ((currentHour > startHour && currentHour <= 23) ||
                            (currentHour >= 0 && currentHour < endHour) ||
                            (currentHour == startHour && currentMin >= startMin) ||
                            (currentHour == endHour && currentMin <= endMin)) {
                        inQuietHours = true;
                    }
                }

                if (inQuietHours) {
                    Logger.ii(TAG, Hbec65465._se_v1("").intern() + startHour + separator + startMin +  Hbec65465._se_v1("").intern() + endHour + separator + endMin);
                }
                return inQuietHours;
            }
        } catch (JSONException ignored) {
        }
        return false;
    }
    /**
     * Returns 1 when notifications are enabled, 0 when disabled or when the SDK is banned, and -1
     * when the state cannot be read. API 24 and up asks NotificationManager; API 19 to 23 checks
     * an app-op reflectively, where mode 0 (AppOpsManager.MODE_ALLOWED) means enabled; older
     * versions are assumed enabled.
     */
    public static int getNotificationStatus(Context context) {
        boolean banned = JCoreHelper.checkSdkBanned(context);
        String TAG = Hbec65465._se_v1("").intern();
        if (banned) {
            Logger.ww(TAG,  Hbec65465._se_v1("").intern() );
            return 0;
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 24) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern() );
                if (nm != null) {
                    boolean enabled = nm.areNotificationsEnabled();
                    Logger.d(TAG,  Hbec65465._se_v1("").intern() + enabled);
                    return enabled ? 1 : 0;
                }
                return -1;
            } catch (Throwable e) {
                Logger.w(TAG, new StringBuilder().append( Hbec65465._se_v1("").intern() ).append(e).toString());
                return -1;
            }
        } else if (sdkVersion >= 19) {
            try {
                boolean enabled = false;
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Hbec65465._se_v1("").intern() );
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkMethod = appOpsClass.getMethod( Hbec65465._se_v1("").intern() , new Class[]{int.class, int.class, String.class});
                // The op code is read from a static field of AppOpsManager by name; Field.get
                // ignores its argument for a static field.
                int opCode = (Integer) appOpsClass.getDeclaredField( Hbec65465._se_v1("").intern() ).get(Integer.class);

                Object result = checkMethod.invoke(appOps, opCode, uid, packageName);
                int mode = (Integer) result;
                enabled = mode == 0;

                Logger.d(TAG,  Hbec65465._se_v1("").intern() + enabled);
                return enabled ? 1 : 0;
            } catch (Throwable e) {
                Logger.w(TAG, new StringBuilder().append( Hbec65465._se_v1("").intern() ).append(e).toString());
                return -1;
            }
        } else {
            Logger.d(TAG,  Hbec65465._se_v1("").intern() );
        }

        return 1;
    }

    /**
     * Accepts only URLs starting with one of two fixed prefixes and returns the cached file path.
     * Unlike saveImageToCache, it returns null rather than "" for a rejected URL or failed
     * download; callers test the result with TextUtils.isEmpty.
     */
    private static String loadImagePath(Context context, String url, int maxSize) {
        if (!TextUtils.isEmpty(url)) {
            boolean validScheme = url.startsWith( Hbec65465._se_v1("").intern() ) || url.startsWith( Hbec65465._se_v1("").intern() );
            if (validScheme) {
                String path = saveImageToCache(context, url, maxSize);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
                Logger.ww( Hbec65465._se_v1("").intern() ,  Hbec65465._se_v1("").intern() );
            }
        }
        return null;
    }

    /**
     * Cancels one posted notification; a missing NotificationManager or any other failure is only
     * logged.
     */
    public static void cancelNotificationById(Context context, int notificationId) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Logger.d(TAG, Hbec65465._se_v1("").intern() + notificationId);
            NotificationManager nm = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern() );
            nm.cancel(notificationId);
        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.newBuilder( Hbec65465._se_v1("").intern() ), TAG);
        }
    }

    /**
     * Treats the channel as usable before API 26, for an empty id, and when the check itself
     * fails. It returns false only when the channel does not exist or its importance is
     * IMPORTANCE_NONE.
     */
    private static boolean isChannelEnabled(Context context, String channelId) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(channelId)) {
                return true;
            }

            NotificationChannel channel = null;
            NotificationManager nm = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern() );

            if (nm != null) {
                channel = nm.getNotificationChannel(channelId);
            }

            String TAG = Hbec65465._se_v1("").intern();

            if (channel == null || channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                Logger.ww(TAG, channelId +  Hbec65465._se_v1("").intern() );
                return false;
            } else {
                Logger.dd(TAG, channelId +  Hbec65465._se_v1("").intern() );
                return true;
            }
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Opens the system notification settings for this app, passing the package name and uid as
     * extras on API 21 and up. It returns false when the SDK is banned or the activity cannot be
     * started. FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
     */
    public static boolean openNotificationSettings(Context context) {
        try {
            if (JCoreHelper.checkSdkBanned(context)) {
                Logger.ww( Hbec65465._se_v1("").intern() ,  Hbec65465._se_v1("").intern() );
                return false;
            }

            Intent intent = new Intent();
            intent.setAction( Hbec65465._se_v1("").intern() );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra( Hbec65465._se_v1("").intern() , context.getPackageName());
                intent.putExtra( Hbec65465._se_v1("").intern() , context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra( Hbec65465._se_v1("").intern() , context.getPackageName());
                intent.putExtra( Hbec65465._se_v1("").intern() , context.getApplicationInfo().uid);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * Gets a singleton from a reflectively loaded class through its static no-argument getter,
     * then calls a (Context, int, String) method on it with the count and a null string. It
     * returns false on any failure, including a missing class on other devices.
     */
    private static boolean setBadgeViaReflection(Context context, int count) {
        try {
            Class<?> badgeUtilClass = Class.forName( Hbec65465._se_v1("").intern() );
            Method getBadgeMethod = badgeUtilClass.getMethod( Hbec65465._se_v1("").intern() );
            Object badgeUtilObj = getBadgeMethod.invoke(null);

            Method setCountMethod = badgeUtilObj.getClass().getMethod( Hbec65465._se_v1("").intern() , Context.class, int.class, String.class);
            setCountMethod.invoke(badgeUtilObj, context, count, null);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Prepares a rich message by downloading its page and, when it lists resources, downloading
     * them and rewriting the page to point at the local copies before posting. When the page
     * cannot be fetched it reports 1014 and 1021 and posts nothing. A failed resource download
     * reports 1014 but still posts. A failed page write reports 1014 and posts nothing.
     */
    private static void prepareLargeImage(final Context context, final PushMessage pushMessage) {
        String msgId = pushMessage.msgId;
        String richPath = pushMessage.richPath;

        boolean success = !TextUtils.isEmpty(richPath);
        String TAG = Hbec65465._se_v1("").intern();
        String richContentHtml = "";

        if (success) {
            String content = HttpFetcher.fetchString(context, richPath, Hbec65465._se_v1("").intern(), 5, 5000L);
            success = !TextUtils.isEmpty(content);
            if (success) {
                richContentHtml = content;
            }
        } else {
            Logger.w(TAG, Hbec65465._se_v1("").intern());
        }

        String cacheDir = FileUtils.getCacheDirPath(context, msgId);
        if (success) {
            String destPath = StringHelper.formatPath(cacheDir, msgId, Hbec65465._se_v1("").intern());

            int lastSlashIndex = richPath.lastIndexOf( Hbec65465._se_v1("").intern() );
            // Keeps everything up to and including the last separator as the remote base path;
            // with no separator lastIndexOf gives -1 and the prefix is "".
            String srcPathPrefix = richPath.substring(0, lastSlashIndex + 1);

            if (!pushMessage.showResourceList.isEmpty()) {
                boolean downloadSuccess = ResourceDownloader.downloadResources(
                        pushMessage.showResourceList, context, srcPathPrefix, msgId, true);
                if (!downloadSuccess) {
                    Logger.d(TAG, Hbec65465._se_v1("").intern());
                    ReportHelper.report(msgId, 1014L, context);
                    // postNotification is called here without webPagePath being set to a local
                    // page, and the return keeps the final post below from running a second time.
                    postNotification(context, pushMessage);
                    return;
                }

                Logger.d(TAG, Hbec65465._se_v1("").intern());
                // point resource references in the page at the local cache copy
                String prefix = Hbec65465._se_v1("").intern();
                String findStr = prefix + srcPathPrefix;
                String replaceStr = prefix + cacheDir;
                // replaceAll treats findStr as a regular expression, so characters in the remote
                // prefix that have regex meaning are matched as such and not literally.
                richContentHtml = richContentHtml.replaceAll(findStr, replaceStr);

                boolean writeSuccess = FileUtils.writeString(destPath, richContentHtml);
                if (!writeSuccess) {
                    ReportHelper.report(msgId, 1014L, context);
                    success = false;
                } else {
                    pushMessage.webPagePath = StringHelper.extractName( Hbec65465._se_v1("").intern() , destPath);
                    ReportHelper.report(msgId, 995L, context);
                    success = true;
                }
            } else {
                success = true;
                // Without resources to download, the remote page path is used directly and no
                // local copy is written.
                pushMessage.webPagePath = pushMessage.richPath;
            }
        } else {
            Logger.w(TAG, Hbec65465._se_v1("").intern());
            ReportHelper.report(msgId, 1014L, context);
            ReportHelper.report(msgId, 1021L, null, context);
        }

        if (success) {
            postNotification(context, pushMessage);
        }
    }
    /**
     * Opens this app's system details screen using a Uri built from a fixed scheme and the package
     * name; returns false when no activity can start it.
     */
    public static boolean openAppSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction( Hbec65465._se_v1("").intern() );

            Uri packageUri = Uri.fromParts( Hbec65465._se_v1("").intern() , context.getPackageName(), null);
            intent.setData(packageUri);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Probes two provider Uris with getType, trying the second first, and calls the first one that
     * answers with the package, launcher class and count. It returns false when neither answers or
     * the call throws.
     */
    private static boolean setBadgeViaProvider(Context context, int count) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            String uriStr1 =  Hbec65465._se_v1("").intern() ;
            String uriStr2 =  Hbec65465._se_v1("").intern() ;

            ContentResolver cr = context.getContentResolver();
            Uri badgeUri = Uri.parse(uriStr2);
            String type = cr.getType(badgeUri);

            if (TextUtils.isEmpty(type)) {
                badgeUri = Uri.parse(uriStr1);
                type = cr.getType(badgeUri);
                if (TextUtils.isEmpty(type)) {
                    Logger.e(TAG,  Hbec65465._se_v1("").intern() );
                    return false;
                }
            }

            Bundle param = new Bundle();
            param.putString( Hbec65465._se_v1("").intern() , context.getPackageName());
            param.putString( Hbec65465._se_v1("").intern() , getLauncherClassName(context));
            param.putInt( Hbec65465._se_v1("").intern() , count);

            cr.call(badgeUri,  Hbec65465._se_v1("").intern() , null, param);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG,  Hbec65465._se_v1("").intern() + e);
            return false;
        }
    }

    /**
     * Fallback lookup of this package's launchable activity class through resolveActivity;
     * MATCH_DEFAULT_ONLY is tried first, and then any match. Returns null when nothing resolves.
     */
    private static String getLauncherActivity(Context context) {
        String launcherClassName = null;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent( Hbec65465._se_v1("").intern() );
            intent.setPackage(context.getPackageName());
            intent.addCategory( Hbec65465._se_v1("").intern() );

            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                resolveInfo = pm.resolveActivity(intent, 0);
            }

            if (resolveInfo != null) {
                launcherClassName = resolveInfo.activityInfo.name;
            }
        } catch (Throwable ignored) {
        }
        return launcherClassName;
    }

    /**
     * Replaces bigPicPath with a usable local file path or clears it. Clearing comes first, so a
     * failed download or lookup, or a style other than 3, leaves it empty, and createNotification
     * then skips the big-picture style.
     */
    private static void resolveBigPicture(Context context, PushMessage pushMessage) {
        String bigPicPath = pushMessage.bigPicPath;
        pushMessage.bigPicPath = "";

        boolean isBigPicStyle = pushMessage.notificationStyle == 3;
        if (isBigPicStyle && !TextUtils.isEmpty(bigPicPath)) {
            boolean hasFirstPrefix = bigPicPath.startsWith( Hbec65465._se_v1("").intern() );
            String TAG = Hbec65465._se_v1("").intern();

            // prefixed paths are downloaded, anything else is looked up locally
            if (hasFirstPrefix || bigPicPath.startsWith( Hbec65465._se_v1("").intern() )) {
                // URLs with either prefix are downloaded into the message's cache directory; other
                // values are checked as existing local files through
                // FileUtils.getExistingFilePath.
                String localFilePath = downloadBigPicture(context, bigPicPath, pushMessage.msgId);
                if (!TextUtils.isEmpty(localFilePath)) {
                    pushMessage.bigPicPath = localFilePath;
                } else {
                    Logger.ww(TAG,  Hbec65465._se_v1("").intern() );
                }
            } else {
                String validatedPath = FileUtils.getExistingFilePath(context, bigPicPath);
                if (!TextUtils.isEmpty(validatedPath)) {
                    pushMessage.bigPicPath = validatedPath;
                } else {
                    Logger.ww(TAG, Hbec65465._se_v1("").intern() );
                }
            }
        }
    }
    @SuppressLint("WrongConstant")
    private static boolean sendBadgeBroadcast(Context context, int count) {
        try {
            Intent intent = new Intent();
            intent.setAction( Hbec65465._se_v1("").intern() );
            intent.putExtra( Hbec65465._se_v1("").intern() , context.getPackageName());
            intent.putExtra( Hbec65465._se_v1("").intern() , getLauncherClassName(context));
            intent.putExtra( Hbec65465._se_v1("").intern() , count);

            intent.addFlags(16777216);

            context.sendBroadcast(intent);
            return true;
        } catch (Throwable e) {
            String logMsg = Hbec65465._se_v1("").intern() + e;
            Logger.e(Hbec65465._se_v1("").intern(), logMsg);
            return false;
        }
    }
    /**
     * Prefers the component of the package's launch intent and falls back to getLauncherActivity,
     * so it may return null when neither resolves.
     */
    private static String getLauncherClassName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null && launchIntent.getComponent() != null) {
                return launchIntent.getComponent().getClassName();
            }
        } catch (Throwable ignored) {
        }
        return getLauncherActivity(context);
    }

    /**
     * Calls a fixed content-provider method with the package, launcher class and count. Only
     * Exception is caught here, so an Error thrown by the provider call propagates to the caller.
     */
    private static boolean setBadgeViaBundle(Context context, int count) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            String logMsg = Hbec65465._se_v1("").intern() + count;
            Logger.d(TAG, logMsg);

            Bundle bundle = new Bundle();
            bundle.putString( Hbec65465._se_v1("").intern() , context.getPackageName());
            bundle.putString( Hbec65465._se_v1("").intern() , getLauncherClassName(context));
            bundle.putInt( Hbec65465._se_v1("").intern() , count);

            ContentResolver cr = context.getContentResolver();
            Uri badgeUri = Uri.parse( Hbec65465._se_v1("").intern() );
            cr.call(badgeUri,  Hbec65465._se_v1("").intern() , null, bundle);
            return true;
        } catch (Exception e) {
            String errMsg =  Hbec65465._se_v1("").intern() + e;
            Logger.e(TAG, errMsg);
            return false;
        }
    }
}
