/*
 * Gathers device, app and identifier details into JSON for reporting, and keeps a Base64-encoded
 * copy of a device JSON text in preferences. getDeviceInfo runs one shell command per key in
 * keyToLabelMap through extractValues and findValidEntry, adds identifiers from other helpers,
 * hashes everything it appended into a digest field, and caches the finished object for later
 * calls. buildReportJson, for service code 53 only, wraps the stored device JSON, or a fresh one
 * from buildDeviceJson, together with login data from ActionDispatcher. readStoredValue and
 * saveEncodedValue share one preference entry, and every field is static, so all callers share the
 * key tables, the date format and both caches.
 */
package cn.jiguang.device2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.action.AppIdProvider;
import cn.jiguang.config3.CachedValueLoader;
import cn.jiguang.cache.DataLoader;
import cn.jiguang.info.ConfigStore;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.deviceinfo2.DeviceInfoProvider;
import cn.jiguang.sim.SimInfo;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.ReflectHelper;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so callers use its methods without creating an instance.
 */
public class DeviceInfoCollector {
    private static String defaultValue = "";
    private static String defaultExtra = "";
    /**
     * Decoded with ByteUtils.decode and placed before a key to form the single command string that
     * extractValues runs; altKeyPrefix plays the same part in findValidEntry.
     */
    private static final byte[] keyPrefix = new byte[]{};
    private static final byte[] altKeyPrefix = new byte[]{};
    /**
     * Each infoKey serves twice: as a key of keyToLabelMap and as the suffix of the shell commands
     * run for that key.
     */
    private static final String infoKey1 = ByteUtils.decode(new byte[]{});
    private static final String infoKey2 = ByteUtils.decode(new byte[]{});
    private static final String infoKey3 = ByteUtils.decode(new byte[]{});
    private static final String infoKey4 = ByteUtils.decode(new byte[]{});
    private static final String infoKey5 = ByteUtils.decode(new byte[]{});
    private static final String infoKey6 = ByteUtils.decode(new byte[]{});
    private static final String infoKey7 = ByteUtils.decode(new byte[]{});
    private static final String infoKey8 = ByteUtils.decode(new byte[]{});
    private static final String infoKey9 = ByteUtils.decode(new byte[]{});
    private static final String infoKey10 = ByteUtils.decode(new byte[]{});
    private static final String infoKey11 = ByteUtils.decode(new byte[]{});
    private static final String infoKey12 = ByteUtils.decode(new byte[]{});
    private static final String infoKey13 = ByteUtils.decode(new byte[]{});
    private static final String infoKey14 = ByteUtils.decode(new byte[]{});
    private static final String infoKey15 = ByteUtils.decode(new byte[]{});
    private static final String infoKey16 = ByteUtils.decode(new byte[]{});
    private static final String infoKey17 = ByteUtils.decode(new byte[]{});
    private static final String infoKey18 = ByteUtils.decode(new byte[]{});
    private static final String infoKey19 = ByteUtils.decode(new byte[]{});

    /**
     * Maps each shell key to the JSON field label that getDeviceInfo writes its value under. As a
     * HashMap it iterates in hash order, not insertion order, and that order decides how values
     * are joined into the digest input, so changing the map type or its keys can change the
     * digest.
     */
    private static Map keyToLabelMap = new HashMap();
    /**
     * Keys for which getDeviceInfo skips findValidEntry and uses only what extractValues returns.
     */
    private static List excludedKeys = new ArrayList();
    /**
     * Substrings that make findValidEntry return null for the whole key as soon as an accepted
     * line contains one of them.
     */
    private static List ignoredMarkers = new ArrayList();
    static {
        keyToLabelMap.put(infoKey1, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey2, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey3, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey4, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey5, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey6, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey7, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey8, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey9, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey10, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey11, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey12, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey13, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey14, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey15, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey16, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey17, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey18, StringDecoder._se_v1("").intern());
        keyToLabelMap.put(infoKey19, StringDecoder._se_v1("").intern());

        excludedKeys.add(infoKey2);
        excludedKeys.add(infoKey6);

        ignoredMarkers.add(StringDecoder._se_v1("").intern());
    }
    /**
     * Parses the values that findValidEntry reads; the pattern-only constructor uses the default
     * locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
    /**
     * The first factor is a long, so the product is computed in long: 1000 * 60 * 60 * 24 * 365 =
     * 31,536,000,000 ms, or 365 days, which would overflow an int.
     */
    private static long maxAgeMillis = 1000L * 60l * 60 * 24 * 365;
    /**
     * Pattern.matches must match the whole file name, not just part of it.
     */
    private static final FileFilter fileFilter =new FileFilter() {
        public boolean accept(File file) {
            return Pattern.matches(StringDecoder._se_v1("").intern(), file.getName());
        }
    };


