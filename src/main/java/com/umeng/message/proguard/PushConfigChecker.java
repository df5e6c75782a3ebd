/*
 * Checks at runtime that the host app is set up for push. It first tries a reflective class and
 * method lookup and only logs a failure. Inside one try block it then checks, in order: a
 * non-empty app key and secret from PushAgent, several service actions that must resolve within
 * the app's own package to expected service classes, a named broadcast receiver in the app
 * process, and three requested permissions. The first failed check posts a toast through
 * showToastOnMain and returns false.
 */
package com.umeng.message.proguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.PushAgent;
import com.umeng.message.common.UPLog;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PushConfigChecker {
    /**
     * Posts to a Handler on the main looper, so callers on any thread can use it, since a Toast
     * needs a Looper thread; the duration 1 is Toast.LENGTH_LONG.
     */
    private static void showToastOnMain(final Context ctx, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // Each failure message is logged under a tag as well as shown as a toast.
                String tag = Hbec65465._se_v1("").intern();
                UPLog.e(tag, text);
                Toast.makeText(ctx, text, 1).show();
            }
        });
    }

    /**
     * Verifies the push keys, declared services, receiver and permissions of the app.
     * Shows a toast and returns false at the first missing item; unexpected errors count as success.
     */
    @SuppressLint({"QueryPermissionsNeeded"})
    public static boolean checkPushConfig(Context context) {
        // Stays null when Class.forName fails; the Throwable catch also swallows linkage errors,
        // not only ClassNotFoundException.
        Class<?> reflectedClass = null;
        String receiverClassName = Hbec65465._se_v1("").intern();
        // Kept for later because the third and fourth service checks query this same action.
        String sharedServiceAction = Hbec65465._se_v1("").intern();
        Method method = null;
        
        try {
            Class clz = Class.forName(Hbec65465._se_v1("").intern());
            reflectedClass = clz;
        } catch (Throwable th) {
        }

        final String lookupFailedMessage = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();
        // A failed class or method lookup is logged with the same message, but the configuration
        // checks below still run and the return value does not depend on it.
        if (reflectedClass == null) {
            UPLog.e(tag, lookupFailedMessage);
        } else {
            try {
                final String methodName = Hbec65465._se_v1("").intern();
                // The parameter list must match exactly (Context, two JSONObjects, three Strings),
                // and getDeclaredMethod sees only methods declared on that class itself, not
                // inherited ones.
                Method declaredMethod = reflectedClass.getDeclaredMethod(methodName, Context.class, JSONObject.class, JSONObject.class, String.class, String.class, String.class);
                method = declaredMethod;
            } catch (Throwable th) {
            }
            if (method == null) {
                UPLog.e(tag, lookupFailedMessage);
            }
        }
        try {
            // The key is checked before the secret, so an app missing both sees only the first
            // toast.
            String messageAppkey = PushAgent.getInstance(context).getMessageAppkey();
            if (TextUtils.isEmpty(messageAppkey)) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            String messageSecret = PushAgent.getInstance(context).getMessageSecret();
            if (TextUtils.isEmpty(messageSecret)) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            Intent firstIntent = new Intent();
            firstIntent.setPackage(context.getPackageName());
            firstIntent.setAction(Hbec65465._se_v1("").intern());
            // Flag 64 is PackageManager.GET_RESOLVED_FILTER; setPackage limits matches to services
            // declared by this app, so one exported by another app cannot pass.
            List<ResolveInfo> firstIntentFilters = context.getPackageManager().queryIntentServices(firstIntent, 64);
            Iterator<ResolveInfo> firstIntentIterator = firstIntentFilters.iterator();
            // the same service class is expected for the first two actions
            String expectedServiceName = Hbec65465._se_v1("").intern();
            boolean firstServiceFound = false;
            // Linear scan that stops at the first ResolveInfo whose service class equals
            // expectedServiceName; an empty query result leaves the flag false.
            while (true) {
                if (!firstIntentIterator.hasNext()) {
                    break;
                } else if (firstIntentIterator.next().serviceInfo.name.equals(expectedServiceName)) {
                    firstServiceFound = true;
                    break;
                }
            }
            // One message serves both the first and second checks, since both look for the same
            // service class.
            String serviceMissingMessage = Hbec65465._se_v1("").intern();
            if (!firstServiceFound) {
                showToastOnMain(context, serviceMissingMessage);
                return false;
            }
            Intent secondIntent = new Intent();
            secondIntent.setPackage(context.getPackageName());
            secondIntent.setAction(Hbec65465._se_v1("").intern());
            List<ResolveInfo> secondIntentFilters = context.getPackageManager().queryIntentServices(secondIntent, 64);
            Iterator<ResolveInfo> secondIntentIterator = secondIntentFilters.iterator();
            boolean secondServiceFound = false;
            while (true) {
                if (!secondIntentIterator.hasNext()) {
                    break;
                }
                ResolveInfo resolveInfo = secondIntentIterator.next();
                if (resolveInfo.serviceInfo.name.equals(expectedServiceName)) {
                    secondServiceFound = true;
                    break;
                }
            }
            if (!secondServiceFound) {
                showToastOnMain(context, serviceMissingMessage);
                return false;
            }
            Intent thirdIntent = new Intent();
            String sharedAction = sharedServiceAction;
            thirdIntent.setPackage(context.getPackageName());
            thirdIntent.setAction(sharedAction);
            List<ResolveInfo> thirdIntentFilters = context.getPackageManager().queryIntentServices(thirdIntent, 64);
            Iterator<ResolveInfo> thirdIntentIterator = thirdIntentFilters.iterator();
            boolean thirdServiceFound = false;
            while (true) {
                // The third and fourth checks query the same action but compare against their own
                // expected class names, so both services must be registered for that action.
                String compareClassName3 = Hbec65465._se_v1("").intern();
                if (!thirdIntentIterator.hasNext()) {
                    break;
                } else if (thirdIntentIterator.next().serviceInfo.name.equals(compareClassName3)) {
                    thirdServiceFound = true;
                    break;
                }
            }
            if (!thirdServiceFound) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            Intent fourthIntent = new Intent();
            fourthIntent.setPackage(context.getPackageName());
            fourthIntent.setAction(sharedAction);
            List<ResolveInfo> fourthIntentFilters = context.getPackageManager().queryIntentServices(fourthIntent, 64);
            Iterator<ResolveInfo> fourthIntentIterator = fourthIntentFilters.iterator();
            boolean fourthServiceFound = false;
            while (true) {
                String compareClassName4 = Hbec65465._se_v1("").intern();
                if (!fourthIntentIterator.hasNext()) {
                    break;
                } else if (fourthIntentIterator.next().serviceInfo.name.equals(compareClassName4)) {
                    fourthServiceFound = true;
                    break;
                }
            }
            if (!fourthServiceFound) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            Intent fifthIntent = new Intent();
            fifthIntent.setPackage(context.getPackageName());
            fifthIntent.setAction(Hbec65465._se_v1("").intern());
            List<ResolveInfo> fifthIntentFilters = context.getPackageManager().queryIntentServices(fifthIntent, 64);
            Iterator<ResolveInfo> fifthIntentIterator = fifthIntentFilters.iterator();
            boolean fifthServiceFound = false;
            while (true) {
                String compareClassName5 = Hbec65465._se_v1("").intern();
                if (!fifthIntentIterator.hasNext()) {
                    break;
                } else if (fifthIntentIterator.next().serviceInfo.name.equals(compareClassName5)) {
                    fifthServiceFound = true;
                    break;
                }
            }
            if (!fifthServiceFound) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            // The receiver is looked up by explicit component instead of by action; 65536 is
            // PackageManager.MATCH_DEFAULT_ONLY.
            Intent receiverIntent = new Intent();
            receiverIntent.setClassName(context.getPackageName(), receiverClassName);
            List<ResolveInfo> receiverIntentFilters = context.getPackageManager().queryBroadcastReceivers(receiverIntent, 65536);
            Iterator<ResolveInfo> receiverIntentIterator = receiverIntentFilters.iterator();
            boolean receiverFound = false;
            while (true) {
                if (!receiverIntentIterator.hasNext()) {
                    break;
                }
                ResolveInfo resolveInfo2 = receiverIntentIterator.next();
                // Besides the class name, the receiver's processName must equal the package name,
                // so a receiver declared to run in a separate process fails the check.
                if (resolveInfo2.activityInfo.name.equals(receiverClassName) && TextUtils.equals(resolveInfo2.activityInfo.processName, context.getPackageName())) {
                    receiverFound = true;
                    break;
                }
            }
            if (!receiverFound) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            // Here the action goes into the Intent constructor rather than setAction, which
            // resolves the same way.
            Intent localServiceIntent = new Intent(Hbec65465._se_v1("").intern());
            localServiceIntent.setPackage(context.getPackageName());
            List<ResolveInfo> localServiceIntentFilters = context.getPackageManager().queryIntentServices(localServiceIntent, 64);
            Iterator<ResolveInfo> localServiceIntentIterator = localServiceIntentFilters.iterator();
            boolean localServiceFound = false;
            while (true) {
                if (!localServiceIntentIterator.hasNext()) {
                    break;
                }
                ResolveInfo resolveInfo3 = localServiceIntentIterator.next();
                // the service must run in the app's own process
                if (resolveInfo3.serviceInfo.name.equals(Hbec65465._se_v1("").intern()) && TextUtils.equals(context.getPackageName(), resolveInfo3.serviceInfo.processName)) {
                    localServiceFound = true;
                    break;
                }
            }
            if (!localServiceFound) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            // Like the other action-based checks, this one matches on class name only, with no
            // process check.
            intent.setAction(Hbec65465._se_v1("").intern());
            List<ResolveInfo> lastIntentFilters = context.getPackageManager().queryIntentServices(intent, 64);
            Iterator<ResolveInfo> lastIntentIterator = lastIntentFilters.iterator();
            boolean lastServiceFound = false;
            while (true) {
                String compareClassName10 = Hbec65465._se_v1("").intern();
                if (!lastIntentIterator.hasNext()) {
                    break;
                } else if (lastIntentIterator.next().serviceInfo.name.equals(compareClassName10)) {
                    lastServiceFound = true;
                    break;
                }
            }
            if (!lastServiceFound) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            // Flag 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions; the
            // array is null when the manifest requests none, so the null guard below leaves all
            // three flags false.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 4096);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            boolean firstPermissionDeclared = false;
            boolean secondPermissionDeclared = false;
            boolean thirdPermissionDeclared = false;
            if (requestedPermissions != null) {
                // Each entry can set at most one flag through the else-if chain, and flags only go
                // from false to true, so duplicate entries do no harm.
                for (String permission : requestedPermissions) {
                    if (Hbec65465._se_v1("").intern().equals(permission)) {
                        firstPermissionDeclared = true;
                    } else if (Hbec65465._se_v1("").intern().equals(permission)) {
                        secondPermissionDeclared = true;
                    } else if (Hbec65465._se_v1("").intern().equals(permission)) {
                        thirdPermissionDeclared = true;
                    }
                }
            }
            // All three permissions are required; one toast covers any missing one, so the message
            // does not say which is absent.
            if (!firstPermissionDeclared || !secondPermissionDeclared || !thirdPermissionDeclared) {
                showToastOnMain(context, Hbec65465._se_v1("").intern());
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
