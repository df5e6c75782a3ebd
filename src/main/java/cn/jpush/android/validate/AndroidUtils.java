/*
 * Static helpers for an Android app: geographic distance, dp and screen-relative sizing, view
 * margins, joining and splitting strings, per-thread date formats, JSON array conversion, host
 * ordering, reading streams and gzip inflation. Shared state is a cache of per-pattern ThreadLocal
 * date formats and one AtomicReference holding the application Context. getAppContext fills that
 * reference on first use from the caller's context, a JPushConstants lookup, or reflection through
 * defaultObject, findFromStaticField and findFromStaticMethod. compareAndSet keeps the first
 * stored value, so concurrent callers end up with the same context.
 */
package cn.jpush.android.validate;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.local.JPushConstants;

import common.util.text.helper.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

public class AndroidUtils {
   public static final String defaultTag = StringDecoder.decode(new byte[]{});
   /**
    * Guards the creation of cache entries in getDateFormat.
    */
   private static final Object lock = new Object();
   /**
    * Maps each pattern to a ThreadLocal, so each thread gets its own SimpleDateFormat, a class
    * that is not thread-safe.
    */
   private static ConcurrentHashMap dateFormatCache = new ConcurrentHashMap();
   /**
    * Stays empty until a non-null context is stored, because compareAndSet(null, null) changes
    * nothing; a lookup that finds nothing is therefore retried on the next call.
    */
   private static final AtomicReference applicationContext = new AtomicReference();

