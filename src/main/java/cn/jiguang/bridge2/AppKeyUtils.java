/*
 * Resolves and caches two per-process strings, an app key and a channel. Each getter asks
 * ServiceBridge first and then falls back to the application's manifest meta-data read through
 * PackageManager. The result is stored in a static field so that later calls skip the lookup. The
 * app key is lower-cased, while the channel is passed through CodecUtils.stripMatches. Both
 * getters swallow every Throwable and return whatever the field holds at that point, so a failed
 * lookup yields an empty or null value instead of an exception.
 */
package cn.jiguang.bridge2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import cn.jiguang.logging.Logger;

import java.util.Locale;

public class AppKeyUtils {

    /**
     * Starts as "" rather than null, so the emptiness check in getAppKey treats "never looked up"
     * and "looked up but blank" alike and retries on every call until a non-empty key is found.
     */
    private static String appKey = "";
    /**
     * Null means not yet resolved. Once it holds any non-null value, even "" left after stripping,
     * getChannel never looks it up again.
     */
    private static String channel;

    public static String getAppKey(Context context) {
        // ServiceBridge gets the first chance; only a still-empty result goes on to the manifest
        // lookup below.
        if (TextUtils.isEmpty(appKey)) {
            appKey = ServiceBridge.getStaticString();
        }
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        try {
            if (null != context) {
                ApplicationInfo appInfo =
                        context.getPackageManager()
                                .getApplicationInfo(
                                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != appInfo && null != appInfo.metaData) {
                    // A missing entry sets appKey to null, which is returned now and treated as
                    // empty, and so retried, on the next call.
                    appKey = getMetaDataString(appInfo.metaData, StringDecryptor._se_v1("").intern());
                    if (!TextUtils.isEmpty(appKey)) {
                        // Lower-casing uses the default locale at the moment of first resolution,
                        // and the cached key keeps that form.
                        appKey = appKey.toLowerCase(Locale.getDefault());
                    }
                }
            } else {
                // With no Context there is no manifest to read, so only a debug line is logged and
                // the empty ServiceBridge result is returned.
                Logger.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        } catch (Throwable e) {
        }
        // Reached both on success and after a swallowed failure such as NameNotFoundException, so
        // the value may be a key, "" or null.
        return appKey;
    }

    /**
     * Returns the entry's toString(), so a numeric meta-data value such as the integer 123 comes
     * back as "123". A null Bundle or a missing key gives null.
     */
    public static String getMetaDataString(Bundle metaData, String key) {
        if (metaData == null) {
            return null;
        }
        Object value = metaData.get(key);
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }

    public static String getChannel(Context ctx) {
        // Runs only while channel is null and a Context is supplied. A null ctx simply returns the
        // current field, which may be null.
        if (channel == null && null != ctx) {
            try {
                channel = ServiceBridge.getCachedName(ctx);
                String log = StringDecryptor._se_v1("").intern();
                // A non-null ServiceBridge value is cached as-is, without going through
                // stripMatches.
                if (channel != null) {
                    Logger.info(log, new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(channel).toString());
                } else {
                    ApplicationInfo appInfo =
                            ctx.getPackageManager()
                                    .getApplicationInfo(
                                            ctx.getPackageName(), PackageManager.GET_META_DATA);
                    if (null != appInfo && null != appInfo.metaData) {
                        channel =
                                getMetaDataString(appInfo.metaData, StringDecryptor._se_v1("").intern());
                        // Blank values skip stripping. A value made up entirely of pattern matches
                        // becomes "" and is then cached as a resolved channel.
                        if (!TextUtils.isEmpty(channel)) {
                            channel = CodecUtils.stripMatches(channel);
                        }
                    }
                    Logger.info(log, new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(channel).toString());
                }
            } catch (Throwable e) {
            }
        }
        return channel;
    }
}
