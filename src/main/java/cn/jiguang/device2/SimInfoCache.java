/*
 * Reconciles DeviceIdentity records, each holding a primaryId, secondaryId and tertiaryId.
 * loadEntries merges records from DeviceIdStore with the list from DeviceInfoCollector2.collectAll
 * and the single current record from DeviceInfoCollector2.collect, using findMatch, updateMatch
 * and matchesField to look up records by field index 0 to 2. getStoredValue reads key 1012 through
 * CachedValueLoader with a DeviceIdAccessor, getPreferredValue falls back to collected primary
 * ids, and persistValue returns the current device id value or "".
 */
package cn.jiguang.device2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.config3.CachedValueLoader;
import cn.jiguang.cache.ValueUtils;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.info.DeviceIdentity;
import cn.jiguang.util.DeviceInfo;

import java.util.List;

public class SimInfoCache {

  public static String defaultValue = "";

  /**
   * Returns the first record whose field chosen by fieldIndex equals identifier; a null or empty
   * list or an empty identifier gives null.
   */
  private static DeviceIdentity findMatch(String identifier, int fieldIndex,
      List deviceInfoList) {
    if (deviceInfoList == null || deviceInfoList.isEmpty() || TextUtils
        .isEmpty(identifier)) {
      return null;
    }
    for (DeviceIdentity deviceInfo : (List<DeviceIdentity>) deviceInfoList) {
      if (matchesField(identifier, fieldIndex, deviceInfo)) {
        return deviceInfo;
      }
    }
    return null;
  }

  public static String getStoredValue(Context context) {
    Object value = CachedValueLoader.load(context, 1012, 30 * 60 * 1000, 10 * 24 * 60 * 60 * 1000,
        new DeviceIdAccessor(context));
    // Null or empty results become ""; any other value is cast, so a non-String throws
    // ClassCastException.
    return ValueUtils.isEmpty(value) ? "" : (String) value;
  }