   // Haversine distance; 0.0087266... is pi / 360 and 1.2756274E7 is the earth's diameter in meters.
   public static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
      // Multiplying by pi/360 gives half of each latitude in radians, which the haversine terms
      // need.
      double halfLat1 = lat1 * 0.008726646259971648D;
      double halfLat2 = lat2 * 0.008726646259971648D;
      double latTerm = Math.pow(Math.sin(halfLat1 - halfLat2), 2.0D);
      // Doubling the half-angle gives the full latitude in radians for the cosine factors.
      double cosLat1 = Math.cos(halfLat1 * 2.0D);
      double cosProduct = Math.cos(halfLat2 * 2.0D) * cosLat1;
      // Scaling by 10000, rounding and dividing keeps four decimal places. Identical points give
      // asin(0) = 0, so the result is 0.0.
      return (double)(Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((lon1 - lon2) * 0.008726646259971648D), 2.0D) * cosProduct + latTerm)) * 1.2756274E7D * 10000.0D) / 10000L);
   }

   public static int dpToPx(Context context, int value) {
      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and a null context returns the value unscaled. The
      // result is truncated: 3 dp at density 1.5 gives 4.5, which becomes 4.
      return context == null?value:(int)TypedValue.applyDimension(1, (float)value, context.getResources().getDisplayMetrics());
   }

   public static Context getContext() {
      return getAppContext((Context)null);
   }

   /**
    * Returns a fresh metrics object with zero fields when the context or window manager is
    * missing. API 17 and up use getRealMetrics, which includes system decoration areas; older
    * versions use getMetrics.
    */
   public static DisplayMetrics getDisplayMetrics3(Context context) {
      DisplayMetrics metrics = new DisplayMetrics();
      if(context != null) {
         WindowManager windowManager = (WindowManager)context.getSystemService(StringDecoder._se_v1("").intern());
         if(windowManager != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            Display display = windowManager.getDefaultDisplay();
            if(sdkInt >= 17) {
               display.getRealMetrics(metrics);
            } else {
               display.getMetrics(metrics);
            }
         }
      }

      return metrics;
   }

   /**
    * Returns the applied params. A null context or view returns null, and so does any thrown
    * error, which is first reported through StringHelper.
    */
   public static ViewGroup.LayoutParams setViewMargins(Context context, View view, boolean inDp, int left, int top, int right, int bottom) {
      if(context != null && view != null) {
         try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParams;
            if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
               marginParams = (ViewGroup.MarginLayoutParams)layoutParams;
            } else {
               // If the view has no layout params, this constructor throws and the catch returns
               // null.
               marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }

            if(inDp) {
               // Each margin is converted separately, so each one is truncated on its own.
               left = dpToPx(context, left);
               right = dpToPx(context, right);
               top = dpToPx(context, top);
               bottom = dpToPx(context, bottom);
            }

            marginParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(marginParams);
            return marginParams;
         } catch (Throwable e) {
            StringHelper.report(e, StringHelper.startMessage(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern());
            return null;
         }
      }

      return null;
   }

   public static String join(Collection items, String separator) {
      StringBuilder builder = new StringBuilder();

      // A separator is appended after every item, including the last. Items must be Strings, or
      // the cast throws.
      for(Iterator iterator = items.iterator(); iterator.hasNext(); builder.append(separator)) {
         String item = (String)iterator.next();
         builder.append(item);
      }

      if(builder.length() > 0) {
         // Removes the last character, which is the whole trailing separator when that separator
         // is one character long. For example, [a, b] with "," gives "a,b". An empty collection
         // gives "".
         builder.deleteCharAt(builder.length() - 1);
      }

      return builder.toString();
   }

   public static SimpleDateFormat getDateFormat(String pattern) {
      ThreadLocal local = (ThreadLocal)dateFormatCache.get(pattern);
      if(local == null) {
         Object monitor = lock;
         synchronized(monitor) {
            // The second lookup inside the lock stops two threads that both missed from installing
            // different ThreadLocals for the same pattern.
            local = (ThreadLocal)dateFormatCache.get(pattern);
            if(local == null) {
               local = new DateFormatThreadLocal(pattern);
               dateFormatCache.put(pattern, local);
            }
         }
      }

      return (SimpleDateFormat)local.get();
   }

   /**
    * A null or empty array gives an empty list. Entries whose optString value is empty are
    * skipped, so the list can be shorter than the array.
    */
   public static ArrayList toStringList(JSONArray array) {
      ArrayList list = new ArrayList();
      if(array != null) {
         if(array.length() == 0) {
            return list;
         } else {
            for(int i = 0; i < array.length(); ++i) {
               String value = array.optString(i);
               if(!TextUtils.isEmpty(value)) {
                  list.add(value);
               }
            }
         }
      }

      return list;
   }

   public static void prioritizeIpv6(Context context, List hosts) {
      // Only the first two hosts are considered. They are swapped when the IPv6-priority setting
      // is on, unless the first host already contains a fixed substring.
      if(JCoreHelper.isIpv6Priority(context) && hosts != null && hosts.size() >= 2 && !((String)hosts.get(0)).contains(StringDecoder._se_v1("").intern())) {
         Collections.swap(hosts, 0, 1);
      }

   }

   /**
    * An IOException from close is swallowed and a null argument is ignored; other exceptions still
    * propagate.
    */
   public static void closeQuietly(Closeable closeable) {
      if(closeable != null) {
         label14:
         {
            try {
               closeable.close();
            } catch (IOException e) {
               break label14;
            }

            return;
         }

         return;
      }
   }

   public static byte[] readAvailableBytes(InputStream stream) throws IOException {
      if(stream == null) {
         throw new IOException(StringDecoder._se_v1("").intern());
      }
      byte[] buffer;
      // One read call fills at most available() bytes; if fewer arrive, the tail of the buffer
      // stays zero.
      buffer = new byte[stream.available()];
      stream.read(buffer);
      return buffer;
   }

   public static byte[] gunzip(byte[] data) throws IOException {
      // Null or empty input is returned as it is.
      if(data != null && data.length != 0) {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         ByteArrayInputStream input = new ByteArrayInputStream(data);
         // Held as a nullable Object so the finally block can still close it if the
         // GZIPInputStream constructor throws on a bad header.
         Object gzipStream = null;

         byte[] result;
         try {
            GZIPInputStream gzipInput = new GZIPInputStream(input);
            gzipStream = gzipInput;
            byte[] buffer = new byte[256];

            while(true) {
               // Reads in 256-byte chunks until read returns -1 at the end of the compressed data.
               int read = gzipInput.read(buffer);
               if(read < 0) {
                  result = output.toByteArray();
                  break;
               }

               output.write(buffer, 0, read);
            }
         } finally {
            closeQuietly(output);
            closeQuietly(input);
            closeQuietly((Closeable)gzipStream);
         }

         return result;
      } else {
         return data;
      }
   }

   public static int scaleWidth(Context context, int value) {
      // Maps a length on a 375-unit-wide reference layout to screen pixels: 75 on a
      // 1080-pixel-wide display gives 75 / 375 * 1080 = 216. With zero metrics the result is 0.
      return (int)(value / 375.0F * getDisplayMetrics3(context).widthPixels);
   }

   public static int parseIntSafe(String text) {
      try {
         // Every match of a fixed pattern is removed and the rest is trimmed before parsing. Null
         // text, empty text or an out-of-range number returns -1, which a parsed "-1" also
         // returns.
         int value = Integer.valueOf(Pattern.compile(StringDecoder._se_v1("").intern()).matcher(text).replaceAll("").trim());
         return value;
      } catch (Throwable e) {
         return -1;
      }
   }

   // Looks up the current Application through reflection when no context is available.
   private static Application getApplicationViaReflection() {
      try {
         Class<?> holderClass = Class.forName(StringDecoder._se_v1("").intern());
         Object holder = defaultObject();
         // The holder comes from defaultObject; a null holder still works for a static method,
         // because Method.invoke ignores the receiver for those. A non-Application result fails
         // the cast and is caught as null.
         Object application = holderClass.getMethod(StringDecoder._se_v1("").intern()).invoke(holder);
         if(application == null) {
            return null;
         }
         return (Application)application;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Returns the cached context once one is set. Otherwise it uses the given context's application
    * context, or, when no context is given, tries JPushConstants and then reflection.
    */
   public static Context getAppContext(Context context) {
      Context result = (Context)applicationContext.get();
      if(result == null) {
         if(context != null) {
            result = context.getApplicationContext();
         } else {
            Context found;
            found = null;
            try {
               found = JPushConstants.getAppContext(context);
            } catch (Throwable e) {
               // ignored, falls back to reflection below
            }

            result = found;
            if(found == null) {
               result = getApplicationViaReflection();
            }
         }

         AtomicReference reference = applicationContext;
         // If another thread stored a context first, that stored value is returned instead of this
         // call's result.
         if(!reference.compareAndSet((Object)null, result)) {
            result = (Context)reference.get();
         }
      }

      return result;
   }

   /**
    * Reads 1 KB chunks until end of stream. Only the output buffer is closed here, so the input
    * stream stays open for the caller to close.
    */
   public static byte[] readStream(InputStream stream) throws IOException {
      if(stream == null) {
         throw new IOException(StringDecoder._se_v1("").intern());
      }
      ByteArrayOutputStream output = null;
      try {
         output = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];

         while (true) {
            int read = stream.read(buffer);
            if (read == -1)
               break;
            output.write(buffer, 0, read);
         }
         byte[] result = output.toByteArray();
         return result;
      } finally {
         closeQuietly(output);
      }
   }

   /**
    * Same scaling against a 667-unit-high reference: 100 on a 1334-pixel-high display gives 200.
    */
   public static int scaleHeight(Context context, int value) {
      return (int)(value / 667.0F * getDisplayMetrics3(context).heightPixels);
   }

   private static Object defaultObject() {
      Object holder = findFromStaticField();
      // Falls back to the static method when the field lookup fails or the field holds null.
      return holder != null?holder:findFromStaticMethod();
   }

   /**
    * Splits on a fixed regex and drops empty parts. Null or empty text gives an empty list, while
    * any thrown error gives null.
    */
   public static LinkedList splitNonEmpty(String text) {
      try {
         LinkedList list = new LinkedList();
         if(text != null && text.length() > 0) {
            String[] parts = text.split(StringDecoder._se_v1("").intern());
            int i = 0;

            for(int count = parts.length; i < count; ++i) {
               String part = parts[i];
               if(!TextUtils.isEmpty(part)) {
                  list.add(part);
               }
            }
         }

         return list;
      } catch (Throwable e) {
         return null;
      }
   }

   private static Object findFromStaticField() {
      Object value = null;

      try {
         Field field = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredField(StringDecoder._se_v1("").intern());
         // setAccessible allows reading a non-public static field. Every failure leaves the value
         // null.
         field.setAccessible(true);
         value = field.get((Object)null);
      } catch (Throwable e) {
         ;
      }

      return value;
   }

   private static Object findFromStaticMethod() {
      Object value = null;

      try {
         // Invokes a public no-argument static method; any failure returns null.
         value = Class.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern()).invoke((Object)null);
         return value;
      } catch (Throwable e) {
         return value;
      }
   }
}