    public static JSONArray resultArray = new JSONArray();

    /**
     * Holds the last String that getCachedInfo got from the loader, and keeps it when a later load
     * yields some other type.
     */
    static String cachedValue;

    /**
     * Asks CachedValueLoader for entry 1020, with readStoredValue as the source and check as the
     * converter, and returns cachedValue, which stays null until a String has been loaded at least
     * once.
     */
    public static String getCachedInfo(final Context context) {
        final Object storedData =
                CachedValueLoader.loadCached(context, 1020, true, false, new CachedValueLoader.Callback() {
                    @Override
                    public Object onLoad() {
                        return readStoredValue(context);
                    }

                    @Override
                    public Object check(Object input) {
                        // Only a non-empty text that parses as a JSON object gets wrapped; an
                        // empty input, a parse failure or an encoder result that is not a
                        // JSONObject all make check return null.
                        boolean isValid = !TextUtils.isEmpty((String)input);
                        // The flag is fixed to true, so only isValid decides whether the branch
                        // runs.
                        boolean enableEncryption = true;
                        if (isValid && enableEncryption) {
                            Object parsedData = null;
                            try {
                                parsedData = new JSONObject((String)input);
                            } catch (Throwable exception) {
                            }
                            if (parsedData != null) {
                                // The array object passed to the encoder is the same one put into
                                // combinedJson, so the combined object holds whatever the array
                                // contains after the call.
                                Object dataToEncrypt = new byte[5];
                                Object encryptedPayload = ActionDispatcher.getInstance().seqBizEncodeData(context, dataToEncrypt, null, null);
                                if (encryptedPayload instanceof JSONObject) {
                                    JSONObject combinedJson = new JSONObject();
                                    try {
                                        combinedJson.put(StringDecoder._se_v1("").intern(), parsedData);
                                        combinedJson.put(StringDecoder._se_v1("").intern(), dataToEncrypt);
                                        combinedJson.put(StringDecoder._se_v1("").intern(), encryptedPayload);
                                    } catch (Throwable exception) {
                                    }
                                    // Failed puts are swallowed, so the returned object can lack
                                    // the keys that came after the failure.
                                    return combinedJson;
                                }
                            }
                        }
                        return null;
                    }
                });
        // A JSONObject or any other non-String result leaves cachedValue unchanged.
        if (storedData instanceof String) {
            cachedValue=  (String) storedData;
        }
        return cachedValue;
    }

