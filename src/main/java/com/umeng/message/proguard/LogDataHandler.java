/*
 * Turns SDK work events into uploaded envelopes and then cleans up after each successful send.
 * workEvent branches on an integer type from 16385 to 16392 and parses the data's toString() as
 * JSON. It then calls UMEnvelopeBuild.buildEnvelopeWithExtHeader, most often with the input's
 * header and body objects. A result counts as success when it is non-null and lacks an error key.
 * On success, some branches delete rows through batched ContentProvider deletes, store values in
 * MessageSharedPrefs, or drop entries from PendingLogs. Exceptions inside a branch are caught and
 * logged once after the switch.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.framework.UMEnvelopeBuild;
import com.umeng.commonsdk.framework.UMLogDataProtocol;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UPLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogDataHandler implements UMLogDataProtocol {
   private final boolean enabled;
   /**
    * Eagerly created single instance; the constructor is private, so getInstance is the only way
    * to obtain the handler.
    */
   private static final UMLogDataProtocol instance = new LogDataHandler();

   public static UMLogDataProtocol getInstance() {
       return instance;
   }

   private LogDataHandler() {
      this.enabled = false;
   }

   @Override
   public final JSONObject setupReportData(long time) {
      return null;
   }

   @Override
   public final void workEvent(Object data, int type) {
      // Passed as the fallback value to the two imprintProperty lookups in the 16386 branch before
      // being parsed as an int.
      String defaultValue = Hbec65465._se_v1("").intern();
      if(data == null) {
         return;
      }

      String timeKey = Hbec65465._se_v1("").intern();
      String msgIdKey = Hbec65465._se_v1("").intern();
      String typeKey = Hbec65465._se_v1("").intern();
      String notificationKey = Hbec65465._se_v1("").intern();
      String imeiKey = Hbec65465._se_v1("").intern();
      String extValue = Hbec65465._se_v1("").intern();
      String extKey = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      String errorKey = Hbec65465._se_v1("").intern();
      // Starts at 0 for the 16388 branch, so a missing or empty list leaves the type at 0, which
      // does not block the deletion step.
      int msgType = 0;
      String listKey = Hbec65465._se_v1("").intern();
      String headerKey = Hbec65465._se_v1("").intern();
      String bodyKey = Hbec65465._se_v1("").intern();
      // Each branch returns on its normal path. Only a caught Throwable stores this variable and
      // breaks out to the single log call after the switch.
      Throwable error;
      switch(type) {
      // Records the first list entry through MessageLogger, sends the envelope, and on success
      // passes the whole parsed input to removeCacheData. For example, with a first entry of type
      // 70, nothing is recorded and nothing is removed. With no list, logType is -1 and removal is
      // still allowed.
      case 16385:
         try {
            Application application = AppContext.getApplication();
            JSONObject json = new JSONObject(data.toString());
            JSONObject body = json.optJSONObject(bodyKey);
            JSONArray list;
            int logType;
            // Only the first list entry's type is checked; later entries with other types do not
            // affect recording or removal.
            if(body != null && (list = body.optJSONArray(listKey)) != null && list.length() > 0) {
               JSONObject first = (JSONObject)list.get(0);
               logType = first.optInt(typeKey);
               // Types 70 and 71 are neither logged nor removed from the cache.
               if(logType != 70 && logType != 71) {
                  MessageLogger.getInstance(application).insertLog(first.optString(msgIdKey), logType, first.optLong(timeKey));
               }
            } else {
               logType = -1;
            }

            JSONObject header = json.optJSONObject(headerKey);
            // Without both header and body, no envelope is sent and nothing is removed, although
            // the MessageLogger insert above has already happened.
            if(header != null && body != null) {
               JSONObject result = UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                     Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                     Hbec65465._se_v1("").intern());
               if(result != null && (!result.has(errorKey) && logType != 70 && logType != 71)) {
                  this.removeCacheData(json);
               }
            }
            return;
         } catch (Throwable e) {
            error = e;
            break;
         }
      // On a successful send, stores the current time and then two integer imprint properties.
      // Each property is stored only when it is positive. For example, "0" is logged but not
      // stored.
      case 16386:
         {
            // Declared outside the first try so the two imprint steps below can reuse them after a
            // successful send.
            Application application;
            MessageSharedPrefs sharedPrefs;
            try {
               application = AppContext.getApplication();
               JSONObject json = new JSONObject(data.toString());
               JSONObject header = json.optJSONObject(headerKey);
               JSONObject body = json.optJSONObject(bodyKey);
               // A missing header or body returns without sending and without logging.
               if(header == null || body == null) {
                  return;
               }

               JSONObject result = UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                     Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                     Hbec65465._se_v1("").intern());
               if(result == null || result.has(errorKey)) {
                  return;
               }

               sharedPrefs = MessageSharedPrefs.getInstance(application);
               long currentTime = System.currentTimeMillis();
               sharedPrefs.store.putLong(Hbec65465._se_v1("").intern(), currentTime);
            } catch (Throwable e) {
               error = e;
               break;
            }

            // Each parse has its own try block, so a non-numeric value skips only that property
            // and leaves the other step and the stored time unaffected.
            try {
               int value = Integer.parseInt(UMEnvelopeBuild.imprintProperty(application,
                     Hbec65465._se_v1("").intern(), defaultValue));
               UPLog.i(tag, Hbec65465._se_v1("").intern(), value);
               if(value > 0) {
                  sharedPrefs.store.putInt(Hbec65465._se_v1("").intern(), value);
               }
            } catch (Throwable ignored) {
            }

            try {
               int value = Integer.parseInt(UMEnvelopeBuild.imprintProperty(application,
                     Hbec65465._se_v1("").intern(), defaultValue));
               UPLog.i(tag, Hbec65465._se_v1("").intern(), value);
               if(value > 0) {
                  sharedPrefs.store.putInt(Hbec65465._se_v1("").intern(), value);
               }
            } catch (Throwable ignored) {
            }

            return;
         }
      // On a successful send, sets one boolean preference to true; this branch never sets it back
      // to false.
      case 16387:
         try {
            Application application = AppContext.getApplication();
            JSONObject json = new JSONObject(data.toString());
            JSONObject header = json.optJSONObject(headerKey);
            JSONObject body = json.optJSONObject(bodyKey);
            if(header != null && body != null) {
               JSONObject result = UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                     Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                     Hbec65465._se_v1("").intern());
               if(result != null && !result.has(errorKey)) {
                  MessageSharedPrefs.getInstance(application).store
                        .putBoolean(Hbec65465._se_v1("").intern(), true);
               }
            }
            return;
         } catch (Throwable e) {
            error = e;
            break;
         }
      // Looks up its header, body and an extra string with its own keys. It adds three header
      // fields: a fixed extra value, the encrypted IMEI and the notification-enabled string. The
      // extra string becomes the envelope's first extra argument.
      case 16388:
         try {
            Application application = AppContext.getApplication();
            JSONObject json = new JSONObject(data.toString());
            JSONObject header = json.optJSONObject(Hbec65465._se_v1("").intern());
            JSONObject body = json.optJSONObject(Hbec65465._se_v1("").intern());
            String feedback = json.optString(Hbec65465._se_v1("").intern());
            if(header != null && body != null) {
               header.put(extKey, extValue);
               header.put(imeiKey, DeviceInfo2.getEncryptedImei(AppContext.getApplication()));
               header.put(notificationKey, DeviceInfo2.getNotificationEnabledString(AppContext.getApplication()));
               JSONArray list = body.optJSONArray(listKey);
               if(list != null && list.length() > 0) {
                  msgType = ((JSONObject)list.get(0)).optInt(typeKey);
               }

               JSONObject result = UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                     feedback, Hbec65465._se_v1("").intern(),
                     Hbec65465._se_v1("").intern());
               // Rows are deleted only when the first entry's type is neither 6 nor 7.
               // getJSONArray throws if the list is missing, and that throw is caught and logged
               // after the envelope was already sent.
               if(result != null && !result.has(errorKey) && msgType != 6 && msgType != 7) {
                  deleteEntries(application, body.getJSONArray(listKey));
               }
            }
            return;
         } catch (Throwable e) {
            error = e;
            break;
         }
      // On a successful send, removes the body's listed entries from PendingLogs. The getInstance
      // result is discarded because remove is called statically.
      case 16389:
         try {
            Application application = AppContext.getApplication();
            JSONObject json = new JSONObject(data.toString());
            JSONObject header = json.optJSONObject(headerKey);
            JSONObject body = json.optJSONObject(bodyKey);
            if(header != null && body != null) {
               JSONObject result = UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                     Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                     Hbec65465._se_v1("").intern());
               if(result != null && !result.has(errorKey)) {
                  PendingLogs.getInstance();
                  PendingLogs.remove(body.getJSONArray(listKey));
               }
            }
            return;
         } catch (Throwable e) {
            error = e;
            break;
         }
      // Builds a new envelope rather than reading one from the input. The input object itself
      // becomes the only list entry after four of its fields are overwritten: two with empty
      // strings, one with the registration id, and one with the current time. No follow-up depends
      // on the send's result.
      case 16390:
         try {
            JSONObject json = new JSONObject(data.toString());
            Application application = AppContext.getApplication();
            JSONObject header = new JSONObject();
            header.put(extKey, extValue);
            header.put(imeiKey, DeviceInfo2.getEncryptedImei(application));
            header.put(notificationKey, DeviceInfo2.getNotificationEnabledString(application));
            JSONObject body = new JSONObject();
            JSONArray list = new JSONArray();
            json.put(Hbec65465._se_v1("").intern(), "");
            json.put(Hbec65465._se_v1("").intern(), PushAgent.getInstance(application).getRegistrationId());
            json.put(msgIdKey, "");
            json.put(timeKey, System.currentTimeMillis());
            list.put(json);
            body.put(listKey, list);
            UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                  Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                  Hbec65465._se_v1("").intern());
            return;
         } catch (Throwable e) {
            error = e;
            break;
         }
      // Both type codes forward the input's header and body unchanged, and ignore the send's
      // result.
      case 16391:
      case 16392:
         try {
            Application application = AppContext.getApplication();
            JSONObject json = new JSONObject(data.toString());
            JSONObject body = json.optJSONObject(bodyKey);
            JSONObject header = json.optJSONObject(headerKey);
            if(header != null && body != null) {
               UMEnvelopeBuild.buildEnvelopeWithExtHeader(application, header, body,
                     Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                     Hbec65465._se_v1("").intern());
            }
            return;
         } catch (Throwable e) {
            error = e;
            break;
         }
      default:
         return;
      }

      UPLog.e(tag, error);
   }

   /**
    * Deletes one row per list entry, matching on each entry's two values (a string id and an int
    * type), in a single applyBatch call. For example, three entries become three delete operations
    * applied together. A null or empty list does nothing, and any failure is logged with its
    * message rather than thrown.
    */
   private static void deleteEntries(Context context, JSONArray list) {
      try {
         if(list != null && list.length() != 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for(int i = 0; i < list.length(); i++) {
               JSONObject entry = (JSONObject)list.get(i);
               String msgId = entry.optString(Hbec65465._se_v1("").intern());
               int entryType = entry.optInt(Hbec65465._se_v1("").intern());
               String selection = Hbec65465._se_v1("").intern();
               String[] selectionArgs = {msgId, String.valueOf(entryType)};
               operations.add(ContentProviderOperation.newDelete(ProviderUriHelper.getQuaternaryUri(context)).withSelection(selection, selectionArgs).build());
            }

            context.getContentResolver().applyBatch(ProviderUriHelper.getAuthority(context), operations);
            return;
         }
      } catch (Throwable e) {
         Object[] args = {new StringBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString()};
         UPLog.e(Hbec65465._se_v1("").intern(), args);
      }
   }

   @Override
   public final void removeCacheData(Object data) {
      if(data == null) {
         return;
      }

      try {
         JSONObject payload = new JSONObject(data.toString())
               .optJSONObject(Hbec65465._se_v1("").intern());
         if(payload == null) {
            return;
         }

         Context context = AppContext.getApplication();
         ArrayList<ContentProviderOperation> operations = new ArrayList<>();
         JSONArray list = payload.optJSONArray(Hbec65465._se_v1("").intern());
         if(list != null && list.length() > 0) {
            for(int i = 0; i < list.length(); i++) {
               JSONObject entry = (JSONObject)list.get(i);
               String msgId = entry.optString(Hbec65465._se_v1("").intern());
               int entryType = entry.optInt(Hbec65465._se_v1("").intern());
               String selection = Hbec65465._se_v1("").intern();
               String[] selectionArgs = {msgId, String.valueOf(entryType)};
               operations.add(ContentProviderOperation.newDelete(ProviderUriHelper.getQuaternaryUri(context)).withSelection(selection, selectionArgs).build());
            }
         }

         // Runs even when the list is absent or empty, in which case the batch contains no
         // operations.
         context.getContentResolver().applyBatch(ProviderUriHelper.getAuthority(context), operations);
      } catch (Throwable e) {
         UPLog.e(Hbec65465._se_v1("").intern(), e);
      }
   }
}
