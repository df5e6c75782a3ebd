/*
 * Static Android helpers for a push SDK, grouped around Intent and Bundle conversion, manifest and
 * component checks, permission checks, WebView settings, URL content-type probing and a few cached
 * device and process values. Several results are cached in static fields on first success, so
 * later calls skip the platform or reflection work. isAcceptedContentUrl can record a URL's
 * content type in pendingContentTypes, and takePendingContentType reads and removes it once.
 * checkPushSetup chains isActivityRegistered, canHandleAction and checkJNotifyActivity to validate
 * the host app's manifest. Most methods catch Throwable and fall back to a default such as false,
 * null, an empty string or a partly filled object.
 */
package cn.jpush.android.validate;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import apkmanager.stringen.v1.Hbec65465;
import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.service.JNotifyActivity;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushUtils
{
    /**
     * Reflective static method found once by callStaticStringMethod and reused on every later
     * lookup; stays null until the first lookup succeeds.
     */
    private static Method cachedMethod;

    /**
     * Tri-state cache for isMainProcess: null means not yet computed, and after the first call the
     * answer is fixed for the life of the class.
     */
    private static Boolean mainProcess;

    /**
     * Exact content-type strings that isAcceptedContentType accepts; this initializer must stay
     * above the static block that fills it, or that block would see a null list.
     */
    private static List acceptedContentTypes = new ArrayList();

    /**
     * Class holding the reflective lookup method, loaded once by callStaticStringMethod and
     * reused.
     */
    private static Class cachedClass;

    /**
     * Maps a probed URL to the content type seen when isAcceptedContentUrl was asked to cache it;
     * the first value per URL is kept until takePendingContentType removes it.
     */
    private static LinkedHashMap pendingContentTypes = new LinkedHashMap();

    /**
     * Process name cached by getProcessName; only a non-empty value stops a fresh lookup.
     */
    private static String processName;

    static {
        // Four entries are added here, so the accepted list always holds exactly four strings.
        acceptedContentTypes.add(Hbec65465._se_v1("").intern());
        acceptedContentTypes.add(Hbec65465._se_v1("").intern());
        acceptedContentTypes.add(Hbec65465._se_v1("").intern());
        acceptedContentTypes.add(Hbec65465._se_v1("").intern());
    }

    /**
     * Application label cached by getAppName; an empty label is looked up again on the next call.
     */
    private static String appName = "";

    /**
     * Class name decoded by StringDecoder at each use; both reflective WebSettings helpers load
     * their target class from it.
     */
    private static final byte[] encodedClassName = new byte[]{};

    /**
     * Setter name used by disableUniversalFileAccess, which invokes it with false.
     */
    private static final byte[] encodedFileAccessMethod = new byte[]{};

    /**
     * Setter name used by enableUniversalFileAccess, which invokes it with true.
     */
    private static final byte[] encodedJsMethod = new byte[]{};

    /**
     * Value cached by getCachedLookupValue; an empty result is fetched again on the next call.
     */
    private static String cachedLookupValue = "";

    /**
     * Permission string that requestNotificationPermission asks for on Android 13 and later.
     */
    private static String notificationPermission = Hbec65465._se_v1("").intern();

    /**
     * Build manufacturer cached by getManufacturer once it is non-empty.
     */
    private static String manufacturer = "";

    /**
     * Returns 1, -1 or 0 by comparing separator-split numeric segments from left to right. The
     * shorter array is padded with nulls, and a null or empty segment counts as 0, so [1,2]
     * against [1,2,3] compares 0 with 3 at the third slot and returns -1. A non-numeric segment
     * makes parseLong throw, and the result falls back to String.compareTo.
     */
    public static int compareVersions(String first, String second)
    {
        String separator = Hbec65465._se_v1("").intern();
        if (first.equals(second)) {
            return 0;
        }
        else {
            try {
                // The separator is passed to String.split, so it is read as a regular expression.
                String[] leftSegments = first.split(separator), rightSegments = second.split(separator);

                // Arrays.copyOf pads with nulls, and the loop below reads those as 0, so trailing
                // segments decide the order only when they are non-zero.
                if (leftSegments.length > rightSegments.length) {
                    rightSegments = Arrays.copyOf(rightSegments, leftSegments.length);
                }
                else if (leftSegments.length < rightSegments.length) {
                    leftSegments = Arrays.copyOf(leftSegments, rightSegments.length);
                }

                for (int i = 0; i < leftSegments.length; i++) {
                    long leftVal = TextUtils.isEmpty(leftSegments[i]) ? 0 : Long.parseLong(leftSegments[i]);
                    long rightVal = TextUtils.isEmpty(rightSegments[i]) ? 0 : Long.parseLong(rightSegments[i]);

                    // The first segment pair that differs decides the sign; later segments are
                    // never read.
                    long diff = leftVal - rightVal;
                    if (diff > 0)
                        return 1;
                    else if (diff < 0)
                        return -1;
                }
            }
            catch (Throwable ignored) {
                return first.compareTo(second);
            }

            return 0;
        }
    }

    /**
     * Rebuilds an Intent from a Bundle in the layout written by intentToBundle, reading action,
     * data, categories, component, flags, package and type from their own keys. A null bundle
     * yields an empty Intent, and a failure part way keeps whatever was already set.
     */
    public static Intent bundleToIntent(Bundle bundle)
    {
        Intent intent = new Intent();
        if (bundle == null)
            return intent;

        try {
            String action = bundle.getString(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            Uri data = bundle.getParcelable(Hbec65465._se_v1("").intern());
            if (data != null) {
                intent.setData(data);
            }

            String[] categories = bundle.getStringArray(Hbec65465._se_v1("").intern());
            if (categories != null && categories.length > 0) {
                for (String category : categories) {
                    intent.addCategory(category);
                }
            }

            ComponentName component = (ComponentName) bundle.getParcelable(Hbec65465._se_v1("").intern());
            if (component != null) {
                intent.setComponent(component);
            }

            // All bundle entries, including the metadata keys read above, are also copied in as
            // extras.
            intent.putExtras(bundle);
            // Bundle.getInt gives 0 when the flags key is absent, so setFlags then clears any
            // flags.
            intent.setFlags(bundle.getInt(Hbec65465._se_v1("").intern()));

            String targetPackage = bundle.getString(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage);
            }

            String mimeType = bundle.getString(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(mimeType)) {
                intent.setType(mimeType);
            }
        }
        catch (Throwable t) {}

        return intent;
    }

    /**
     * Parses an intent URI with Intent.parseUri and returns a copy made before the category,
     * component and selector edits on the parsed instance; returns null for a null or empty
     * string, and a malformed URI throws URISyntaxException to the caller.
     */
    public static Intent parseIntentUri(String s, int flags)
        throws URISyntaxException
    {
        if (TextUtils.isEmpty(s))
            return null;
        Intent rawIntent = Intent.parseUri(s, flags);
        Intent finalIntent = new Intent(rawIntent);

        rawIntent.addCategory(Hbec65465._se_v1("").intern());
        rawIntent.setComponent(null);
        rawIntent.setSelector(null);
        return finalIntent;
    }

    /**
     * Finds the first component of the given type declared by packageName whose class is
     * targetClass or a subclass of it. The PackageManager flag is chosen from the first base class
     * that matches, in the order Service, BroadcastReceiver, Activity, ContentProvider. A class
     * matching none leaves the flag at 0, so no component array is chosen and null is returned.
     */
    public static ComponentInfo findComponentInfo(Context context, String packageName, Class targetClass)
    {
        String TAG = Hbec65465._se_v1("").intern();
        // Null or empty arguments are logged and give null before any PackageManager call.
        if (context == null || TextUtils.isEmpty(packageName) || targetClass == null) {
            Logger.w(TAG, Hbec65465._se_v1("").intern() + context + Hbec65465._se_v1("").intern() + packageName + Hbec65465._se_v1("").intern() + targetClass);
            return null;
        }

        try {
            int type = 0;

            if (Service.class.isAssignableFrom(targetClass)) {
                type = PackageManager.GET_SERVICES;
            }
            else {
                if (BroadcastReceiver.class.isAssignableFrom(targetClass)) {
                    type = PackageManager.GET_RECEIVERS;
                }
                else {
                    if (Activity.class.isAssignableFrom(targetClass)) {
                        type = PackageManager.GET_ACTIVITIES;
                    }
                    else {
                        if (ContentProvider.class.isAssignableFrom(targetClass)) {
                            type = PackageManager.GET_PROVIDERS;
                        }
                    }
                }
            }

            PackageInfo packageInfo = JCoreHelper.getPackageInfo(context, packageName, type);
            if (packageInfo == null)
                return null;

            ComponentInfo[] componentInfoList = null;
            switch (type) {
                case PackageManager.GET_ACTIVITIES:
                    componentInfoList = packageInfo.activities;
                    break;
                case PackageManager.GET_RECEIVERS:
                    componentInfoList = packageInfo.receivers;
                    break;
                case PackageManager.GET_PROVIDERS:
                    componentInfoList = packageInfo.providers;
                    break;
                case PackageManager.GET_SERVICES:
                    componentInfoList = packageInfo.services;
                    break;
            }

            if (componentInfoList == null)
                return null;

            Class componentClazz;
            // Each declared class is loaded without running its static initializers, using
            // targetClass's loader; classes that fail to load are skipped, and the first
            // assignable one in manifest order wins.
            for (ComponentInfo componentInfo : componentInfoList) {
                try {
                    componentClazz = Class.forName(componentInfo.name, false, targetClass.getClassLoader());
                    if (!targetClass.isAssignableFrom(componentClazz))
                        continue;

                    return componentInfo;
                }
                catch (Throwable ignored) {}
            }
        }
        catch (Throwable t) {
            StringHelper.logError(t, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }

        return null;
    }

    /**
     * Flattens an Intent's action, data, categories, component, extras, flags, package and MIME
     * type into one Bundle under fixed keys that bundleToIntent reads back. A null intent gives an
     * empty Bundle.
     */
    public static Bundle intentToBundle(Intent intent)
    {
        Bundle bundle = new Bundle();
        if (intent == null)
            return bundle;

        try {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                bundle.putString(Hbec65465._se_v1("").intern(), action);
            }

            Uri data = intent.getData();
            if (data != null) {
                bundle.putParcelable(Hbec65465._se_v1("").intern(), data);
            }

            Set<String> categorySet = intent.getCategories();
            if (categorySet != null && categorySet.size() > 0) {
                bundle.putStringArray(Hbec65465._se_v1("").intern(), categorySet.toArray(new String[0]));
            }

            ComponentName component = intent.getComponent();
            if (component != null) {
                bundle.putParcelable(Hbec65465._se_v1("").intern(), component);
            }

            Bundle extrasBundle = intent.getExtras();
            if (extrasBundle != null) {
                // Extras are merged after the metadata keys, so an extra that uses one of those
                // keys overwrites it; flags and the later fields are written afterwards and win.
                bundle.putAll(extrasBundle);
            }

            bundle.putInt(Hbec65465._se_v1("").intern(), intent.getFlags());

            String targetPackage = intent.getPackage();
            if (!TextUtils.isEmpty(targetPackage)) {
                bundle.putString(Hbec65465._se_v1("").intern(), targetPackage);
            }

            String mimeType = intent.getType();
            if (!TextUtils.isEmpty(mimeType)) {
                bundle.putString(Hbec65465._se_v1("").intern(), mimeType);
            }
        }
        catch (Throwable t) {
            // ignored
        }

        return bundle;
    }

    /**
     * Returns and removes the content type cached for url. A URL never cached yields null from the
     * map, and an empty string is returned only if the map access throws.
     */
    public static String takePendingContentType(String url)
    {
        try {
            String contentType = (String) pendingContentTypes.get(url);
            pendingContentTypes.remove(url);
            return contentType;
        }
        catch (Throwable e) {
            // ignored
        }

        return "";
    }

    /**
     * Digests the bytes with the algorithm named by AesRsaCrypto.defaultKey and renders the result
     * through toHexString; null input, an unknown algorithm or any other failure returns null.
     */
    public static String digestToHex(byte[] data)
    {
        if (data == null)
            return null;

        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(AesRsaCrypto.defaultKey);
            digest.update(data);
            result = toHexString(digest.digest());
        }
        catch (Throwable ignored) {}

        return result;
    }

    /**
     * Returns the subset of permissions that isPermissionGranted reports as not granted, in input
     * order. A null or empty input returns null rather than an empty list, and callers must handle
     * both.
     */
    private static List filterDeniedPermissions(Context context, List permissions)
    {
        if (permissions == null || permissions.size() == 0)
            return null;

        List deniedPermissions = new ArrayList();

        Iterator iterator = permissions.iterator();
        String permission;
        while (iterator.hasNext()) {
            permission = (String) iterator.next();
            if (!isPermissionGranted(context, permission)) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    /**
     * Sends intent as one explicit broadcast per receiver returned by queryReceiverNames, but only
     * when its action equals one of two fixed actions; any other action returns without sending.
     * Each copy gets a ComponentName made of the caller's own package and the receiver class name,
     * and a non-empty permission is passed on so that only holders of it may receive. A failure on
     * one receiver is logged and the loop goes on with the next.
     */
    public static void sendBroadcasts(Context context, Intent intent, String permission)
    {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (!Hbec65465._se_v1("").intern().equals(action) &&
                !Hbec65465._se_v1("").intern().equals(action))
            return;
        String TAG = Hbec65465._se_v1("").intern();
        List receiverClees = queryReceiverNames(context, intent, permission);
        if (receiverClees != null && !receiverClees.isEmpty()) {
            for (Object receiverClee : receiverClees) {
                try {
                    // Cloning keeps the caller's Intent free of the component set for each
                    // receiver.
                    Intent broadcast = (Intent) intent.clone();
                    broadcast.setComponent(new ComponentName(context.getPackageName(), (String) receiverClee));
                    if (TextUtils.isEmpty(permission)) {
                        context.sendBroadcast(broadcast);
                    }
                    else {
                        context.sendBroadcast(broadcast, permission);
                    }
                }
                catch (Exception e) {
                    Logger.ww(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).append(Hbec65465._se_v1("").intern()).append(intent.getAction()).toString());
                }
            }
        }
        else {
            Logger.ww(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(intent.getAction()).toString());
        }
    }

    /**
     * Turns off file access on the given settings, then reflectively invokes, with false, the
     * boolean setter named by encodedFileAccessMethod on the class named by encodedClassName. Any
     * failure, including a missing method, is logged and not rethrown.
     */
    public static void disableUniversalFileAccess(WebSettings sett)
    {
        String TAG = Hbec65465._se_v1("").intern();

        try {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
            sett.setAllowFileAccess(false);
            Class clee = Class.forName(StringDecoder.decode(encodedClassName));
            Method method = clee.getMethod(StringDecoder.decode(encodedFileAccessMethod), boolean.class);
            method.invoke(sett, Boolean.FALSE);
        }
        catch (Throwable e) {
            StringHelper.logException(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
    }

    /**
     * Removes three named JavaScript interfaces from the WebView and, on API 21 and later, forbids
     * mixed content. If any step throws, an attach-state listener is added that runs this method
     * again when the view is detached; every failed call adds another listener.
     */
    public static void removeJsInterfaces(WebView webView)
    {
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            webView.removeJavascriptInterface(Hbec65465._se_v1("").intern());
            webView.removeJavascriptInterface(Hbec65465._se_v1("").intern());
            webView.removeJavascriptInterface(Hbec65465._se_v1("").intern());

            if (sdkVer >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }
        catch (Throwable e) {
            String logMsg = Hbec65465._se_v1("").intern() + e;
            Logger.e(Hbec65465._se_v1("").intern(), logMsg);
            webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {

                public void onViewAttachedToWindow(View v)
                {
                    // ignored

                }

                public void onViewDetachedFromWindow(View v)
                {
                    if (v instanceof WebView) {
                        PushUtils.removeJsInterfaces((WebView) v);
                    }
                }
            });
        }
    }

    /**
     * Writes the byte as two characters taken from hexDigits, high nibble first. The & 0x0f masks
     * drop sign bits from the shift, so b = -1 gives index 15 for both nibbles; hexDigits must
     * hold at least 16 characters.
     */
    private static void appendHex(StringBuffer sb, byte b)
    {
        String hexDigits = Hbec65465._se_v1("").intern();
        sb.append(hexDigits.charAt((b >> 4) & 0x0f));
        sb.append(hexDigits.charAt(b & 0x0f));
    }

    /**
     * True only when the external storage state string equals the expected mounted state; a thrown
     * exception leaves the result false, and a false result is logged.
     */
    public static boolean isExternalStorageMounted()
    {
        String TAG = Hbec65465._se_v1("").intern();
        boolean result = false;
        try {
            String extStorageState = Environment.getExternalStorageState();
            result = extStorageState.equals(Hbec65465._se_v1("").intern());
        }
        catch (Throwable e) {
            StringHelper.logFailure(Hbec65465._se_v1("").intern(), e, TAG);
        }

        if (!result) {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
        }

        return result;
    }

    /**
     * True when the active network exists and reports connected; a null context, a missing service
     * or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Hbec65465._se_v1("").intern());
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }
        catch (Throwable ignored) {}

        return false;
    }

    /**
     * Checks first whether an explicit Intent for the class resolves, then falls back to scanning
     * the manifest activities through findComponentInfo, which also accepts subclasses. A null
     * context or any exception gives false.
     */
    public static boolean isActivityRegistered(Context context, Class activityClee)
    {
        if (context == null) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(context, activityClee);
            if (pm.resolveActivity(intent, 0) != null) {
                return true;
            }

            String pkg = context.getPackageName();
            return findComponentInfo(context, pkg, activityClee) != null;
        }
        catch (Throwable th) {
            String errorMessage = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            Logger.dd(Hbec65465._se_v1("").intern(), errorMessage);
        }

        return false;
    }

    /**
     * Below API 23 every permission counts as granted. On API 23 and later, an app targeting 23 or
     * newer uses checkSelfPermission, while an older-targeting app asks AppOpsManager, where a
     * permission with no app-op counts as granted. An exception keeps the value already set, which
     * is false if the check itself failed.
     */
    public static boolean isPermissionGranted(Context context, String permission)
    {
        String TAG = Hbec65465._se_v1("").intern();
        boolean granted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int targetSdkVer = context.getApplicationInfo().targetSdkVersion;
                if (targetSdkVer >= Build.VERSION_CODES.M) {
                    granted = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                }
                else {
                    String op = AppOpsManager.permissionToOp(permission);
                    granted = op == null
                            || ((AppOpsManager) context.getSystemService(Hbec65465._se_v1("").intern())).noteProxyOpNoThrow(op, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                }
            }
            else {
                granted = true;
            }

            Logger.w(TAG, Hbec65465._se_v1("").intern() + (granted ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern()));
        }
        catch (Throwable e) {
            StringHelper.logException(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }

        return granted;
    }

    /**
     * True at once when pkg is installed; otherwise it tries to resolve an activity for the URL,
     * limited to pkg when pkg is non-empty.
     */
    public static boolean canHandleUrl(Context context, String pkg, String url)
    {
        if (isPackageInstalled(context, pkg))
            return true;

        StringHelper.logMessage(Hbec65465._se_v1("").intern(), pkg, Hbec65465._se_v1("").intern());
        try {
            return canResolveUrlForPackage(context, pkg, url);
        }
        catch (Throwable e) {
            return false;
        }
    }

    /**
     * Opens an HTTP connection to url and accepts it only when the reported content type exactly
     * equals an entry of acceptedContentTypes. With cachePendingContentType set, an accepted type
     * is stored for later takePendingContentType calls. Malformed URLs, non-HTTP connections and
     * network errors all give false.
     */
    public static boolean isAcceptedContentUrl(String url, boolean cachePendingContentType)
    {
        final String TAG = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(url))
            return false;

        boolean result = false;
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();

            // getContentType makes the connection send the request, so this line does the network
            // I/O.
            String contentType = conn.getContentType();
            Logger.v(TAG, Hbec65465._se_v1("").intern() + contentType);

            if (isAcceptedContentType(contentType)) {
                if (cachePendingContentType) {
                    cachePendingContentType(url, contentType);
                }
                result = true;
            }
            else {
                Logger.ke(TAG, Hbec65465._se_v1("").intern() + contentType);
            }
        }
        catch (Throwable ignored) {}
        finally {
            // disconnect runs on every path so the connection is released even after a failed
            // request.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            catch (Throwable ignored) {}
        }

        return result;
    }

    /**
     * Returns the cached application label, or looks it up through PackageManager and caches it; a
     * failure returns whatever appName already held.
     */
    public static String getAppName(Context context)
    {
        if (!TextUtils.isEmpty(appName))
            return appName;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            appName = context.getPackageManager().getApplicationLabel(appInfo).toString();
        }
        catch (Throwable e) {
            // ignored
        }

        return appName;
    }

    /**
     * Returns the substring of path from the last suffix marker to its end, marker included, after
     * cutting the path at the first cut marker found past index 0. When no suffix marker exists,
     * lastIndexOf gives -1, substring throws, and the method returns an empty string.
     */
    public static String getFileSuffix(String path)
    {
        if (TextUtils.isEmpty(path))
            return "";

        String fileSuffix = "";
        try {
            int cutIdx = path.indexOf(Hbec65465._se_v1("").intern());
            // A cut marker at index 0 is ignored, so the whole path is searched for the suffix.
            if (cutIdx > 0) {
                path = path.substring(0, cutIdx);
                if (TextUtils.isEmpty(path))
                    return "";
            }

            int lastIdx = path.lastIndexOf(Hbec65465._se_v1("").intern());
            fileSuffix = path.substring(lastIdx);
        }
        catch (Throwable ignored) {}

        return fileSuffix;
    }

    /**
     * Reflectively calls a static (String, String) method, passing name and def, and returns its
     * result. The class and Method are found once and cached in static fields. Any failure, such
     * as the class or method being absent, returns def instead.
     */
    public static String callStaticStringMethod(String name, String def)
    {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(Hbec65465._se_v1("").intern());
            }
            if (cachedMethod == null) {
                cachedMethod = cachedClass.getMethod(Hbec65465._se_v1("").intern(), String.class, String.class);
            }

            Object paramName = name;
            return (String) cachedMethod.invoke(null, paramName, def);
        }
        catch (Throwable ignored) {}

        return def;
    }

    /**
     * Hex-encodes each byte as two characters via appendHex, so n bytes give a 2n-character
     * string; null gives an empty string.
     */
    public static String toHexString(byte[] bytes)
    {
        if (bytes == null)
            return "";
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte b : bytes) {
            appendHex(sb, b);
        }

        return sb.toString();
    }

    /**
     * Lists class names of broadcast receivers that match intent. When permission is non-empty, a
     * receiver is kept only if its own package holds that permission. Entries without an
     * activityInfo or a name are skipped, and an exception returns the names gathered so far.
     */
    public static List queryReceiverNames(Context context, Intent intent, String permission)
    {
        List receiverList = new ArrayList();
        try {
            PackageManager pm = context.getPackageManager();
            List resolveInfos = pm.queryBroadcastReceivers(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            for (Iterator iterator = resolveInfos.iterator(); iterator.hasNext(); ) {
                ResolveInfo info = (ResolveInfo) iterator.next();
                if (info.activityInfo != null) {
                    String receiverClee = info.activityInfo.name;
                    if (!TextUtils.isEmpty(receiverClee)) {
                        boolean checkedOK = true;
                        if (!TextUtils.isEmpty(permission) && packageManager.checkPermission(permission, info.activityInfo.packageName) != PackageManager.PERMISSION_GRANTED)
                            checkedOK = false;
                        if (checkedOK)
                            receiverList.add(receiverClee);
                    }
                }
            }
        }
        catch (Throwable th) {

        }

        return receiverList;
    }

    /**
     * Starts the host app's launch activity from getLaunchIntent, adding extras under a fixed key
     * only when it is non-empty. A missing launch intent returns quietly, and a failed start is
     * logged.
     */
    public static void startLaunchActivity(Context context, String extras)
    {
        try {
            Intent intent = PushUtils.getLaunchIntent(context);
            if (intent == null)
                return;
            if (!TextUtils.isEmpty(extras)) {
                intent.putExtra(Hbec65465._se_v1("").intern(), extras);
            }
            context.startActivity(intent);
        }
        catch (Throwable e) {
            String errorMessage = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString();
            Logger.dd(Hbec65465._se_v1("").intern(), errorMessage);
        }
    }

    /**
     * Reflectively invokes, with true, the boolean setter named by encodedJsMethod on the class
     * named by encodedClassName; a failure is logged and not rethrown.
     */
    public static void enableUniversalFileAccess(WebSettings sett)
    {
        try {
            Class clee = Class.forName(StringDecoder.decode(encodedClassName));
            Method method = clee.getMethod(StringDecoder.decode(encodedJsMethod), boolean.class);
            method.invoke(sett, Boolean.TRUE);
        }
        catch (Throwable th) {
            StringHelper.logException(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }

    /**
     * True when the manufacturer matches a fixed name, or the cached lookup value starts with a
     * fixed prefix. Otherwise the result depends on a second lookup, which must be non-null and
     * non-blank after trimming. Any exception gives false.
     */
    public static boolean isProcessSupported()
    {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            String cachedValue = getCachedLookupValue();
            Logger.d(TAG, Hbec65465._se_v1("").intern() + cachedValue);
            if (!Build.MANUFACTURER.equalsIgnoreCase(Hbec65465._se_v1("").intern())
                    && !cachedValue.startsWith(Hbec65465._se_v1("").intern())) {
                String lookedUp = lookupValue(Hbec65465._se_v1("").intern());
                Logger.d(TAG, Hbec65465._se_v1("").intern() + lookedUp);
                if (lookedUp == null) {
                    return false;
                }
                if (TextUtils.isEmpty(lookedUp.trim())) {
                    return false;
                }
            }

            return true;
        }
        catch (Throwable ignored) {}

        return false;
    }

    /**
     * Builds an Intent with a fixed action and the URL as data, limited to pkg when pkg is
     * non-empty, and reports whether any activity resolves it. An empty URL or any exception gives
     * false.
     */
    public static boolean canResolveUrlForPackage(Context context, String pkg, String url)
    {
        try {
            if (TextUtils.isEmpty(url))
                return false;
            Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + url);
            Intent intent = new Intent(Hbec65465._se_v1("").intern(), Uri.parse(url));
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }

            PackageManager pm = context.getPackageManager();
            if (pm.resolveActivity(intent, 0) != null)
                return true;
        }
        catch (Throwable e) {
            // ignored
        }
        return false;
    }

    /**
     * Reads Build.MANUFACTURER once and caches it; an empty value is read again on the next call.
     */
    public static String getManufacturer()
    {
        if (!TextUtils.isEmpty(manufacturer))
            return manufacturer;

        try {
            manufacturer = Build.MANUFACTURER;
        }
        catch (Throwable e) {
            // ignored
        }

        return manufacturer;
    }

    /**
     * Applies a fixed WebView configuration: no file access, wide viewport with overview mode, DOM
     * storage, the reflective setter called with true through enableUniversalFileAccess, a fixed
     * text encoding, zoom without on-screen controls, no cache, and no saving of form data or
     * passwords.
     */
    public static void configureWebSettings(WebSettings settings)
    {
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        enableUniversalFileAccess(settings);
        settings.setDefaultTextEncodingName(Hbec65465._se_v1("").intern());

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
    }

    /**
     * Stores only the first content type seen for a URL; later probes of the same URL leave it
     * unchanged until takePendingContentType removes the entry.
     */
    private static void cachePendingContentType(String url, String contentType)
    {
        try {
            if (!pendingContentTypes.containsKey(url)) {
                pendingContentTypes.put(url, contentType);
            }
        }
        catch (Throwable e) {
            // ignored
        }
    }

    /**
     * True when the process name equals the package name; a null process name gives false. The
     * first answer is cached in mainProcess and never recomputed.
     */
    public static boolean isMainProcess(Context context)
    {
        if (mainProcess == null) {
            String packageName = context.getPackageName();
            String processName = PushUtils.getProcessName(context);
            mainProcess = packageName.equals(processName);
        }

        return mainProcess;
    }

    /**
     * True when JCoreHelper returns package info for pkg; an empty name gives false without a
     * lookup.
     */
    public static boolean isPackageInstalled(Context context, String pkg)
    {
        if (TextUtils.isEmpty(pkg))
            return false;

        return JCoreHelper.getPackageInfo(context, pkg, 0) != null;
    }

    /**
     * Trims the input and requires the whole string to match a fixed regex, since String.matches
     * anchors at both ends; a mismatch is logged, and null or empty input gives false.
     */
    public static boolean matchesPattern(String pattern)
    {
        if (TextUtils.isEmpty(pattern))
            return false;
        String patternToCheck = pattern.trim();

        boolean matches = patternToCheck.matches(Hbec65465._se_v1("").intern());
        if (!matches) {
            String logMsg = Hbec65465._se_v1("").intern() + patternToCheck;
            Logger.w(Hbec65465._se_v1("").intern(), logMsg);
        }

        return matches;
    }

    /**
     * Caches the lookupValue result only when it is non-empty, so an empty answer leads to a fresh
     * reflective call next time.
     */
    private static String getCachedLookupValue()
    {
        if (!TextUtils.isEmpty(cachedLookupValue)) {
            return cachedLookupValue;
        }

        cachedLookupValue = lookupValue(Hbec65465._se_v1("").intern());
        return cachedLookupValue;
    }

    /**
     * Resolves the process name through ProcessNameResolver using the application context and
     * caches it. A failure is logged and returns the cached field, which may be null.
     */
    public static String getProcessName(Context context)
    {
        if (!TextUtils.isEmpty(processName))
            return processName;

        try {
            Context appContext = JPushConstants.getAppContext(context);
            processName = ProcessNameResolver.getProcessName(appContext);
        }
        catch (Throwable th) {
            StringHelper.logError(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }

        return processName;
    }

    /**
     * Digests the string's bytes in the platform default charset; null or empty input returns null
     * without hashing.
     */
    public static String digestStringToHex(String value)
    {
        if (value != null && !"".equals(value)) {
            return digestToHex(value.getBytes());
        }

        return null;
    }

    /**
     * Tries to resolve an activity for action with the package name as a category and returns
     * false when none resolves. If an exception is thrown, it is logged and the method returns
     * true.
     */
    public static boolean canHandleAction(Context context, String action)
    {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            boolean result = pm.resolveActivity(intent, 0) != null;
            if (!result) {
                return false;
            }
        }
        catch (Throwable th) {
            String errorMessage = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            Logger.dd(Hbec65465._se_v1("").intern(), errorMessage);
        }

        return true;
    }

    /**
     * Joins the package name, a fixed separator and src into one string.
     */
    public static String joinWithPackage(Context context, String src)
    {
        String sep = Hbec65465._se_v1("").intern();
        return context.getPackageName() + sep + src;
    }

    /**
     * Fetches a value by key through callStaticStringMethod, with an empty string as the fallback.
     */
    public static String lookupValue(String key)
    {
        return callStaticStringMethod(key, "");
    }

    /**
     * On API 28 and later, gives each non-main process its own WebView data directory by using the
     * process name as suffix. The main process, where the name equals the package name, keeps the
     * default directory. The platform throws if a WebView was already used in the process; that
     * error is only logged here.
     */
    public static void setWebViewDataSuffix(Context context)
    {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                String suffix = PushUtils.getProcessName(context);
                String packageName = context.getPackageName();
                if (suffix == null || packageName == null) {
                    return;
                }

                if (packageName.equals(suffix)) {
                    return;
                }

                WebView.setDataDirectorySuffix(suffix);
                Logger.d(TAG, Hbec65465._se_v1("").intern() + suffix);
            }
        }
        catch (Throwable th) {
            Logger.e(TAG, Hbec65465._se_v1("").intern() + th);
        }

    }

    /**
     * Opens the launch activity without extras.
     */
    public static void openApp(Context context)
    {
        PushUtils.startLaunchActivity(context, null);
    }

    /**
     * Exact membership test against the four accepted types; a null content type simply is not
     * found.
     */
    private static boolean isAcceptedContentType(String contentType)
    {
        try {
            return acceptedContentTypes.contains(contentType);
        }
        catch (Throwable ignored) {}

        return false;
    }

    /**
     * Builds the package's launch Intent from the application context, adding
     * FLAG_ACTIVITY_NEW_TASK so it can be started from a non-Activity context. An empty package
     * name or a missing launcher entry returns null.
     */
    public static Intent getLaunchIntent(Context context)
    {
        Intent intent = null;
        String TAG = Hbec65465._se_v1("").intern();
        try {
            PackageManager pm = context.getPackageManager();
            Context appContext = context.getApplicationContext();
            String appPkg = appContext.getPackageName();

            if (TextUtils.isEmpty(appPkg)) {
                Logger.ww(TAG, Hbec65465._se_v1("").intern());
                return null;
            }

            intent = pm.getLaunchIntentForPackage(appPkg);
            if (intent == null) {
                Logger.ww(TAG, Hbec65465._se_v1("").intern());
                return null;
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        catch (Throwable e) {
            StringHelper.logException(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }

        return intent;
    }

    /**
     * Validates the manifest setup. A missing PushActivity, a missing PopWinActivity or an
     * unresolved action only logs warnings. A failed checkJNotifyActivity or an empty message
     * receiver class name returns false.
     */
    public static boolean checkPushSetup(Context context)
    {
        String TAG = Hbec65465._se_v1("").intern();
        Logger.dd(TAG, Hbec65465._se_v1("").intern());
        if (!isActivityRegistered(context, PushActivity.class)) {
            Logger.ww(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(PushActivity.class.getCanonicalName()).toString());
            Logger.ww(TAG, Hbec65465._se_v1("").intern());
        }

        if (!isActivityRegistered(context, PopWinActivity.class)) {
            Logger.ww(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(PopWinActivity.class.getCanonicalName()).toString());
            Logger.ww(TAG, Hbec65465._se_v1("").intern());
        }

        String action = Hbec65465._se_v1("").intern();
        if (!PushUtils.canHandleAction(context, action)) {
            Logger.w(TAG, Hbec65465._se_v1("").intern());
        }

        if (!PushUtils.checkJNotifyActivity(context)) {
            return false;
        }

        String msgCls = JPushConstants.getMessageReceiverClass(context);
        if (TextUtils.isEmpty(msgCls)) {
            Logger.ke(TAG, Hbec65465._se_v1("").intern());
            return false;
        }

        return true;
    }

    /**
     * Passes only when JNotifyActivity resolves, its declared theme equals a resource id looked up
     * by name in the app package, and an Intent with a fixed action plus a fixed category and the
     * package category resolves. The version pairing check only logs. A null context or any
     * exception gives false.
     */
    public static boolean checkJNotifyActivity(Context context)
    {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (context == null)
                return false;

            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();

            Intent intent = new Intent(context, JNotifyActivity.class);
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri == null) {
                String logMsg = Hbec65465._se_v1("").intern() + JNotifyActivity.class.getCanonicalName() + Hbec65465._se_v1("").intern();
                Logger.ke(TAG, logMsg);
                return false;
            }
            else if (JCoreHelper.getJCoreSDKVersionInt() < 336 && JPushConstants.SDK_VERSION_CODE >= 483) {
                Logger.ke(TAG, Hbec65465._se_v1("").intern() + JPushConstants.SDK_VERSION_CODE + Hbec65465._se_v1("").intern());
            }

            int theme = ri.activityInfo.theme;
            Resources res = context.getResources();
            // getIdentifier returns 0 for an unknown resource, so a missing theme resource passes
            // only if the activity's theme is also 0.
            if (res.getIdentifier(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), packageName) != theme) {
                Logger.ke(TAG, Hbec65465._se_v1("").intern());
                return false;
            }

            Intent it = new Intent();
            it.setAction(Hbec65465._se_v1("").intern());
            it.addCategory(Hbec65465._se_v1("").intern());
            it.addCategory(context.getPackageName());
            if (pm.resolveActivity(it, 0) == null) {
                Logger.ke(TAG, Hbec65465._se_v1("").intern());
                Logger.ke(TAG, Hbec65465._se_v1("").intern());
                Logger.ke(TAG, Hbec65465._se_v1("").intern());
                Logger.ke(TAG, Hbec65465._se_v1("").intern());

                return false;
            }
        }
        catch (Throwable ex) {
            Logger.kd(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(ex.getMessage()).toString());
            return false;
        }

        return true;
    }

    /**
     * Reads only the shared JPushConstants.isForeGround flag, where 0 means background; context is
     * not used.
     */
    public static boolean isBackground(Context context)
    {
        return JPushConstants.isForeGround == 0;
    }

    /**
     * Returns ActivityHolder's current activity when it has one. Otherwise it reflectively gets a
     * singleton, reads its map of activity records, and returns the activity from the first record
     * whose boolean flag field is false. A null record map, a null activity or an activity from
     * another package returns null, as does any reflection failure.
     */
    public static Activity getTopActivity(Context context)
    {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Activity topActivity = ActivityHolder.getCurrentActivity();
            if (topActivity != null) {
                return topActivity;
            }

            if (context != null) {
                Class reflectClass = Class.forName(Hbec65465._se_v1("").intern());
                Object instance = reflectClass.getMethod(Hbec65465._se_v1("").intern()).invoke(null);
                Field recordsField = reflectClass.getDeclaredField(Hbec65465._se_v1("").intern());
                recordsField.setAccessible(true);
                Map activities = (Map) recordsField.get(instance);
                if (activities == null) {
                    Logger.w(TAG, Hbec65465._se_v1("").intern());
                    return null;
                }

                // Records are visited in the map's own iteration order, and the first record with
                // its flag false ends the search either way.
                for (Object activityRecord : activities.values()) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field flagField = activityRecordClass.getDeclaredField(Hbec65465._se_v1("").intern());
                    flagField.setAccessible(true);
                    if (!flagField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField(Hbec65465._se_v1("").intern());
                        activityField.setAccessible(true);
                        Activity activity = (Activity) activityField.get(activityRecord);
                        if (activity == null) {
                            Logger.w(TAG, Hbec65465._se_v1("").intern());
                            return null;
                        }

                        String pkg = activity.getPackageName();
                        if (!pkg.equals(context.getPackageName())) {
                            String errorMessage = Hbec65465._se_v1("").intern() + pkg + Hbec65465._se_v1("").intern() + context.getPackageName();
                            Logger.w(TAG, errorMessage);
                            return null;
                        }
                        Logger.d(TAG, Hbec65465._se_v1("").intern() + activity.getLocalClassName());
                        return activity;
                    }
                }
            }
        }
        catch (Throwable th) {
            StringHelper.logException(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }

        return null;
    }

    /**
     * Only works when context is an Activity. On Android 13 and later it adds the notification
     * permission, filters out granted ones, and reflectively calls a method taking (String[], int)
     * on the context with request code 1. On older releases the list stays empty,
     * filterDeniedPermissions returns null, and nothing is requested.
     */
    public static void requestNotificationPermission(Context context)
    {
        boolean contextSupported = context instanceof Activity;

        String TAG = Hbec65465._se_v1("").intern();
        if (!contextSupported) {
            Logger.ww(TAG, Hbec65465._se_v1("").intern());
            return;
        }

        try {
            List permissions = new LinkedList();
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(notificationPermission);
                NotificationManager manager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern());
                if (!manager.areNotificationsEnabled()) {
                    Logger.ww(TAG, Hbec65465._se_v1("").intern() + notificationPermission + Hbec65465._se_v1("").intern());
                }
            }
            else {
                Logger.d(TAG, Hbec65465._se_v1("").intern() + sdkInt + Hbec65465._se_v1("").intern());
            }

            List deniedPermissions = filterDeniedPermissions(context, permissions);
            if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                Logger.v(TAG, Hbec65465._se_v1("").intern() + deniedPermissions);
                Class assitCls = Class.forName(Hbec65465._se_v1("").intern());
                String methodName = Hbec65465._se_v1("").intern();
                // getDeclaredMethod finds only methods declared directly on the named class, not
                // inherited ones.
                Method method = assitCls.getDeclaredMethod(methodName, String[].class, int.class);
                String[] perms = (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]);

                method.invoke(context, perms, 1);
            }
        }
        catch (Exception e) {
            Logger.ww(TAG, Hbec65465._se_v1("").intern() + e);
        }
    }
}
