/*
 * Singleton BaseSender that posts event records and pings URLs for a CollectRequest. sendEvent
 * builds one JSON record off the main thread from request fields, DeviceInfo and Build values,
 * then posts it compressed. sendPending, sendChecked and sendKeyed read URL arrays from req.json
 * and ping each URL through HttpUtils2.pingUrl with a numeric code for that path. The first two
 * write the combined result back into req.json. sendPending and sendChecked are synchronized on
 * the instance, so their calls don't interleave.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class StatsSender extends BaseSender {

  private static final BaseSender instance = new StatsSender();

  private StatsSender() {}

  public static BaseSender getInstance() {
    return instance;
  }

  @Override
  protected final void sendEvent(final CollectRequest req, final int reqMode, final int statusCode,
                                 final String errorReason, final JSONObject custom) {
    // The record is built and posted on a background thread. Any throwable is logged together with
    // the mode, so callers never see a failure.
    ThreadPoolUtils.runOffMainThread(new Runnable() {
      @Override
      public final void run() {
        final String TAG = Hbec65465._se_v1("").intern();
        try {
          final Context context = AppContextHolder.getContext();
          final String appKey = UMUtils.getAppkey(context);
          JSONObject jsonObject = new JSONObject();

          jsonObject.put(Hbec65465._se_v1("").intern(), req.getName());
          jsonObject.put(Hbec65465._se_v1("").intern(), UMUtils.getZid(context));
          jsonObject.put(Hbec65465._se_v1("").intern(), appKey);
          jsonObject.put(Hbec65465._se_v1("").intern(), ModeCodec.toCode(req.owner));
          // copied over from the request under the same key
          jsonObject.put(TAG, req.json.optString(TAG));
          jsonObject.put(Hbec65465._se_v1("").intern(), System.currentTimeMillis());
          jsonObject.put(Hbec65465._se_v1("").intern(), reqMode);
          jsonObject.put(Hbec65465._se_v1("").intern(), statusCode);
          jsonObject.put(Hbec65465._se_v1("").intern(), errorReason);
          jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getImeiMd5(context));

          // A failure in either lookup is ignored, and the record is still posted without it.
          try {
            jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getOaid(context));
            jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getIdfa(context));
          } catch (Throwable e) {
            // ignore
          }
          // Only mode 2, the mode used by report, carries the request's start time.
          if (reqMode == 2) {
            jsonObject.put(Hbec65465._se_v1("").intern(), req.startTime);
          }
          jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getAndroidId(context));
          jsonObject.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
          jsonObject.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
          jsonObject.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
          jsonObject.put(Hbec65465._se_v1("").intern(), Build.VERSION.RELEASE);
          jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getBrand());
          jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getModel());
          // org.json drops a key whose value is null, so the record has no entry for a null
          // errorReason or custom.
          jsonObject.put(Hbec65465._se_v1("").intern(), custom);
          HttpUtils2.postCompressedJson(jsonObject, PathConstants.secondaryPath, appKey);
        } catch (Throwable e) {
          UmLog.error(Hbec65465._se_v1("").intern(),
              Hbec65465._se_v1("").intern(),
              reqMode,
              Hbec65465._se_v1("").intern(),
              Log.getStackTraceString(e));
        }
      }
    });
  }

  @Override
  public final synchronized void sendPending(CollectRequest req, PushActionCallback callback) {
    // When this flag is set, the method returns without calling the callback.
    if (req.json.optBoolean(Hbec65465._se_v1("").intern(), false)) {
      return;
    }

    // When this flag is set, the error reason includes the request timeout. It goes to the
    // callback if there is one, otherwise to the debug log.
    if (req.json.optBoolean(Hbec65465._se_v1("").intern(), false)) {
      String errorReason = new StringBuilder(Hbec65465._se_v1("").intern()).append(req.getTimeout()).toString();
      if(callback != null){
        callback.onError(errorReason);
      }else{
        UmLog.debug(Hbec65465._se_v1("").intern(),errorReason);
      }
      return;
    }

    // these urls are pinged without checking the result
    JSONArray uncheckedUrls = req.json.optJSONArray(Hbec65465._se_v1("").intern());
    if (uncheckedUrls != null && uncheckedUrls.length() > 0) {
      int uncheckedUrlCount = uncheckedUrls.length();
      for (int i = 0; i < uncheckedUrlCount; i++) {
        // Code 10 is used, and the results are not kept.
        HttpUtils2.pingUrl(10, req, uncheckedUrls.optString(i));
      }
    }

    JSONArray checkedUrls = req.json.optJSONArray(Hbec65465._se_v1("").intern());
    if (checkedUrls != null && checkedUrls.length() > 0) {
      boolean allSent = true;
      int checkedUrlCount = checkedUrls.length();
      for (int i = 0; i < checkedUrlCount; i++) {
        // The non-short-circuit &= still pings every URL after one fails. allSent is true only if
        // every ping returned true.
        allSent &=
            HttpUtils2.pingUrl(
                4, req, checkedUrls.optString(i));
      }
      try {
        // Saves the outcome on the request. An exception from put is ignored.
        req.json.put(Hbec65465._se_v1("").intern(), allSent);
      } catch (Exception e) {
        // ignore
      }
      if (allSent) {
        if(callback != null){
          callback.onSuccess();
        }
      } else {
        String errorReason = Hbec65465._se_v1("").intern();
        if(callback != null){
          callback.onError(errorReason);
        }else{
          UmLog.info(Hbec65465._se_v1("").intern(), errorReason);
        }
      }
      return;
    }
    // Reached only when there are no checked URLs, although unchecked ones may already have been
    // pinged.
    UmLog.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
  }

  @Override
  public final synchronized void sendChecked(CollectRequest req, boolean validity, PushActionCallback callback) {
    // An invalid request fails before req.json is read.
    if (!validity) {
      String errorReason = Hbec65465._se_v1("").intern();
      if(callback != null){
        callback.onError(errorReason);
      }else {
        UmLog.debug(Hbec65465._se_v1("").intern(), errorReason);
      }
      return;
    }
    if (req.json.optBoolean(Hbec65465._se_v1("").intern(), false)) {
      // Reports code 3000 in mode 2, through report, and stops without calling the callback.
      report(req, 3000);
      UmLog.debug(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
      return;
    }
    // A missing value defaults to 0, which the next check rejects without calling the callback.
    int typeValue = req.json.optInt(Hbec65465._se_v1("").intern(), 0);
    // only types 1 and 2 are reported
    if (typeValue != 1 && typeValue != 2) {
      return;
    }
    // When this flag is set, the method logs and returns without calling the callback.
    if (req.json.optBoolean(Hbec65465._se_v1("").intern(), false)) {
      UmLog.debug(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
      return;
    }

    JSONArray uriList = req.json.optJSONArray(Hbec65465._se_v1("").intern());
    long startTime = req.startTime;
    if (null != uriList && uriList.length() > 0) {
      boolean succ = true;
      int len = uriList.length();
      for (int i = 0; i < len; ++i) {
        // Both arguments are regular expressions. The first pattern's matches become the type
        // value and the second's become the start time. For example, type 2 and startTime 12345
        // insert "2" and "12345". The digit-only replacements hold no group references.
        String url =
            uriList
                .optString(i)
                .replaceAll(Hbec65465._se_v1("").intern(), String.valueOf(typeValue))
                .replaceAll(Hbec65465._se_v1("").intern(), String.valueOf(startTime));
        boolean collected =
            HttpUtils2.pingUrl(
                5,
                req,
                url);
        // Every URL is pinged with code 5, even after an earlier failure.
        succ &= collected;
      }
      try {
        // Saves the combined outcome on the request, ignoring any put failure.
        req.json.put(Hbec65465._se_v1("").intern(), succ);
      } catch (Exception e) {
        // ignore
      }
      if (succ) {
        if(callback != null){
          callback.onSuccess();
        }
      } else {
        String errorReason = Hbec65465._se_v1("").intern();
        if(callback != null){
          callback.onError(errorReason);
        }else{
          UmLog.info(Hbec65465._se_v1("").intern(), errorReason);
        }
      }
    } else {
      // With no URI list, only a log line is written and the callback is not called.
      UmLog.info(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
    }
  }

  @Override
  public final void sendKeyed(String name, CollectRequest req) {
    // name is used directly as the key into req.json. A missing or empty array sends nothing.
    JSONArray urls = req.json.optJSONArray(name);
    if (urls == null || urls.length() == 0) {
      return;
    }
    int urlCount = urls.length();
    for (int j = 0; j < urlCount; ++j) {
      String url = urls.optString(j);
      // optString returns an empty string for a missing entry, so such entries are skipped.
      if (url == null || url.length() <= 0) {
        continue;
      }
      // Code 11 is used when name equals either of the two keys, and code 8 for any other name.
      boolean cnt =
          !TextUtils.equals(name, Hbec65465._se_v1("").intern())
              && !TextUtils.equals(name, Hbec65465._se_v1("").intern());
      HttpUtils2.pingUrl(
          cnt ? 8 : 11, req, url);
    }
  }
}
