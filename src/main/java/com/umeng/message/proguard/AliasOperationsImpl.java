/*
 * Turns alias and tag operations into JSON reports and routes each one according to the calling
 * process. The synchronous methods build a root object that holds a header and a body whose array
 * has one entry carrying the stored id from MessageSharedPrefs. In the main process they fill the
 * header with device fields and pass the root as text to UMWorkDispatch under an event code; in
 * other processes they wrap header and body in an Intent queued to UmengMessageHandlerService. The
 * async methods post a caller-built JSON request through JsonHttpClient, record the result in
 * MessageSharedPrefs and report through a UPushAliasCallback.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.common.UPLog;
import com.umeng.message.component.UmengMessageHandlerService;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method fetches the application from AppContext and the MessageSharedPrefs instance on every
 * call, so the class itself keeps no state between calls.
 */
final class AliasOperationsImpl extends AliasOperations {
    AliasOperationsImpl() {
    }

    /**
     * Reports a body whose single entry carries nothing but the stored id, under event code 16386
     * in the main process.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void flush() throws JSONException {
        MessageSharedPrefs sharedPrefs;
        Context context = AppContext.getApplication();
        JSONObject root = new JSONObject();
        JSONObject header = new JSONObject();
        // root keeps a reference to header, not a copy, so device fields put into header later in
        // the main-process branch still appear when root is turned into text.
        root.put(Hbec65465._se_v1("").intern(), header);
        JSONObject entry = new JSONObject();
        sharedPrefs = MessageSharedPrefs.getInstance(context);
        entry.put(Hbec65465._se_v1("").intern(), sharedPrefs.getStoredId());
        JSONArray entries = new JSONArray();
        entries.put(entry);
        JSONObject body = new JSONObject();
        body.put(Hbec65465._se_v1("").intern(), entries);
        root.put(Hbec65465._se_v1("").intern(), body);
        if (!CommonUtils.isMainProcess(context)) {
            // Outside the main process the report is handed to the handler service
            JSONObject payload = new JSONObject();
            payload.put(Hbec65465._se_v1("").intern(), header);
            payload.put(Hbec65465._se_v1("").intern(), body);
            Intent intent = new Intent(Hbec65465._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            intent.setClass(context, UmengMessageHandlerService.class);
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), payload.toString());
            JobIntentServiceCompat.enqueueWork(context, UmengMessageHandlerService.class, intent);
        } else {
            // Device fields go into header only in this branch; the header placed in the service
            // payload by the other branch holds none of them.
            header.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getEncryptedImei(context));
            header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getNotificationEnabledString(context));
            // sendEvent receives root already turned into text, so later changes to these objects
            // do not alter what was dispatched.
            UMWorkDispatch.sendEvent(context, 16386, LogDataHandler.getInstance(), root.toString());
        }
        // Logged in both branches; in the non-main branch root is printed with an empty header.
        UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), root);
    }

    /**
     * Unlike the other reporting methods, this one builds no service hand-off, so outside the main
     * process the call returns without sending anything.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void clearAliasType(String str) throws JSONException {
        MessageSharedPrefs sharedPrefs;
        Application appContext = AppContext.getApplication();
        if (!CommonUtils.isMainProcess(appContext)) {
            return;
        }
        JSONObject root = new JSONObject();
        JSONObject header = new JSONObject();
        // The header is filled before it goes into root here, because this method only reaches the
        // direct dispatch path.
        header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getEncryptedImei(appContext));
        header.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getNotificationEnabledString(appContext));
        root.put(Hbec65465._se_v1("").intern(), header);
        JSONObject entry = new JSONObject();
        sharedPrefs = MessageSharedPrefs.getInstance(appContext);
        entry.put(Hbec65465._se_v1("").intern(), sharedPrefs.getStoredId());
        // Besides the stored id and the optional device fields, the caller's str is the only input
        // written into the entry.
        entry.put(Hbec65465._se_v1("").intern(), str);
        try {
            // getDeviceBoolean gates the extra fields; if a call in this block throws, fields
            // already put stay in entry, for example the flag 1 remains even when getUtdid fails.
            if (CommonUtils.getDeviceBoolean(appContext)) {
                entry.put(Hbec65465._se_v1("").intern(), 1);
                String utdid = CommonUtils.getUtdid(appContext);
                // A null or empty utdid is left out rather than written.
                if (!TextUtils.isEmpty(utdid)) {
                    entry.put(Hbec65465._se_v1("").intern(), utdid);
                }
                // initDevice is called only after the utdid has already been read into the entry.
                CommonUtils.initDevice(appContext);
            }
        } catch (Throwable unused) {
            // the device fields are optional; the event is sent without them
        }
        JSONArray entries = new JSONArray();
        entries.put(entry);
        JSONObject body = new JSONObject();
        body.put(Hbec65465._se_v1("").intern(), entries);
        root.put(Hbec65465._se_v1("").intern(), body);
        // Event code 16387 is sent directly; there is no non-main branch to choose between.
        UMWorkDispatch.sendEvent(appContext, 16387, LogDataHandler.getInstance(), root.toString());
        UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), root);
    }

    /**
     * Reports one operation with a timestamp, the caller's str and i, and the stored id; event
     * code 16385 is shared with deleteAliasType.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void setAliasType(String str, int i) throws JSONException {
        MessageSharedPrefs sharedPrefs;
        Context context = AppContext.getApplication();
        JSONObject root = new JSONObject();
        JSONObject header = new JSONObject();
        root.put(Hbec65465._se_v1("").intern(), header);
        JSONObject entry = new JSONObject();
        // The timestamp is taken once while the entry is built, so the dispatched and the queued
        // forms carry the same value.
        long currentTimeMillis = System.currentTimeMillis();
        entry.put(Hbec65465._se_v1("").intern(), currentTimeMillis);
        entry.put(Hbec65465._se_v1("").intern(), "");
        entry.put(Hbec65465._se_v1("").intern(), str);
        entry.put(Hbec65465._se_v1("").intern(), i);
        sharedPrefs = MessageSharedPrefs.getInstance(context);
        entry.put(Hbec65465._se_v1("").intern(), sharedPrefs.getStoredId());
        JSONArray entries = new JSONArray();
        entries.put(entry);
        JSONObject body = new JSONObject();
        body.put(Hbec65465._se_v1("").intern(), entries);
        root.put(Hbec65465._se_v1("").intern(), body);
        // The service payload repeats str and i at its top level beside header and body, in
        // addition to their copies inside the entry.
        if (!CommonUtils.isMainProcess(context)) {
            JSONObject payload = new JSONObject();
            payload.put(Hbec65465._se_v1("").intern(), header);
            payload.put(Hbec65465._se_v1("").intern(), body);
            payload.put(Hbec65465._se_v1("").intern(), str);
            payload.put("", i);
            Intent intent = new Intent("");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, UmengMessageHandlerService.class);
            intent.putExtra("", Hbec65465._se_v1("").intern());
            intent.putExtra("", Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), payload.toString());
            JobIntentServiceCompat.enqueueWork(context, UmengMessageHandlerService.class, intent);
        } else {
            // As in flush, header is completed here and reaches the dispatched text through root's
            // reference to it.
            header.put("", "");
            header.put("", DeviceInfo2.getEncryptedImei(context));
            header.put("", DeviceInfo2.getNotificationEnabledString(context));
            UMWorkDispatch.sendEvent(context, 16385, LogDataHandler.getInstance(), root.toString());
        }
        UPLog.i("", Hbec65465._se_v1("").intern(), root);
    }

    /**
     * Reports an operation together with the notification channel whose id equals str2, the
     * remaining channels and whether notifications are enabled, under event code 16391 in the main
     * process.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void addAliasWithType(String str, int i, String str2) throws JSONException {
        Context context = AppContext.getApplication();
        JSONObject root = new JSONObject();
        JSONObject header = new JSONObject();
        root.put(Hbec65465._se_v1("").intern(), header);
        JSONObject entry = new JSONObject();
        long currentTimeMillis = System.currentTimeMillis();
        entry.put(Hbec65465._se_v1("").intern(), currentTimeMillis);
        String channelId = "";
        entry.put(Hbec65465._se_v1("").intern(), "");
        entry.put(Hbec65465._se_v1("").intern(), str);
        entry.put(Hbec65465._se_v1("").intern(), i);
        // Stays empty unless the channel query below runs; then it receives every channel whose id
        // differs from str2.
        JSONArray otherChannels = new JSONArray();
        int sdkInt = Build.VERSION.SDK_INT;
        // The three key strings are read once and reused both for the selected channel on entry
        // and for each object in otherChannels, so both use the same field names.
        String importanceKey = Hbec65465._se_v1("").intern();
        String nameKey = Hbec65465._se_v1("").intern();
        String idKey = Hbec65465._se_v1("").intern();
        NotificationManager notificationManager;
        List<NotificationChannel> notificationChannels;
        String name;
        int importance;
        // Channels are queried only on API level 26 or higher, where getNotificationChannels and
        // NotificationChannel exist, and only when str2 is non-empty and both the service and its
        // list are non-null; otherwise name and importance keep their defaults and importance is
        // -1.
        if (sdkInt >= 26 && !TextUtils.isEmpty(str2)
                && (notificationManager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern())) != null
                && (notificationChannels = notificationManager.getNotificationChannels()) != null) {
            name = "";
            importance = -1;
            // the requested channel is reported on its own, all others are listed
            for (NotificationChannel notificationChannel : notificationChannels) {
                // Example: channels A, B and C with str2 equal to B give entry B's id, name and
                // importance and put A and C in otherChannels; if no id matches, all three are
                // listed and importance stays -1.
                if (TextUtils.equals(str2, notificationChannel.getId())) {
                    channelId = notificationChannel.getId();
                    // String.valueOf turns a null channel name into the text null instead of
                    // failing.
                    name = String.valueOf(notificationChannel.getName());
                    importance = notificationChannel.getImportance();
                    continue;
                }
                JSONObject channel = new JSONObject();
                channel.put(idKey, notificationChannel.getId());
                channel.put(nameKey, String.valueOf(notificationChannel.getName()));
                channel.put(importanceKey, notificationChannel.getImportance());
                otherChannels.put(channel);
            }
        } else {
            name = "";
            importance = -1;
        }
        // Written after the loop, so either the matched channel's values or the defaults land in
        // entry exactly once.
        entry.put(idKey, channelId);
        entry.put(nameKey, name);
        entry.put(importanceKey, importance);
        entry.put(Hbec65465._se_v1("").intern(), otherChannels);
        // Only a status of exactly 1 maps to 1; any other value, including negative ones, maps to
        // 0.
        int enabled = DeviceInfo2.getNotificationStatus(context) == 1 ? 1 : 0;
        entry.put(Hbec65465._se_v1("").intern(), enabled);
        MessageSharedPrefs sharedPrefs = MessageSharedPrefs.getInstance(context);
        entry.put(Hbec65465._se_v1("").intern(), sharedPrefs.getStoredId());
        JSONArray entries = new JSONArray();
        entries.put(entry);
        JSONObject body = new JSONObject();
        body.put(Hbec65465._se_v1("").intern(), entries);
        root.put(Hbec65465._se_v1("").intern(), body);
        // The service payload repeats str and i at its top level, but the channel data and str2
        // travel only inside body.
        if (!CommonUtils.isMainProcess(context)) {
            JSONObject payload = new JSONObject();
            payload.put(Hbec65465._se_v1("").intern(), header);
            payload.put(Hbec65465._se_v1("").intern(), body);
            payload.put(Hbec65465._se_v1("").intern(), str);
            payload.put(Hbec65465._se_v1("").intern(), i);
            Intent intent = new Intent(Hbec65465._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            intent.setClass(context, UmengMessageHandlerService.class);
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), payload.toString());
            JobIntentServiceCompat.enqueueWork(context, UmengMessageHandlerService.class, intent);
        } else {
            // The completed header reaches the dispatched root by reference, as in the other
            // reporting methods.
            header.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getEncryptedImei(context));
            header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getNotificationEnabledString(context));
            UMWorkDispatch.sendEvent(context, 16391, LogDataHandler.getInstance(), root.toString());
        }
        UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), root);
    }

    /**
     * Same channel report as addAliasWithType, but with a fixed 9 in one field, the caller's i in
     * another, and event code 16392.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    final void removeAliasWithType(String str, String str2, int i) throws JSONException {
        Context context = AppContext.getApplication();
        JSONObject root = new JSONObject();
        JSONObject header = new JSONObject();
        root.put(Hbec65465._se_v1("").intern(), header);
        JSONObject entry = new JSONObject();
        long currentTimeMillis = System.currentTimeMillis();
        entry.put(Hbec65465._se_v1("").intern(), currentTimeMillis);
        String channelId = "";
        entry.put(Hbec65465._se_v1("").intern(), "");
        entry.put(Hbec65465._se_v1("").intern(), str);
        // The fixed 9 is written to the entry while i goes into a separate field right after it.
        entry.put(Hbec65465._se_v1("").intern(), 9);
        entry.put(Hbec65465._se_v1("").intern(), i);
        JSONArray otherChannels = new JSONArray();
        int sdkInt = Build.VERSION.SDK_INT;
        String importanceKey = Hbec65465._se_v1("").intern();
        String nameKey = Hbec65465._se_v1("").intern();
        String idKey = Hbec65465._se_v1("").intern();
        NotificationManager notificationManager;
        List<NotificationChannel> notificationChannels;
        String name;
        int importance;
        // The channel query and its defaults follow the same rules as in addAliasWithType,
        // including the API level 26 check and the -1 importance default.
        if (sdkInt >= 26 && !TextUtils.isEmpty(str2)
                && (notificationManager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern())) != null
                && (notificationChannels = notificationManager.getNotificationChannels()) != null) {
            name = "";
            importance = -1;
            // the requested channel is reported on its own, all others are listed
            for (NotificationChannel notificationChannel : notificationChannels) {
                if (TextUtils.equals(str2, notificationChannel.getId())) {
                    channelId = notificationChannel.getId();
                    name = String.valueOf(notificationChannel.getName());
                    importance = notificationChannel.getImportance();
                    continue;
                }
                JSONObject channel = new JSONObject();
                channel.put(idKey, notificationChannel.getId());
                channel.put(nameKey, String.valueOf(notificationChannel.getName()));
                channel.put(importanceKey, notificationChannel.getImportance());
                otherChannels.put(channel);
            }
        } else {
            name = "";
            importance = -1;
        }
        entry.put(idKey, channelId);
        entry.put(nameKey, name);
        entry.put(importanceKey, importance);
        entry.put(Hbec65465._se_v1("").intern(), otherChannels);
        // As above, any status other than exactly 1 is reported as 0.
        int enabled = DeviceInfo2.getNotificationStatus(context) == 1 ? 1 : 0;
        entry.put(Hbec65465._se_v1("").intern(), enabled);
        MessageSharedPrefs sharedPrefs = MessageSharedPrefs.getInstance(context);
        entry.put(Hbec65465._se_v1("").intern(), sharedPrefs.getStoredId());
        JSONArray entries = new JSONArray();
        entries.put(entry);
        JSONObject body = new JSONObject();
        body.put(Hbec65465._se_v1("").intern(), entries);
        root.put(Hbec65465._se_v1("").intern(), body);
        if (!CommonUtils.isMainProcess(context)) {
            JSONObject payload = new JSONObject();
            payload.put(Hbec65465._se_v1("").intern(), header);
            payload.put(Hbec65465._se_v1("").intern(), body);
            payload.put(Hbec65465._se_v1("").intern(), str);
            // The service payload carries the fixed 9 at its top level rather than i; i reaches
            // the service only inside body.
            payload.put(Hbec65465._se_v1("").intern(), 9);
            Intent intent = new Intent(Hbec65465._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            intent.setClass(context, UmengMessageHandlerService.class);
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), payload.toString());
            JobIntentServiceCompat.enqueueWork(context, UmengMessageHandlerService.class, intent);
        } else {
            header.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getEncryptedImei(context));
            header.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getNotificationEnabledString(context));
            // Event code 16392 is used by no other method in this class.
            UMWorkDispatch.sendEvent(context, 16392, LogDataHandler.getInstance(), root.toString());
        }
        UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), root);
    }

    /**
     * Checks two request fields before touching the network: a non-empty first field ends in a
     * failure message, otherwise a non-empty second field ends in a success message, and the
     * request is posted only when both are empty.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void addAliasAsync(String str, String str2, JSONObject jSONObject, UPushAliasCallback uPushAliasCallback) throws IOException, JSONException {
        MessageSharedPrefs sharedPrefs;
        Application appContext = AppContext.getApplication();
        sharedPrefs = MessageSharedPrefs.getInstance(appContext);
        String string3 = jSONObject.optString(Hbec65465._se_v1("").intern(), "");
        String str3 = Hbec65465._se_v1("").intern();
        String string4 = jSONObject.optString(str3, "");
        boolean empty = TextUtils.isEmpty(string3);
        String failSuffix = Hbec65465._se_v1("").intern();
        String prefix = Hbec65465._se_v1("").intern();
        if (!empty) {
            // The message is prefix, str and failSuffix joined; the same text is reused when the
            // post fails below.
            uPushAliasCallback.onMessage(false, prefix + str + failSuffix);
            return;
        }
        if (!TextUtils.isEmpty(string4)) {
            uPushAliasCallback.onMessage(true, prefix + str + Hbec65465._se_v1("").intern());
            return;
        }
        // The app key from UMUtils goes with the post; an IOException or JSONException from
        // postJson leaves the method without any callback.
        String appkey = UMUtils.getAppkey(appContext);
        JSONObject jsonObject = JsonHttpClient.postJson(jSONObject, Hbec65465._se_v1("").intern(), appkey);
        // str3 names both the request field checked earlier and the response field compared here;
        // a null response or any other value counts as failure.
        if (jsonObject != null && TextUtils.equals(jsonObject.optString(str3, ""), Hbec65465._se_v1("").intern())) {
            // State 0 is saved with the response's long value, falling back to 3600 when that
            // field is missing; removeAliasAsync saves 1 in the same place.
            sharedPrefs.saveAliasState(str, str2, 0, jsonObject.optLong(Hbec65465._se_v1("").intern(), 3600L));
            // optLong without a default yields 0 when the field is absent, so a response without
            // it stores 0.
            sharedPrefs.putLong(Hbec65465._se_v1("").intern(), jsonObject.optLong(Hbec65465._se_v1("").intern()));
            uPushAliasCallback.onMessage(true, prefix + str + Hbec65465._se_v1("").intern());
            return;
        }
        uPushAliasCallback.onMessage(false, prefix + str + failSuffix);
    }

    /**
     * Reports a deletion with the fixed value 21 under event code 16385, which it shares with
     * setAliasType.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    final void deleteAliasType(String str, int i) throws JSONException {
        MessageSharedPrefs sharedPrefs;
        Context context = AppContext.getApplication();
        JSONObject root = new JSONObject();
        JSONObject header = new JSONObject();
        root.put(Hbec65465._se_v1("").intern(), header);
        JSONObject entry = new JSONObject();
        long currentTimeMillis = System.currentTimeMillis();
        entry.put(Hbec65465._se_v1("").intern(), currentTimeMillis);
        entry.put(Hbec65465._se_v1("").intern(), "");
        entry.put(Hbec65465._se_v1("").intern(), str);
        entry.put(Hbec65465._se_v1("").intern(), 21);
        // A negative i, such as -1, leaves the field out of the entry; 0 and above are written.
        if (i >= 0) {
            entry.put(Hbec65465._se_v1("").intern(), i);
        }
        sharedPrefs = MessageSharedPrefs.getInstance(context);
        entry.put(Hbec65465._se_v1("").intern(), sharedPrefs.getStoredId());
        JSONArray entries = new JSONArray();
        entries.put(entry);
        JSONObject body = new JSONObject();
        body.put(Hbec65465._se_v1("").intern(), entries);
        root.put("", body);
        if (!CommonUtils.isMainProcess(context)) {
            JSONObject payload = new JSONObject();
            payload.put(Hbec65465._se_v1("").intern(), header);
            payload.put(Hbec65465._se_v1("").intern(), body);
            payload.put(Hbec65465._se_v1("").intern(), str);
            // The payload repeats the fixed 21 rather than i; when i is written at all, it is
            // found only inside body.
            payload.put("", 21);
            Intent intent = new Intent(Hbec65465._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            intent.setClass(context, UmengMessageHandlerService.class);
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            intent.putExtra(Hbec65465._se_v1("").intern(), payload.toString());
            JobIntentServiceCompat.enqueueWork(context, UmengMessageHandlerService.class, intent);
        } else {
            header.put("", "");
            header.put("", DeviceInfo2.getEncryptedImei(context));
            header.put("", DeviceInfo2.getNotificationEnabledString(context));
            UMWorkDispatch.sendEvent(context, 16385, LogDataHandler.getInstance(), root.toString());
        }
        UPLog.i("", Hbec65465._se_v1("").intern(), root);
    }

    /**
     * Same pre-checks, post and callback texts as addAliasAsync; the difference is that a
     * successful response saves state 1 instead of 0.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void removeAliasAsync(String str, String str2, JSONObject jSONObject, UPushAliasCallback uPushAliasCallback) throws IOException, JSONException {
        MessageSharedPrefs sharedPrefs;
        Application appContext = AppContext.getApplication();
        sharedPrefs = MessageSharedPrefs.getInstance(appContext);
        String string3 = jSONObject.optString(Hbec65465._se_v1("").intern(), "");
        String str3 = Hbec65465._se_v1("").intern();
        String string4 = jSONObject.optString(str3, "");
        boolean empty = TextUtils.isEmpty(string3);
        String failSuffix = Hbec65465._se_v1("").intern();
        String prefix = Hbec65465._se_v1("").intern();
        // A non-empty first field fails without a network call, exactly as in addAliasAsync.
        if (!empty) {
            uPushAliasCallback.onMessage(false, prefix + str + failSuffix);
            return;
        }
        if (!TextUtils.isEmpty(string4)) {
            uPushAliasCallback.onMessage(true, prefix + str + Hbec65465._se_v1("").intern());
            return;
        }
        String appkey = UMUtils.getAppkey(appContext);
        // Exceptions from postJson propagate out of the method without any callback.
        JSONObject jsonObject = JsonHttpClient.postJson(jSONObject, Hbec65465._se_v1("").intern(), appkey);
        if (jsonObject != null && TextUtils.equals(jsonObject.optString(str3, ""), Hbec65465._se_v1("").intern())) {
            // State 1 is saved with the response's long value, or 3600 when that field is absent.
            sharedPrefs.saveAliasState(str, str2, 1, jsonObject.optLong(Hbec65465._se_v1("").intern(), 3600L));
            sharedPrefs.putLong(Hbec65465._se_v1("").intern(), jsonObject.optLong(Hbec65465._se_v1("").intern()));
            uPushAliasCallback.onMessage(true, prefix + str + Hbec65465._se_v1("").intern());
            return;
        }
        uPushAliasCallback.onMessage(false, prefix + str + failSuffix);
    }

    /**
     * Posts the request without the pre-checks used by the add and remove methods, then on a
     * matching response deletes the local row for str2 and str and stores a value taken from the
     * response.
     */
    @Override // com.umeng.message.proguard.AliasOperations
    public final void updateAliasAsync(String str, String str2, JSONObject jSONObject, UPushAliasCallback uPushAliasCallback) throws IOException, JSONException {
        MessageSharedPrefs sharedPrefs;
        Application appContext = AppContext.getApplication();
        sharedPrefs = MessageSharedPrefs.getInstance(appContext);
        String appkey = UMUtils.getAppkey(appContext);
        // The post happens before any local change, so when the response does not match, stored
        // rows are left untouched.
        JSONObject jsonObject = JsonHttpClient.postJson(jSONObject, Hbec65465._se_v1("").intern(), appkey);
        String separator = Hbec65465._se_v1("").intern();
        String str3 = Hbec65465._se_v1("").intern();
        // getString, unlike optString, throws JSONException when the field is missing, so such a
        // response ends the method by exception and the callback is not called.
        if (jsonObject == null || !TextUtils.equals(jsonObject.getString(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern())) {
            // The message is str3, str, separator, str2 and a suffix; the path below builds the
            // same shape with its own suffix.
            uPushAliasCallback.onMessage(true, str3 + str + separator + str2 + Hbec65465._se_v1("").intern());
            return;
        }
        try {
            String selection = Hbec65465._se_v1("").intern();
            // The arguments bind to the selection's placeholders in the order str2, then str.
            String[] selectionArgs = {str2, str};
            // The delete runs through the content resolver on the URI from ProviderUriHelper,
            // using the context held by the shared prefs instance.
            sharedPrefs.context.getContentResolver().delete(ProviderUriHelper.getPrimaryUri(sharedPrefs.context), selection, selectionArgs);
        } catch (Exception e) {
            // A failed delete is only logged; storing the value and calling the callback still
            // follow.
            UPLog.e(Hbec65465._se_v1("").intern(), e);
        }
        // As in the add and remove methods, a response without this field stores 0.
        sharedPrefs.putLong(Hbec65465._se_v1("").intern(), jsonObject.optLong(Hbec65465._se_v1("").intern()));
        uPushAliasCallback.onMessage(true, str3 + str + separator + str2 + Hbec65465._se_v1("").intern());
    }
}