  public static String getPreferredValue(Context context, String fallback) {
    String result = DeviceInfo.getInstance().getDeviceIdValue(context);
    if (TextUtils.isEmpty(result)) {
      List entries = DeviceInfoCollector2.collectAll(context);
      // Without a current id, take the first known primary id, else the fallback
      result = fallback;
      if (entries != null && !entries.isEmpty()) {
        for (Object obj : entries) {
          DeviceIdentity info = (DeviceIdentity) obj;
          if (!TextUtils.isEmpty(info.primaryId)) {
            result = info.primaryId;
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Copies the template's secondaryId and tertiaryId onto the first record matching in place, and
   * returns the same list; bad input gives null instead.
   */
  private static List updateMatch(String identifier, int fieldIndex, List deviceInfoList,
      DeviceIdentity template) {
    if (deviceInfoList == null || deviceInfoList.isEmpty() || TextUtils
        .isEmpty(identifier) || template == null) {
      return null;
    }
    for (Object item : deviceInfoList) {
      DeviceIdentity info = (DeviceIdentity) item;
      if (matchesField(identifier, fieldIndex, info)) {
        info.secondaryId = template.secondaryId;
        info.tertiaryId = template.tertiaryId;
        break;
      }
    }
    return deviceInfoList;
  }

  private static boolean isValidId(String id) {
    // True only for exactly 14 characters that are not all whitespace, e.g. fourteen digits pass,
    // while a 13-character id fails.
    return !TextUtils.isEmpty(id) && id.trim().length() != 0 && id.length() == 14;
  }

  private static boolean matchesField(String identifier, int fieldIndex,
      DeviceIdentity deviceInfo) {
    // Index 0 compares primaryId, 1 secondaryId, 2 tertiaryId; any other index never matches.
    switch (fieldIndex) {
      case 0:
        return identifier.equals(deviceInfo.primaryId);
      case 1:
        return identifier.equals(deviceInfo.secondaryId);
      case 2:
        if (identifier.equals(deviceInfo.tertiaryId)) {
          return true;
        }
        break;
    }
    return false;
  }

  public static List loadEntries(Context context) {
    DeviceIdentity primary = DeviceInfoCollector2.collect(context);
    List stored = DeviceIdStore.load(context);
    List devices = DeviceInfoCollector2.collectAll(context);
    if (stored != null && !stored.isEmpty()) {
      // Walks backwards so removing index i does not shift the elements still to be checked.
      for (int i = stored.size() - 1; i >= 0; i--) {
        if (((DeviceIdentity) stored.get(i)).isEmpty()) {
          stored.remove(i);
        }
      }
    }
    if (stored == null || stored.isEmpty()) {
      if (primary != null && !primary.isEmpty()) {
        // A null list or one with other than one entry goes here; an exactly one-entry list goes
        // to the else branch.
        if (devices == null || devices.size() != 1) {
          // The current record is only merged into an existing entry with the same primaryId,
          // never appended, and nothing changes if that entry already has a secondaryId or another
          // entry holds the current secondaryId.
          DeviceIdentity match = findMatch(primary.primaryId, 0, devices);
          if (match == null) {
            return devices;
          }
          if (!TextUtils.isEmpty(match.secondaryId) || findMatch(primary.secondaryId,
              1, devices) != null) {
            return devices;
          }
          devices = updateMatch(primary.primaryId, 0, devices, primary);
        } else {
          // Equal primaryId with an empty or equal secondaryId means nothing new; equal primaryId
          // with a different secondaryId falls through and is appended.
          if (!TextUtils.isEmpty(primary.primaryId) && primary.primaryId
              .equals(((DeviceIdentity) devices.get(0)).primaryId)) {
            if (TextUtils.isEmpty(primary.secondaryId) || primary.secondaryId
                .equals(((DeviceIdentity) devices.get(0)).secondaryId)) {
              return devices;
            }
          } else if (!TextUtils.isEmpty(primary.secondaryId) && primary.secondaryId
              .equals(((DeviceIdentity) devices.get(0)).secondaryId)) {
            // A different primaryId with the same secondaryId drops the duplicated ids, and the
            // record is appended only if something remains.
            primary.secondaryId = "";
            primary.tertiaryId = "";
            if (primary.isEmpty()) {
              return devices;
            }
          }
          // Adds to the list returned by collectAll itself.
          devices.add(primary);
        }
      }
    } else {
      // Stored records win. One with only a primaryId takes secondaryId and tertiaryId from a
      // collected record whose secondaryId equals that primaryId, one with only a secondaryId
      // takes the matching record's primaryId, and one with both ids is left alone.
      for (Object item : stored) {
        DeviceIdentity device = (DeviceIdentity) item;
        if (!TextUtils.isEmpty(device.primaryId) || TextUtils
            .isEmpty(device.secondaryId)) {
          if (TextUtils.isEmpty(device.secondaryId) &&
              !TextUtils.isEmpty(device.primaryId)) {
            DeviceIdentity match = findMatch(device.primaryId, 1,
                devices);
            if (match != null) {
              device.secondaryId = match.secondaryId;
              device.tertiaryId = match.tertiaryId;
            }
          }
        } else {
          DeviceIdentity match = findMatch(device.secondaryId, 1,
              devices);
          if (match != null) {
            device.primaryId = match.primaryId;
          }
        }
      }
      devices = stored;
    }
    return devices;
  }

  static String persistValue(Context context) {
    String value = DeviceInfo.getInstance().getDeviceIdValue(context);
    String tag = Hbec65465._se_v1("").intern();
    // Any nonempty value is logged and returned unchanged; only an empty value is normalised to
    // "".
    if (isValidId(value)) {
      Logger2.debug(tag, Hbec65465._se_v1("").intern() + value);
    } else if (!TextUtils.isEmpty(value)) {
      Logger2.debug(tag, Hbec65465._se_v1("").intern() + value);
    } else if (isValidId(value)) {
      Logger2.debug(tag, Hbec65465._se_v1("").intern() + value);
    } else {
      value = "";
    }
    return value;
  }
}
