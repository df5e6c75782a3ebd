/*
 * Holds the connection settings the session code reads (host-to-port maps, proxy and backup
 * addresses) and the two identifiers kept in preferences. Each getter follows the same order: in
 * the test environment a non-empty test value wins, otherwise the stored or built-in default is
 * returned. applyConfig parses a JSON message and saves two of its fields through PrefsHelper, and
 * getCachedDeviceId and getCachedSdkId later read those saved values back. The public static proxy
 * and backup fields are shared mutable state; ConnectTask reads proxyHost and proxyPort before
 * every connection attempt.
 */
package cn.jiguang.hostconfig;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.ByteUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class NetworkConfig {

    /**
     * Insertion-ordered map from host key to port, so iteration follows the put order in the
     * static block below; all four entries use port 19000, and a key put twice keeps its first
     * position with the later value.
     */
    private static final LinkedHashMap primaryPorts = new LinkedHashMap();
    
    /**
     * When non-empty, ConnectTask replaces each target's host with this value and resolves it
     * again.
     */
    public static String proxyHost;

    
    /**
     * Only a positive value replaces a target's port in ConnectTask; zero or negative leaves the
     * chosen port.
     */
    public static int proxyPort;

    
    public static String backupHost;

    
    public static int backupPort;

    public static final String primaryKey1 = ByteUtils.decode(new byte[]{});

    public static final String primaryKey2 = ByteUtils.decode(new byte[]{});

    public static final String primaryKey3 = ByteUtils.decode(new byte[]{});

    public static final String primaryKey4 = ByteUtils.decode(new byte[]{});

    static {
        primaryPorts.put(primaryKey1, 19000);
        primaryPorts.put(primaryKey2, 19000);
        primaryPorts.put(primaryKey3, 19000);
        primaryPorts.put(primaryKey4, 19000);
    }

    public static final String secondaryKey1 = ByteUtils.decode(new byte[]{});

    public static final String secondaryKey2 = ByteUtils.decode(new byte[]{});

    public static final String secondaryKey3 = ByteUtils.decode(new byte[]{});

    public static final String secondaryKey4 = ByteUtils.decode(new byte[]{});

    /**
     * Declared after the four keys, and Java runs static initializers in text order, so the keys
     * already hold their values when the block below puts them.
     */
    private static final LinkedHashMap secondaryPorts = new LinkedHashMap();

    static {
        // Any failure here is swallowed, leaving the map partly filled instead of failing class
        // initialization.
        try {
            secondaryPorts.put(secondaryKey1, 19000);
            secondaryPorts.put(secondaryKey2, 19000);
            secondaryPorts.put(secondaryKey3, 19000);
            secondaryPorts.put(secondaryKey4, 19000);
        } catch (Throwable ignored) {
        }
    }

    public static final String defaultSdkId = ByteUtils.decode(new byte[]{});

    public static final String defaultDeviceId = ByteUtils.decode(new byte[]{});

    public static final String defaultOverrideKey = ByteUtils.decode(new byte[]{});

    // Overrides that only take effect in the test environment
    private static final LinkedHashMap testPrimaryPorts = new LinkedHashMap();

    private static final LinkedHashMap testSecondaryPorts = new LinkedHashMap();

    private static String testSdkId = "";

    private static String testDeviceId = "";

    private static String testOverrideKey = "";

    private static String testValue = "";

    
    /**
     * Returns, in order, the test override, the value saved under the D setting, or defaultSdkId;
     * an empty saved value falls through to the default.
     */
    public static String getCachedSdkId(Context context) {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testSdkId)) {
            return testSdkId;
        }
        String value = (String) PrefsHelper.loadValue(context, Setting.newEmptyValuePersistentD());
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultSdkId;
    }

    
    /**
     * Same order as getCachedSdkId, but reads the E setting, which applyConfig fills from its
     * first field.
     */
    public static String getCachedDeviceId(Context context) {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testDeviceId)) {
            return testDeviceId;
        }
        String value = (String) PrefsHelper.loadValue(context, Setting.newEmptyValuePersistentE());
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultDeviceId;
    }

    
    /**
     * Returns the field itself rather than a copy, so a caller that modifies the map changes the
     * shared configuration.
     */
    public static LinkedHashMap getPrimaryPorts() {
        if (JCoreManager.isTestEnv() && !testPrimaryPorts.isEmpty()) {
            return testPrimaryPorts;
        }
        return primaryPorts;
    }

    
    /**
     * Test entries replace the whole default map rather than being merged into it.
     */
    public static LinkedHashMap getSecondaryPorts() {
        if (JCoreManager.isTestEnv() && !testSecondaryPorts.isEmpty()) {
            return testSecondaryPorts;
        }
        return secondaryPorts;
    }

    
    public static String getOverrideKey() {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testOverrideKey)) {
            return testOverrideKey;
        }
        return defaultOverrideKey;
    }

    
    /**
     * Outside the test environment, or with no test value set, this returns an empty string.
     */
    public static String getTestValue() {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testValue)) {
            return testValue;
        }
        return "";
    }

    
    /**
     * A null or empty message is logged and ignored. Each field is saved only when non-empty, so a
     * message lacking one key keeps the earlier stored value. Malformed JSON, or a failing save,
     * is swallowed; if the first save succeeds and the second fails, the first stays saved.
     */
    public static void applyConfig(Context context, String rawMessage) {
        if (TextUtils.isEmpty(rawMessage)) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + rawMessage);

        try {
            JSONObject yldObj = new JSONObject(rawMessage);

            // Stored under the E setting, which getCachedDeviceId reads.
            String yfld = yldObj.optString(Hbec65465._se_v1("").intern());
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + yfld);
            if (!TextUtils.isEmpty(yfld)) {
                PrefsHelper.saveValues(context, new Setting[]{Setting.newEmptyValuePersistentE().setData(yfld)});
            }

            // Stored under the D setting, which getCachedSdkId reads.
            String yygld = yldObj.optString(Hbec65465._se_v1("").intern());
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + yygld);
            if (!TextUtils.isEmpty(yygld)) {
                PrefsHelper.saveValues(context, new Setting[]{Setting.newEmptyValuePersistentD().setData(yygld)});
            }
        } catch (Throwable ignored) {
        }
    }
}
