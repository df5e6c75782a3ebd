/*
 * Callback contract that receives a bitmap once an image load has produced one.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.utils.UMUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpUtils2 {
   /**
    * Gzips the JSON text and runs it through ByteTransform with the key's bytes, then posts it
    * with the key also sent as a header value. A 200 reply is transformed back with the same key
    * and gunzipped before parsing. One ByteArrayOutputStream holds, in turn, the compressed
    * request, the raw reply and the decompressed reply, so each reset is needed. Every failure,
    * including a non-200 code, leaves as a thrown throwable rather than a null.
    */
   public static JSONObject postCompressedJson(JSONObject json, String url, String key) {
      try {
         String body = json.toString();
         // Both the key and the body are encoded with the platform default charset.
         byte[] keyBytes = key.getBytes();
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         byte[] bodyBytes = body.getBytes();
         // gzip the request body into the buffer
         GZIPOutputStream gzipStream = null;
         try {
            gzipStream = new GZIPOutputStream(buffer);
            gzipStream.write(bodyBytes);
         } catch (Throwable throwable) {
            // A gzip failure is only logged, not rethrown, so the request still goes out with
            // whatever the buffer holds.
            UmLog.error(Hbec65465._se_v1("").intern(), throwable.getMessage());
         } finally {
            // Closing the gzip stream writes its trailer into the buffer, so it has to happen
            // before the buffer is read on the next line.
            IoUtils.closeQuietly(gzipStream);
         }
         byte[] payload = ByteTransform.transform(buffer.toByteArray(), keyBytes);
         long start = SystemClock.elapsedRealtime();
         HttpURLConnection connection = null;
         OutputStream outputStream = null;
         InputStream inputStream = null;
         int responseCode;
         try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(Hbec65465._se_v1("").intern());
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.addRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            connection.addRequestProperty(Hbec65465._se_v1("").intern(), key);
            // Fixed-length streaming sends the transformed payload's size as the content length
            // instead of letting the connection buffer the body.
            connection.setFixedLengthStreamingMode(payload.length);
            connection.setDoOutput(true);
            outputStream = connection.getOutputStream();
            outputStream.write(payload);
            responseCode = connection.getResponseCode();
            // For codes of 400 and above the body is on the error stream, because getInputStream
            // would throw; getErrorStream can return null, hence the check below.
            inputStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The request bytes are no longer needed, so the buffer is cleared to collect the
            // reply.
            buffer.reset();
            if (inputStream != null) {
               byte[] chunk = new byte[8192];
               int read;
               while ((read = inputStream.read(chunk)) != -1) {
                  buffer.write(chunk, 0, read);
               }
            }
         } catch (Throwable throwable) {
            // On any failure the streams and connection are released here, and the same throwable
            // is rethrown to the outer handler.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            if (connection != null) {
               try {
                  connection.disconnect();
               } catch (Throwable ignored) {
               }
            }
            throw throwable;
         }
         // Success-path cleanup; connection is non-null here because getting this far required
         // opening it.
         IoUtils.closeQuietly(outputStream);
         IoUtils.closeQuietly(inputStream);
         try {
            connection.disconnect();
         } catch (Throwable ignored) {
         }
         // only a successful reply is transformed back and unzipped
         if (responseCode == 200) {
            byte[] received = ByteTransform.transform(buffer.toByteArray(), keyBytes);
            buffer.reset();
            GzipUtils2.decompressTo(received, buffer);
         }
         // For a non-200 reply this is the raw, untransformed body, which is only logged before
         // the exception below.
         String response = buffer.toString();
         if (UmLogger.getInstance().enabled) {
            Object[] requestLog = {Hbec65465._se_v1("").intern(), url,
                  Hbec65465._se_v1("").intern(), body};
            String logTag = Hbec65465._se_v1("").intern();
            UmLog.info(logTag, requestLog);
            UmLog.info(logTag, Hbec65465._se_v1("").intern(), response,
                  Hbec65465._se_v1("").intern(), SystemClock.elapsedRealtime() - start);
         }
         // The status check comes after logging so that failed replies are still logged; the
         // exception message ends with the numeric code, for example 503.
         if (responseCode != 200) {
            throw new Exception(Hbec65465._se_v1("").intern().concat(String.valueOf(responseCode)));
         }
         return new JSONObject(response);
      } catch (Throwable throwable) {
         // Checked exceptions such as IOException or JSONException pass through rethrow unchanged
         // without being declared.
         throw rethrow(throwable);
      }
   }

   /**
    * Returns the boolean read from the reply's data object, defaulting to true. An empty url
    * returns true without a request. Any failure, including a non-200 code or a thrown exception,
    * also keeps true unless a 200 reply has already set the value. A listed array of class names
    * is resolved and handed to ClassNameCache.
    */
   public static boolean uploadDeviceInfo(String url) {
      String durationLabel = Hbec65465._se_v1("").intern();
      String hostPrefix = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      if (TextUtils.isEmpty(url)) {
         return true;
      }
      long start = SystemClock.elapsedRealtime();
      String host = Hbec65465._se_v1("").intern();
      boolean result = true;
      try {
         URL requestUrl = new URL(url);
         host = requestUrl.getHost();
         HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
         connection.setRequestMethod(Hbec65465._se_v1("").intern());
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(10000);
         connection.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
         connection.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
         connection.setDoOutput(true);
         JSONObject jsonObject = new JSONObject();
         Context context = AppContextHolder.getContext();
         // The first two identifiers are optional, so failures reading them are ignored; a failure
         // in the later puts aborts the whole upload through the outer catch.
         try {
            jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getOaid(context));
            jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getIdfa(context));
         } catch (Throwable ignored) {
         }
         jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getImeiMd5(context));
         jsonObject.put(Hbec65465._se_v1("").intern(), DeviceInfo.getAndroidId(context));
         jsonObject.put(Hbec65465._se_v1("").intern(), UMUtils.getDeviceToken(context));
         jsonObject.put(Hbec65465._se_v1("").intern(), UMUtils.getZid(context));
         String body = jsonObject.toString();
         OutputStream outputStream = connection.getOutputStream();
         try {
            // Unlike postCompressedJson, the body here is encoded with an explicitly named
            // charset.
            outputStream.write(body.getBytes(Hbec65465._se_v1("").intern()));
         } finally {
            IoUtils.closeQuietly(outputStream);
         }
         int responseCode = connection.getResponseCode();
         if (responseCode == 200) {
            InputStream inputStream = connection.getInputStream();
            try {
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();
               byte[] chunk = new byte[512];
               int read;
               while ((read = inputStream.read(chunk)) != -1) {
                  buffer.write(chunk, 0, read);
               }
               byte[] bytes = buffer.toByteArray();
               IoUtils.closeQuietly(buffer);
               String response = new String(bytes);
               UmLog.info(tag, hostPrefix, host, Hbec65465._se_v1("").intern(), response);
               // optJSONObject yields null when the key is missing or not an object, which leaves
               // result at true.
               JSONObject data = new JSONObject(response).optJSONObject(Hbec65465._se_v1("").intern());
               if (data != null) {
                  result = data.optBoolean(Hbec65465._se_v1("").intern(), true);
                  JSONArray array = data.optJSONArray(Hbec65465._se_v1("").intern());
                  if (array != null) {
                     int length = array.length();
                     ArrayList classes = new ArrayList(length);
                     for (int i = 0; i < length; i++) {
                        String className = array.optString(i);
                        // Blank entries are skipped, so the list can be shorter than the array.
                        if (TextUtils.isEmpty(className)) {
                           continue;
                        }
                        Class loaded;
                        try {
                           loaded = Class.forName(className);
                        } catch (Throwable throwable) {
                           // classes missing from this build are skipped
                           UmLog.info(tag, Hbec65465._se_v1("").intern(), className);
                           continue;
                        }
                        classes.add(loaded);
                     }
                     ManagerHolder.getInstance();
                     // Even an array with no loadable names leads to a call with an empty list.
                     ClassNameCache.getInstance().setClassNames(classes);
                  }
               }
            } finally {
               IoUtils.closeQuietly(inputStream);
            }
         }
         try {
            connection.disconnect();
         } catch (Throwable ignored) {
         }
         UmLog.info(tag, hostPrefix.concat(String.valueOf(host)), Hbec65465._se_v1("").intern(),
               responseCode, durationLabel, SystemClock.elapsedRealtime() - start);
         return result;
      } catch (Throwable throwable) {
         // Logged as an error; the stream and connection are not disconnected on this path.
         UmLog.error(tag, hostPrefix.concat(String.valueOf(host)), Hbec65465._se_v1("").intern(),
               throwable.getMessage(), durationLabel, SystemClock.elapsedRealtime() - start);
         // result here is whatever it held when the exception hit: true unless the reply's data
         // object had already set it.
         return result;
      }
   }

   /**
    * Returns null on any exception or when the stream does not decode to a bitmap. The timing is
    * logged on both paths.
    */
   public static Bitmap loadBitmap(Context context, String url) {
      String durationLabel = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      long start = SystemClock.elapsedRealtime();
      Bitmap bitmap = null;
      InputStream inputStream = null;
      HttpURLConnection connection = null;
      try {
         connection = (HttpURLConnection) new URL(url).openConnection();
         connection.setConnectTimeout(30000);
         connection.setReadTimeout(30000);
         inputStream = connection.getInputStream();
         Bitmap decoded = BitmapFactory.decodeStream(inputStream);
         if (decoded != null) {
            // scale down to the shorter side of the screen
            Point point = DisplayUtils2.getScreenSize(context);
            // Example: a 1080x1920 screen gives n = 1080, and a 2160x1000 image becomes 1080 by
            // 1000*1080/2160 = 500, keeping the aspect ratio with integer division.
            int n = Math.min(point.x, point.y);
            // Width above n implies width is positive, so the division cannot be by zero; images
            // no wider than n are returned unscaled even if they are tall.
            if (decoded.getWidth() > n && decoded.getHeight() > 0) {
               bitmap = Bitmap.createScaledBitmap(decoded, n, decoded.getHeight() * n / decoded.getWidth(), true);
               // The full-size original is freed once the scaled copy exists, as only the copy is
               // returned.
               decoded.recycle();
            } else {
               bitmap = decoded;
            }
         }
      } catch (Throwable throwable) {
         try {
            // Logging sits inside the try so the cleanup and the timing log in finally still run
            // if logging throws.
            UmLog.error(tag, Hbec65465._se_v1("").intern(), throwable.getMessage());
         } finally {
            IoUtils.closeQuietly(inputStream);
            if (connection != null) {
               try {
                  connection.disconnect();
               } catch (Throwable ignored) {
               }
            }
            UmLog.info(tag, durationLabel, SystemClock.elapsedRealtime() - start);
         }
         return null;
      }
      // Success-path cleanup; connection is non-null here since the stream came from it.
      IoUtils.closeQuietly(inputStream);
      try {
         connection.disconnect();
      } catch (Throwable ignored) {
      }
      UmLog.info(tag, durationLabel, SystemClock.elapsedRealtime() - start);
      return bitmap;
   }

   /**
    * Builds a report URL from type, url and collectRequest and returns true only for a 200
    * response. An empty url returns true with no request and no report. The body is never read,
    * only closed. responseCode stays -1 if the failure comes before a response, and that -1 is
    * what gets reported.
    */
   public static boolean pingUrl(int type, CollectRequest collectRequest, String url) {
      String durationLabel = Hbec65465._se_v1("").intern();
      String hostPrefix = Hbec65465._se_v1("").intern();
      String message = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      if (TextUtils.isEmpty(url)) {
         return true;
      }
      long start = SystemClock.elapsedRealtime();
      String host = Hbec65465._se_v1("").intern();
      int responseCode = -1;
      try {
         String reportUrl = UmengSystemInfo.buildReportUrl(type, url, collectRequest);
         URL requestUrl = new URL(reportUrl);
         host = requestUrl.getHost();
         HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
         connection.setRequestMethod(Hbec65465._se_v1("").intern());
         connection.setConnectTimeout(30000);
         connection.setReadTimeout(30000);
         responseCode = connection.getResponseCode();
         // Closing whichever stream carries the body releases it; codes of 400 and above use the
         // error stream because getInputStream would throw.
         IoUtils.closeQuietly(responseCode < 400 ? connection.getInputStream() : connection.getErrorStream());
         try {
            connection.disconnect();
         } catch (Throwable ignored) {
         }
         UmLog.info(tag, message, type, hostPrefix.concat(String.valueOf(host)),
               Hbec65465._se_v1("").intern(), responseCode, durationLabel,
               SystemClock.elapsedRealtime() - start);
         return responseCode == 200;
      } catch (Throwable throwable) {
         UmLog.error(tag, message, type, hostPrefix.concat(String.valueOf(host)),
               Hbec65465._se_v1("").intern(), throwable.getMessage(), durationLabel,
               SystemClock.elapsedRealtime() - start);
         return false;
      } finally {
         // every outcome other than 200 is reported
         if (responseCode != 200) {
            PushActionDispatcherImpl.getInstance().sendEventWithMessage(collectRequest, type, responseCode, host);
         }
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Erasure makes the cast to T unchecked at runtime, so the original throwable is thrown as
      // it is. The RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
