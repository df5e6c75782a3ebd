/*
 * Creates or reuses Android notification channels (API 26 and up) for push notifications, deriving
 * each channel's id, name, importance, lights, vibration and sound from a notification priority
 * and a defaults bit mask. The two apply methods wrap their arguments in a ChannelConfig, run
 * prepareChannel to normalize that config and either adopt an existing channel or create one, then
 * pass it to PushNotificationHelper to attach to a builder or a notification. prepareChannel
 * changes the ChannelConfig in place and sets its channelReady flag from the outcome. Failures are
 * logged and become false, null or empty results rather than exceptions.
 */
package cn.jpush.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jpush.android.helper.Logger;

import cn.jpush.android.validate.PushUtils;

import java.util.Locale;

public class NotificationChannels {
    // Maps a notification priority (-2..2) to a channel importance level.
    public static int toStyleLevel(int i) {
        // Traced: -2 gives 1 (IMPORTANCE_MIN), -1 gives 2 (LOW), 1 or 2 gives 4 (HIGH), and 0 or
        // any out-of-range value such as 7 gives 3 (DEFAULT).
        return i != -2 ? (i == -1 ? 2 : (i == 1 || i == 2) ? 4 : 3) : 1;
    }

    /**
     * Looks up a channel name from the app's resources by a name built from a decoded prefix plus
     * a lower-cased priority key, and falls back to built-in strings chosen by priority bucket and
     * default locale language when no resource is found.
     */
    private static String resolveChannelName(Context context, int i) {
        String tag = StringDecoder._se_v1("").intern();
        String highPriorityName = StringDecoder._se_v1("").intern();
        String lowPriorityName = StringDecoder._se_v1("").intern();
        String priorityKey;
        if (i != -2) {
            // Here -2 has a key of its own, while the fallback below groups -2 together with -1.
            priorityKey = i == -1 ? lowPriorityName : (i == 1 || i == 2) ? highPriorityName : StringDecoder._se_v1("").intern();
        } else {
            priorityKey = StringDecoder._se_v1("").intern();
        }
        String channelName = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(priorityKey.toLowerCase());
            String resourceName = sb.toString();
            // getIdentifier returns 0 when no resource of that name and type exists in the app's
            // package, which selects the logging-only branch.
            int identifier = context.getResources().getIdentifier(resourceName, StringDecoder._se_v1("").intern(), context.getPackageName());
            if (identifier != 0) {
                channelName = context.getResources().getString(identifier);
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder._se_v1("").intern());
                message.append(channelName);
                message.append(StringDecoder._se_v1("").intern());
                message.append(resourceName);
                Logger.dd(tag, message.toString());
            } else {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder._se_v1("").intern());
                message.append(resourceName);
                Logger.dd(tag, message.toString());
            }
        } catch (Throwable t) {
            // Any failure leaves channelName empty, so the locale-based fallback below still
            // supplies a name.
            StringHelper.logThrowable(t, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), tag);
        }
        if (TextUtils.isEmpty(channelName)) {
            boolean languageMatches;
            try {
                languageMatches = Locale.getDefault().getLanguage().contains(StringDecoder._se_v1("").intern());
            } catch (Throwable t) {
                StringHelper.logThrowable(t, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), tag);
                // If the locale cannot be read, the fallback treats the language as matching.
                languageMatches = true;
            }
            // Buckets: -2 and -1 share one pair of names, 1 and 2 share another, and every other
            // priority uses a third pair; the locale check picks within each pair.
            return i == -2 || i == -1 ? languageMatches ? StringDecoder._se_v1("").intern() : lowPriorityName : (i == 1 || i == 2) ? languageMatches ? StringDecoder._se_v1("").intern() : highPriorityName : languageMatches ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        }
        return channelName;
    }

    /**
     * The id is a decoded prefix, the style level, a decoded separator and the defaults mask, so
     * priority 0 with defaults 7 gives level 3 and an id ending in 7; it is returned only if
     * createChannel succeeds, otherwise the result is empty.
     */
    private static String buildChannelId(Context context, int priority, int defaults) {
        int styleLevel = toStyleLevel(priority);
        String str = StringDecoder._se_v1("").intern() + styleLevel + StringDecoder._se_v1("").intern() + defaults;
        String resolveChannelName = resolveChannelName(context, priority);
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(str);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(resolveChannelName);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(styleLevel);
        Logger.d(StringDecoder._se_v1("").intern(), sb.toString());
        // updateImportance is false here, so an existing channel with this id is renamed but keeps
        // the importance it already has.
        return createChannel(context, str, resolveChannelName, styleLevel, defaults, null, false) ? str : "";
    }

    /**
     * A sound path is appended only when a sound URI was resolved, giving each custom sound its
     * own channel, because Android fixes a channel's sound once the channel is created.
     */
    private static String channelIdFor(ChannelConfig channelConfig) {
        StringBuilder newBuilder = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
        newBuilder.append(channelConfig.importance);
        String separator = StringDecoder._se_v1("").intern();
        newBuilder.append(separator);
        newBuilder.append(channelConfig.defaults);
        String channelId = newBuilder.toString();
        if (channelConfig.soundUri == null) {
            return channelId;
        }
        StringBuilder concatBuilder = StringHelper.concatBuilder(channelId, separator);
        concatBuilder.append(channelConfig.soundPath);
        return concatBuilder.toString();
    }

    /**
     * Priority -1 with defaults 0 yields a low-importance channel with no lights, vibration or
     * sound; priority 0 with defaults 7 yields a default-importance channel with all three.
     */
    public static void createDefaultChannels(Context context) {
        buildChannelId(context, -1, 0);
        buildChannelId(context, 0, 7);
    }

    public static void applyToBuilder(Context context, Notification.Builder builder, String channelId, CharSequence channelName, int priority, int defaults, String soundPath, int channelOption) {
        ChannelConfig channelConfig = new ChannelConfig(channelId, channelName, priority, defaults, soundPath, channelOption);
        // prepareChannel must run first, since it fills in the id, name, importance and
        // channelReady that the helper reads.
        prepareChannel(context, channelConfig);
        PushNotificationHelper.applyBuilderConfig(context, builder, channelConfig);
    }

    public static void applyToNotification(Context context, Notification notification, String channelId, CharSequence channelName, int priority, int defaults, String soundPath, int channelOption) {
        ChannelConfig channelConfig = new ChannelConfig(channelId, channelName, priority, defaults, soundPath, channelOption);
        prepareChannel(context, channelConfig);
        PushNotificationHelper.applyChannelConfig(notification, channelConfig);
    }

    /**
     * In quiet hours the caller's id, defaults and sound are cleared and normalization continues
     * with a generated silent channel; otherwise, on API 26 and up, a caller-supplied id naming an
     * existing channel is adopted along with that channel's settings and returned unchanged.
     */
    public static void prepareChannel(Context context, ChannelConfig channelConfig) {
        boolean quietHours = PushNotificationHelper.isInQuietHours(context);
        String tag = StringDecoder._se_v1("").intern();
        if (quietHours) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
            channelConfig.channelId = "";
            channelConfig.defaults = 0;
            channelConfig.soundPath = null;
        } else if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel existingChannel = findExistingChannel(context, channelConfig);
            if (existingChannel != null) {
                channelConfig.channelId = existingChannel.getId();
                channelConfig.channelName = existingChannel.getName();
                channelConfig.importance = existingChannel.getImportance();
                channelConfig.priority = fromImportance(channelConfig.importance);
                Uri sound = existingChannel.getSound();
                channelConfig.soundUri = sound;
                if (sound != null) {
                    channelConfig.soundPath = sound.getPath();
                }
                channelConfig.channelReady = true;
                return;
            }
        }
        int priority = channelConfig.priority;
        // Min and low priority never make noise, so their defaults and sound are dropped; a
        // priority of 0 or above with no defaults and no sound is demoted to -1 so it lands in the
        // low-importance channel. Priorities below -2 match neither branch.
        if (priority == -2 || priority == -1) {
            channelConfig.defaults = 0;
            channelConfig.soundPath = null;
        } else if (priority >= 0 && channelConfig.defaults == 0 && TextUtils.isEmpty(channelConfig.soundPath)) {
            channelConfig.priority = -1;
        }
        // Keeps only the sound (1), vibrate (2) and lights (4) bits; for example 15 becomes 7.
        channelConfig.defaults = channelConfig.defaults & 7;
        int currentPriority = channelConfig.priority;
        // Both 1 and 2 map to importance 4, so 2 is folded to 1, which is what fromImportance
        // gives back for that level.
        if (currentPriority == 2) {
            channelConfig.priority = 1;
        }
        int styleLevel = toStyleLevel(channelConfig.priority);
        channelConfig.importance = styleLevel;
        // Round trip through importance keeps priority consistent with the channel: 0 gives 3 and
        // back 0, and an out-of-range 5 gives 3 and then 0.
        channelConfig.priority = fromImportance(styleLevel);
        Uri resourceUri = PushNotificationHelper.getResourceUri(context, channelConfig.soundPath);
        channelConfig.soundUri = resourceUri;
        if (resourceUri != null) {
            // A resolved custom sound clears the DEFAULT_SOUND bit so the system default sound is
            // not also requested, e.g. defaults 7 becomes 6; an unresolved path is nulled so
            // channelIdFor leaves it out.
            channelConfig.defaults &= -2;
        } else {
            channelConfig.soundPath = null;
        }
        // An id is generated only when none was given or quiet hours cleared it; if a channel with
        // the generated id already exists, its id and name are reused and nothing new is created.
        if (TextUtils.isEmpty(channelConfig.channelId)) {
            channelConfig.channelId = channelIdFor(channelConfig);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel existingChannel = findExistingChannel(context, channelConfig);
                if (existingChannel != null) {
                    channelConfig.channelId = existingChannel.getId();
                    channelConfig.channelName = existingChannel.getName();
                    channelConfig.channelReady = true;
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(channelConfig.channelName)) {
            String channelId = channelConfig.channelId;
            // A decoded fixed name is used only when both the channel id and the package name
            // equal specific decoded values; every other case asks resolveChannelName.
            channelConfig.channelName = (StringDecoder._se_v1("").intern().equals(channelId) && StringDecoder._se_v1("").intern().equals(context.getPackageName())) ? StringDecoder._se_v1("").intern() : resolveChannelName(context, channelConfig.priority);
        }
        StringBuilder newBuilder = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
        newBuilder.append(channelConfig.channelId);
        newBuilder.append(StringDecoder._se_v1("").intern());
        newBuilder.append(channelConfig.channelName);
        newBuilder.append(StringDecoder._se_v1("").intern());
        newBuilder.append(channelConfig.soundUri);
        newBuilder.append(StringDecoder._se_v1("").intern());
        newBuilder.append(channelConfig.importance);
        newBuilder.append(StringDecoder._se_v1("").intern());
        newBuilder.append(channelConfig.updateImportance);
        Logger.d(tag, newBuilder.toString());
        // channelReady ends up false on devices below API 26, for apps targeting below 26, or when
        // channel creation fails.
        channelConfig.channelReady = createChannel(context, channelConfig.channelId, channelConfig.channelName, channelConfig.importance, channelConfig.defaults, channelConfig.soundUri, channelConfig.updateImportance);
    }

    /**
     * Requires both the device and the app's target SDK to be 26 or higher. An existing channel
     * with the id is renamed, optionally given the new importance, and re-registered, leaving its
     * lights, vibration and sound untouched; if that lookup throws, a new channel is built
     * instead.
     */
    private static boolean createChannel(Context context, String channelId, CharSequence channelName, int importance, int defaults, Uri uri, boolean updateImportance) {
        String tag = StringDecoder._se_v1("").intern();
        if (Build.VERSION.SDK_INT < 26 || context.getApplicationInfo().targetSdkVersion < 26) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (notificationManager == null) {
                Logger.ee(tag, StringDecoder._se_v1("").intern());
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(channelId);
            Logger.dd(tag, sb.toString());
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                if (notificationChannel != null) {
                    notificationChannel.setName(channelName);
                    if (updateImportance) {
                        notificationChannel.setImportance(importance);
                        StringBuilder message = new StringBuilder();
                        message.append(StringDecoder._se_v1("").intern());
                        message.append(channelId);
                        message.append(StringDecoder._se_v1("").intern());
                        message.append(importance);
                        Logger.dd(tag, message.toString());
                    }
                    notificationManager.createNotificationChannel(notificationChannel);
                    return true;
                }
            } catch (Throwable t) {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder._se_v1("").intern());
                message.append(t.getMessage());
                Logger.w(tag, message.toString());
            }
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            try {
                int sdkInt = Build.VERSION.SDK_INT;
                String groupId = StringDecoder._se_v1("").intern();
                // getNotificationChannelGroup exists only from API 28, so below that the group is
                // always (re)created rather than checked first.
                if (!(sdkInt >= 28 && notificationManager.getNotificationChannelGroup(groupId) != null)) {
                    notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, PushUtils.getAppName(context)));
                }
                // setGroup sits in the same try, so if group creation fails the channel is still
                // created, just without a group.
                channel.setGroup(groupId);
            } catch (Throwable t) {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder._se_v1("").intern());
                message.append(t.getMessage());
                Logger.ww(tag, message.toString());
            }
            // Flag bits as in Notification.DEFAULT_SOUND (1), DEFAULT_VIBRATE (2) and DEFAULT_LIGHTS (4).
            boolean lights = (defaults & 4) != 0;
            try {
                channel.enableLights(lights);
            } catch (Throwable t) {
                Logger.ww(tag, StringDecoder._se_v1("").intern() + t);
            }
            boolean vibration = (defaults & 2) != 0;
            try {
                channel.enableVibration(vibration);
            } catch (Throwable t) {
                Logger.ww(tag, StringDecoder._se_v1("").intern() + t);
            }
            // An explicit URI wins; with no URI and the DEFAULT_SOUND bit clear the channel is
            // made silent; with no URI and the bit set the system default sound is left in place.
            try {
                if (uri != null) {
                    channel.setSound(uri, null);
                } else if ((defaults & 1) == 0) {
                    channel.setSound(null, null);
                }
            } catch (Throwable t) {
                Logger.ww(tag, StringDecoder._se_v1("").intern() + t);
            }
            notificationManager.createNotificationChannel(channel);
            return true;
        } catch (Throwable t) {
            Logger.ee(tag, StringDecoder._se_v1("").intern() + t);
            return false;
        }
    }

    /**
     * Inverse of toStyleLevel: importance 0 (NONE) and 1 give -2, 2 gives -1, 4 and 5 give 1, and
     * 3 or any other value gives 0.
     */
    public static int fromImportance(int i) {
        if (i == 0 || i == 1) {
            return -2;
        }
        if (i == 2) {
            return -1;
        }
        if (i != 4 && i != 5) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the system channel for the config's id, or null on API below 26, a null config, an
     * empty id, a missing NotificationManager, no such channel, or any exception.
     */
    private static NotificationChannel findExistingChannel(Context context, ChannelConfig channelConfig) {
        String tag = StringDecoder._se_v1("").intern();
        NotificationChannel notificationChannel;
        if (Build.VERSION.SDK_INT < 26 || channelConfig == null) {
            return null;
        }
        String channelId = channelConfig.channelId;
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel(channelId);
            } else {
                notificationChannel = null;
            }
            if (notificationChannel == null) {
                Logger.dd(tag, StringDecoder._se_v1("").intern());
                return null;
            }
            String prefix = StringDecoder._se_v1("").intern();
            // When updateImportance is set, the returned channel object is given the importance
            // derived from the config's priority.
            if (channelConfig.updateImportance) {
                int styleLevel = toStyleLevel(channelConfig.priority);
                notificationChannel.setImportance(styleLevel);
                StringBuilder message = new StringBuilder();
                message.append(prefix);
                message.append(channelId);
                message.append(StringDecoder._se_v1("").intern());
                message.append(styleLevel);
                Logger.dd(tag, message.toString());
            }
            StringBuilder message = new StringBuilder();
            message.append(prefix);
            message.append(channelId);
            Logger.dd(tag, message.toString());
            return notificationChannel;
        } catch (Throwable t) {
            Logger.e(tag, StringDecoder._se_v1("").intern() + t);
            return null;
        }
    }
}