    // Collects the marked segments from the output lines of the command for the given key.
    private static String extractValues(String key) {
        // Every returned line is tested against both marker rules below, so one line can add two
        // segments. The substring starts 15 or 3 characters after the matched marker: with
        // prefixIndex 4 and suffixIndex 30, the first rule appends substring(19, 30), which is 11
        // characters. If the suffix sits before that start, substring throws; nothing here catches
        // it, and getDeviceInfo's catch then returns null. No matching lines give an empty string.
        List lines = ShellRunner.run(new String[]{ByteUtils.decode(keyPrefix) + key}, 1);
        StringBuilder sb = new StringBuilder();
        for (String line : (List<String>) lines) {
            if (line.startsWith(StringDecoder._se_v1("").intern())) {
                int prefixIndex = line.indexOf(StringDecoder._se_v1("").intern());
                int suffixIndex = line.indexOf(StringDecoder._se_v1("").intern());
                if (prefixIndex >= 0 && suffixIndex >= 0) {
                    String value = line.substring(prefixIndex + 15, suffixIndex);
                    sb.append(value);
                }
            }
            if (line.contains(StringDecoder._se_v1("").intern())) {
                int prefixIndex = line.indexOf(StringDecoder._se_v1("").intern());
                int suffixIndex = line.indexOf(StringDecoder._se_v1("").intern());
                if (prefixIndex >= 0 && suffixIndex >= 0) {
                    String value = line.substring(prefixIndex + 3, suffixIndex);
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Runs one command and scans its lines for one whose trimmed remainder, after the prefix, is a
     * date more than maxAgeMillis away from now in either direction. A value 400 days old gives
     * |diff| of about 34,560,000,000 ms, which is over 31,536,000,000, so it is returned; a value
     * 100 days old is skipped and scanning moves on. The method gives null when no line qualifies.
     */
    private static String findValidEntry(String metadataKey) {
        List command = ShellRunner.run(new String[]{ByteUtils.decode(altKeyPrefix) + metadataKey}, 1);
        for (String entry : (List<String>) command) {
            String entryPrefix = StringDecoder._se_v1("").intern();
            if (!entry.startsWith(entryPrefix)) {
                continue;
            }
            try {
                // replace removes every occurrence of the prefix, not just the leading one, before
                // the value is trimmed.
                String value = entry.replace(entryPrefix, "").trim();
                boolean hasIgnoredMarker = false;
                // The loop keeps going after a hit, but once the flag is set it stays set.
                for (String marker : (List<String>) ignoredMarkers) {
                    if (!value.contains(marker)) {
                        continue;
                    }
                    hasIgnoredMarker = true;
                }
                if (hasIgnoredMarker) {
                    return null;
                }

                // A line that fails to parse is skipped by the catch below instead of ending the
                // scan.
                Date parsedDateObj = dateFormat.parse(value);
                long longDate = parsedDateObj.getTime();
                long timeDiff = longDate - System.currentTimeMillis();
                if (Math.abs(timeDiff) > maxAgeMillis) {
                    return value;
                }
            } catch (Throwable e) {
                // Ignore parsing errors
            }
        }
        return null;
    }

    /**
     * Only code 53 builds a result; any other code, or a JSONException while building, returns
     * null.
     */
    public static String buildReportJson(Context context, int serviceCode) {
        try {
            switch (serviceCode) {
                case 53:
                    // 1. 读取已保存的设备信息，为空时重新生成
                    String deviceJson = readStoredValue(context);
                    if (TextUtils.isEmpty(deviceJson)) {
                        deviceJson = buildDeviceJson(context);
                    }

                    // A stored text that is not a JSON object throws JSONException here, so the
                    // method returns null.
                    JSONObject deviceObj = new JSONObject(deviceJson);

                    // 2. 在 deviceInfo 对象里添加字段
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put(StringDecoder._se_v1("").intern(),
                            ActionDispatcher.getInstance().getBeforeLoginByte(context));
                    deviceInfo.put(StringDecoder._se_v1("").intern(),
                            ActionDispatcher.getInstance().getBeforeLoginString(context));
                    deviceObj.put(StringDecoder._se_v1("").intern(), deviceInfo);

                    // 3. 封装最外层对象
                    JSONObject topLevelObj = new JSONObject();
                    // The outer object repeats code 53 beside the device object.
                    topLevelObj.put(StringDecoder._se_v1("").intern(), 53);
                    topLevelObj.put(StringDecoder._se_v1("").intern(), deviceObj);

                    return topLevelObj.toString();
                default:
                    break;

            }


        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * getBytes uses the platform default charset, and readStoredValue decodes with the same
     * default, so the pair round-trips text as long as that charset does not change. The log line
     * holds the plain, unencoded JSON.
     */
    public static void saveEncodedValue(Context context, String plainJson) {
        String encodedValue = Base64.encodeToString(plainJson.getBytes(), Base64.NO_WRAP);
        PrefsHelper.saveValues(context, new Setting[]{new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").setData((Object) encodedValue)});
        String message = StringDecoder._se_v1("").intern() + plainJson;
        Logger2.debug(StringDecoder._se_v1("").intern(), message);
    }

    /**
     * Reads the encoded entry first. If that is empty it tries a second setting that holds plain
     * text, and when that one has a value it is re-saved in encoded form, so the next call finds
     * it in the first entry. Either way the caller gets plain text, or an empty value when neither
     * entry holds one.
     */
    public static String readStoredValue(Context context) {
        String key = StringDecoder._se_v1("").intern();
        String resultValue = (String) PrefsHelper.getValue(context, new Setting(key, StringDecoder._se_v1("").intern(), ""));
        if (TextUtils.isEmpty(resultValue)) {
            resultValue = (String) PrefsHelper.getValue(context, new Setting(key, StringDecoder._se_v1("").intern(), ""));
            if (!TextUtils.isEmpty(resultValue)) {
                saveEncodedValue(context, resultValue);
            }
        } else {
            // NO_WRAP matches the encoder: "{}" is stored as "e30=" and decodes back to "{}". A
            // stored value that is not valid Base64 throws here, and nothing in this method
            // catches it.
            resultValue = new String(Base64.decode(resultValue, Base64.NO_WRAP));
        }

        String message = StringDecoder._se_v1("").intern() + resultValue;
        Logger2.debug(StringDecoder._se_v1("").intern(), message);
        return resultValue;
    }

    /**
     * Never returns null: an empty loader value, a non-String value or a text that is not a JSON
     * array (the cast and parse both sit in the try) all give an empty array.
     */
    public static JSONArray loadCachedArray(Context context) {
        Object data = DataLoader.load(context,
                1022,
                new DataLoader.Callback() {
                    public Object load() {
                        return readStoredValue(context);
                    }
                });

        JSONArray targetArray = new JSONArray();
        try {
            if (!DataLoader.isEmptyValue(data)) {
                targetArray = new JSONArray((String) data);
            }
        } catch (Throwable ex) {
            // Ignore exceptions
        }
        return targetArray;
    }

    /**
     * Fills one object from the DeviceInfo singleton, ActionDispatcher and DeviceIdManager. In
     * org.json, put with a null value removes the key, so fields whose source is null are left out
     * instead of written as null. Returns the text, or null on JSONException.
     */
    public static String buildDeviceJson(Context context) {
        try {
            DeviceInfo devInfo = DeviceInfo.getInstance(context);
            JSONObject deviceObj = new JSONObject();
            deviceObj.put(StringDecoder._se_v1("").intern(), loadCachedArray(context));
            deviceObj.put(StringDecoder._se_v1("").intern(), context.getPackageName());
            deviceObj.put(StringDecoder._se_v1("").intern(), AppIdProvider.getAppId(context));
            deviceObj.put(StringDecoder._se_v1("").intern(), 0);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.appVersion);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.deviceKey);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.deviceId);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.extra);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.deviceModel);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.appIdentifier);
            JSONObject versionObj = new JSONObject();
            // Reads SDK versions for priorities 0 to 5, six entries in all, into one nested
            // object.
            versionObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getSdkVersionByPriority(0));
            versionObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getSdkVersionByPriority(1));
            versionObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getSdkVersionByPriority(2));
            versionObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getSdkVersionByPriority(3));
            versionObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getSdkVersionByPriority(4));
            versionObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getSdkVersionByPriority(5));
            deviceObj.put(StringDecoder._se_v1("").intern(), versionObj);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.enabledFlag);
            deviceObj.put(StringDecoder._se_v1("").intern(), ActionDispatcher.getInstance().getRegFlags());
            deviceObj.put(StringDecoder._se_v1("").intern(), DeviceIdManager.idSource);
            deviceObj.put(StringDecoder._se_v1("").intern(), DeviceIdManager.loadCachedId(context));
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.hardwareId);
            deviceObj.put(StringDecoder._se_v1("").intern(), devInfo.serialNumber);
            deviceObj.put(StringDecoder._se_v1("").intern(), cn.jiguang.util.DeviceInfo.getInstance().getCachedPrimary(context, "", false));
            return deviceObj.toString();
        } catch (JSONException j) {
            return null;
        }
    }

    // Copies a fixed set of fields from the stored config into a new object.
    public static JSONObject getStatus(Context context) {
        return buildSummaryJson(context);
    }

    /**
     * Each of the seven fields is read with an opt method, so a missing field gets its default (""
     * for strings, 0 for the long, -1 for the int) instead of throwing. An empty stored config
     * returns null without logging; a parse error is logged and also gives null.
     */
    public static JSONObject buildSummaryJson(Context context) {
        // These two keys are held in locals because each is used both to read from the config and
        // to write to the result.
        String firstFieldKey = StringDecoder._se_v1("").intern();
        String secondFieldKey = StringDecoder._se_v1("").intern();
        try {
            String configJson = new ConfigStore().readConfig(context);
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject configObj = new JSONObject(configJson);
                JSONObject resultObj = new JSONObject();
                resultObj.put(StringDecoder._se_v1("").intern(),
                        configObj.optString(StringDecoder._se_v1("").intern(), ""));
                resultObj.put(secondFieldKey, configObj.optString(secondFieldKey, ""));
                resultObj.put(StringDecoder._se_v1("").intern(),
                        configObj.optString(StringDecoder._se_v1("").intern(), ""));
                resultObj.put(firstFieldKey, configObj.optString(firstFieldKey, ""));
                resultObj.put(StringDecoder._se_v1("").intern(),
                        configObj.optLong(StringDecoder._se_v1("").intern(), 0L));
                resultObj.put(StringDecoder._se_v1("").intern(),
                        configObj.optInt(StringDecoder._se_v1("").intern(), -1));
                resultObj.put(StringDecoder._se_v1("").intern(),
                        configObj.optString(StringDecoder._se_v1("").intern(), ""));
                return resultObj;
            }
        } catch (Throwable exception) {
            StringHelper.logError(exception,
                    StringHelper.builderOf(StringDecoder._se_v1("").intern()),
                    StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * When policy check 1029 fails, returns null and leaves the cache alone. Otherwise it returns
     * the cached object if that is non-empty; an empty cached object leads to a rebuild.
     */
    public static JSONObject getDeviceInfo(Context context) {
        String moduleTag = StringDecoder._se_v1("").intern();

        try {
            ActionPolicy policy = ActionPolicy.getInstance();
            boolean isCommandAllowed = policy.checkLimit(1029);
            if (isCommandAllowed) {
                if (cachedDeviceInfo != null && cachedDeviceInfo.length() > 0) {
                    return cachedDeviceInfo;
                } else {
                    JSONObject deviceDataJson = new JSONObject();
                    StringBuilder uniquenessBuilder = new StringBuilder();
                    Iterator iterator = keyToLabelMap.entrySet().iterator();

                    // The outer loop body always ends in return, so it runs only once.
                    while (true) {
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String currentKey = (String) entry.getKey();
                            // Each key's value is the extractValues output, plus, for keys not in
                            // excludedKeys, a fixed separator followed by the findValidEntry
                            // result; a null result is joined as the text "null".
                            String extractedData = extractValues(currentKey);
                            String processedData = "";
                            if (!excludedKeys.contains(currentKey)) {
                                String validEntry = findValidEntry(currentKey);
                                processedData = StringDecoder._se_v1("").intern() + validEntry;
                            }

                            String valueCombination = extractedData + processedData;
                            uniquenessBuilder.append(valueCombination);
                            // The same joined text is both stored under the key's label and
                            // appended to the digest input.
                            deviceDataJson.put((String) entry.getValue(), valueCombination);
                        }

                        String deviceKey = cn.jiguang.util.DeviceInfo.getInstance().getCachedSecondary(context, "");
                        // The SIM serial value goes into the digest input only and is never
                        // written to the JSON.
                        uniquenessBuilder.append(cn.jiguang.util.DeviceInfo.getInstance().getSimSerialValue(context));
                        deviceDataJson.put(StringDecoder._se_v1("").intern(), deviceKey);
                        uniquenessBuilder.append(deviceKey);
                        String deviceInfo = cn.jiguang.util.DeviceInfo.getInstance().getDeviceIdValue(context);
                        deviceDataJson.put(StringDecoder._se_v1("").intern(), deviceInfo);
                        uniquenessBuilder.append(deviceInfo);

                        try {
                            // A failure here is logged and only drops the install field, so the
                            // rest of the object is still built and cached.
                            JSONObject appInfo = DeviceInfoProvider.getDeviceInfo(context);
                            if (appInfo != null) {
                                String installInfo = appInfo.getString(StringDecoder._se_v1("").intern());
                                deviceDataJson.put(StringDecoder._se_v1("").intern(), installInfo);
                                uniquenessBuilder.append(installInfo);
                            }
                        } catch (Throwable ex) {
                            Logger2.debug(moduleTag, StringDecoder._se_v1("").intern() + ex);
                        }

                        // Reusing deviceKey for the digest does not change the field written
                        // earlier, because that value was already put into the object.
                        deviceKey = CommonUtils.digestUtf8Hex(uniquenessBuilder.toString());
                        deviceDataJson.put(StringDecoder._se_v1("").intern(), deviceKey);
                        Logger2.debug(moduleTag, StringDecoder._se_v1("").intern() + deviceDataJson.toString());
                        // Later calls return this same instance, so changes a caller makes to it
                        // are seen by every later caller.
                        cachedDeviceInfo = deviceDataJson;
                        return deviceDataJson;
                    }
                }
            }
        } catch (Throwable exception) {
            StringHelper.logError(exception,
                    StringHelper.builderOf(StringDecoder._se_v1("").intern()), moduleTag);
        }

        return null;
    }

    /**
     * Gives the screen diagonal in inches: sqrt((x/xdpi)^2 + (y/ydpi)^2). For 1080 x 2340 pixels
     * at 400 dpi on both axes: 2.7^2 + 5.85^2 = 41.5125, whose root is about 6.44.
     */
    static String getScreenDiagonal(Context context) {
        Point screenSize = new Point();
        // Only an Activity gives a window size: on API 31+ the bounds are read by reflection, on
        // API 17 to 30 from getRealSize, and on older versions from getSize. Any other context
        // uses DisplayMetrics pixel sizes.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= 31) {
                try {
                    Object windowManager = ReflectHelper.invokeInstanceMethod((Object) ((Activity) context).getWindowManager(), StringDecoder._se_v1("").intern(), null, null);
                    Object metrics = ReflectHelper.invokeInstanceMethod(windowManager, StringDecoder._se_v1("").intern(), null, null);
                    Rect bounds = (Rect) metrics;
                    screenSize.x = bounds.right - bounds.left;
                    screenSize.y = bounds.bottom - bounds.top;
                } catch (Exception e) {
                }
            } else if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(screenSize);
            } else {
                display.getSize(screenSize);
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double diagonal = 0.0;
        if (context instanceof Activity) {
            diagonal = Math.pow(screenSize.x / metrics.xdpi, 2.0) +
                    Math.pow(screenSize.y / metrics.ydpi, 2.0);
        } else {
            diagonal = Math.pow(metrics.widthPixels / metrics.xdpi, 2.0) +
                    Math.pow(metrics.heightPixels / metrics.ydpi, 2.0);
        }

        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), Math.sqrt(diagonal));
    }

    /**
     * Converts each SimInfo entry loaded for the application context to JSON, skipping null
     * entries and entries whose toJson returns null; a null list gives an empty array.
     */
    static JSONArray buildAppListJson(Context context) {
        Context appContext = context.getApplicationContext();
        List simInfos = SimInfoCache.loadEntries(appContext);
        JSONArray jsonArray = new JSONArray();
        if (simInfos != null) {
            Iterator it = simInfos.iterator();
            while (it.hasNext()) {
                SimInfo info = (SimInfo) it.next();
                if (info != null) {
                    JSONObject jsonObject = info.toJson();
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
            }
        }

        String logMsg = StringHelper.builderOf(StringDecoder._se_v1("").intern())
                .append(jsonArray.toString()).toString();
        Logger2.debug(StringDecoder._se_v1("").intern(), logMsg);
        return jsonArray;
    }

    // 缓存上一次返回的值
    private static JSONObject cachedDeviceInfo;
}
