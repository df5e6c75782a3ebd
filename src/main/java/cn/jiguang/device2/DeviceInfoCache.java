/*
 * Picks a device name string by lowercasing the device model from DeviceInfo and checking it
 * against a series of fixed substrings, where the first match selects one of several static
 * getters and no match gives null. The choice runs inside CachedValueLoader.fetch, under key 1019
 * with the periods 30*60*1000 and 3*24*60*60*1000. The anonymous accessor's setValue and getValue
 * share the static cachedValue with getDeviceName. Each getter keeps its result in its own static
 * field only once that result is nonempty, so an empty result is looked up again on the next call.
 */
package cn.jiguang.device2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.config3.CachedValueLoader;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;

import common.util.text.helper.StringHelper;

import java.lang.reflect.Method;

public class DeviceInfoCache {

  private static String cachedTag = "";
  private static String cachedSuffix = "";
  private static String cachedModel = "";
  private static String cachedCpu = "";
  private static String cachedKernel = "";
  private static String cachedOs = "";
  private static String cachedVendor = "";
  /**
   * Shared by getDeviceName and the accessor, and null until a String is stored, so the first call
   * can return null.
   */
  static String cachedValue;

  public static String getDeviceName(final Context context) {
    try {
      Object value = CachedValueLoader.fetch(context, 1019, 30 * 60 * 1000,
          3 * 24 * 60 * 60 * 1000, new CachedValueLoader.ValueAccessor() {
            @Override
            public Object fetchValue() {
              String deviceModel = DeviceInfo.getInstance().getDeviceModel(context);
              // A missing model gives "", which differs from the null returned when no substring
              // matches.
              if (TextUtils.isEmpty(deviceModel)) {
                return "";
              }
              deviceModel = deviceModel.toLowerCase();
              // Checks run in order and the first hit wins, so a model containing two of these
              // substrings takes the earlier branch.
              if (deviceModel.contains(Hbec65465._se_v1("").intern())) {
                return getPrefixedTag();
              }
              if (deviceModel.contains(Hbec65465._se_v1("").intern())) {
                return getVendorTag();
              }
              if (deviceModel.contains(Hbec65465._se_v1("").intern())
                  || deviceModel.contains(Hbec65465._se_v1("").intern())) {
                return getKernelName();
              }
              if (deviceModel.contains(Hbec65465._se_v1("").intern())) {
                return getOsName();
              }
              if (deviceModel.contains(Hbec65465._se_v1("").intern())
                  || deviceModel.contains(Hbec65465._se_v1("").intern())) {
                Logger2.debug(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern());
                return getBrandName();
              }
              if (deviceModel.contains(Hbec65465._se_v1("").intern())) {
                return getModelName();
              }
              if (deviceModel.contains(Hbec65465._se_v1("").intern())) {
                return getCpuName();
              }
              // setValue stores only Strings, so this null never replaces a value already held in
              // cachedValue.
              return null;
            }

            @Override
            public void setValue(Object value) {
              if (value instanceof String) {
                cachedValue = (String) value;
              }
            }

            @Override
            public Object getValue() {
              return cachedValue;
            }
          });
      // A non-String result leaves the previous cachedValue in place.
      if (value instanceof String) {
        cachedValue = (String) value;
      }
    } catch (Throwable ignored) {
    }
    // After any Throwable this returns whatever cachedValue held before, possibly null.
    return cachedValue;
  }

  private static String resolveString(String value) {
    return CommonUtils.reflectDefault(value);
  }

   /**
    * An empty lookup is not treated as cached, so every call repeats the lookup until it yields
    * text.
    */
   static String getVendorTag() {
    if (!TextUtils.isEmpty(cachedVendor)) {
      return cachedVendor;
    }
    cachedVendor = resolveString(Hbec65465._se_v1("").intern());
    return cachedVendor;
  }

  /**
   * Loads a class by name, calls a no-argument method on it reflectively, and compares the String
   * result with a fixed string ignoring case; any failure, including a non-String result, is
   * logged and gives false.
   */
  private static boolean checkSystemProperty() {
    boolean value;
    try {
      Class clazz = Class.forName(Hbec65465._se_v1("").intern());
      Method getMethod = clazz.getMethod(Hbec65465._se_v1("").intern());
      String result = (String) (getMethod.invoke(clazz));
      value = Hbec65465._se_v1("").intern().equalsIgnoreCase(result);
    } catch (Throwable throwable) {
      StringHelper.logError(Hbec65465._se_v1("").intern(), throwable,
          Hbec65465._se_v1("").intern());
      value = false;
    }
    return value;
  }

  static String getPrefixedTag() {
    if (!TextUtils.isEmpty(cachedTag)) {
      return cachedTag;
    }
    // The first lookup happens only when the reflective check passes; otherwise cachedTag stays
    // empty here.
    if (checkSystemProperty()) {
      cachedTag = resolveString(Hbec65465._se_v1("").intern());
    }
    // An empty tag falls back to a second lookup, while a nonempty one gets a fixed prefix, e.g.
    // lookup "x" becomes prefix+"x"; the early return above keeps the prefix from being added
    // twice.
    cachedTag = TextUtils.isEmpty(cachedTag) ? resolveString(Hbec65465._se_v1("").intern()) :
        StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(cachedTag).toString();
    return cachedTag;
  }

  static String getModelName() {
    if (!TextUtils.isEmpty(cachedModel)) {
      return cachedModel;
    }
    cachedModel = resolveString(Hbec65465._se_v1("").intern());
    return cachedModel;
  }

  static String getBrandName() {
    if (!TextUtils.isEmpty(cachedSuffix)) {
      return cachedSuffix;
    }
    // A second key is tried only when the first lookup is empty.
    cachedSuffix = resolveString(Hbec65465._se_v1("").intern());
    if (TextUtils.isEmpty(cachedSuffix)) {
      cachedSuffix = resolveString(Hbec65465._se_v1("").intern());
    }
    return cachedSuffix;
  }

  static String getOsName() {
    if (!TextUtils.isEmpty(cachedOs)) {
      return cachedOs;
    }
    cachedOs = resolveString(Hbec65465._se_v1("").intern());
    return cachedOs;
  }

  static String getKernelName() {
    if (!TextUtils.isEmpty(cachedKernel)) {
      return cachedKernel;
    }
    cachedKernel = resolveString(Hbec65465._se_v1("").intern());
    return cachedKernel;
  }

  static String getCpuName() {
    if (!TextUtils.isEmpty(cachedCpu)) {
      return cachedCpu;
    }
    cachedCpu = resolveString(Hbec65465._se_v1("").intern());
    return cachedCpu;
  }
}
