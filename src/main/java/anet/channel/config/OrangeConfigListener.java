/*
 * Bridges the Orange remote-configuration service to the networking runtime: register subscribes a
 * ConfigChecker wrapping this listener to one namespace, onConfigUpdate reads each entry of that
 * namespace through getConfig and pushes the parsed value into AwcnConfig, RuntimeConfig,
 * StrategyManager, ThreadPoolExecutorFactory, DetectScheduler or the default SharedPreferences,
 * and unRegister removes the subscription. All three entry points share the static orangeAvailable
 * flag, set once at class load, and skip Orange when it is false. Every update entry is parsed and
 * applied inside its own try block, so one bad value leaves the entries after it unaffected.
 */
package anet.channel.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.StrategyManager;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anet.channel.util.ALog;

import app.config.RuntimeConfig;
import app.config.Subscription;
import a.a.config.EnvConfig;

import apkmanager.stringen.v1.Hbec65465;

import com.taobao.orange.OrangeConfig;

public class OrangeConfigListener implements Subscription {
    /**
     * Set once by the static initializer and never changed afterwards; when false, getConfig
     * returns null and register and unRegister only log a warning.
     */
    private static boolean orangeAvailable;

    static {
        // The availability probe is a class lookup by the name returned by Hbec65465._se_v1. If
        // the lookup throws an Exception, the flag stays false, so later code never touches
        // OrangeConfig.
        try {
            Class.forName(Hbec65465._se_v1("").intern());
            orangeAvailable = true;
        } catch (Exception e) {
            orangeAvailable = false;
        }
    }

    /**
     * Reads a value from Orange.
     * @param keys namespace, key and default value
     * @return the configured value, or null if Orange is unavailable or the lookup fails
     */
    public String getConfig(String... keys) {
        // Log tag used by both of this method's log calls.
        String TAG = Hbec65465._se_v1("").intern();

        // Without Orange, every lookup yields null. A caller parsing a boolean then gets false
        // from Boolean.valueOf, while Integer.valueOf and Long.valueOf throw into the caller's
        // catch.
        if (!orangeAvailable) {
            ALog.w(TAG, Hbec65465._se_v1("").intern(), null);
            return null;
        }
        // keys[0], keys[1] and keys[2] are passed as namespace, key and default value. Fewer than
        // three arguments raises ArrayIndexOutOfBoundsException, which the catch below logs before
        // null is returned.
        try {
            return OrangeConfig.getInstance().getConfig(
                keys[0],
                keys[1],
                keys[2]
            );
        } catch (Exception e) {
            // Any failure inside Orange is logged with its exception and turned into a null result
            // rather than thrown.
            ALog.e(TAG, Hbec65465._se_v1("").intern(), null, e);
        }
        return null;
    }


    /**
     * Applies the values of the watched namespace after Orange reports an update.
     * @param key the updated namespace
     */
    public void onConfigUpdate(String key) {
        // Default value passed to the boolean lookups below. When a key is missing, those entries
        // fall back to whatever this string parses to instead of skipping the setter.
        String key_value = Hbec65465._se_v1("").intern();

        // Calling equals on the constant means a null or unrelated namespace simply falls through
        // and the whole method does nothing.
        if (Hbec65465._se_v1("").intern().equals(key)) {
            // Logs the namespace that triggered the update before any value is read.
            ALog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null, Hbec65465._se_v1("").intern(), key);
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), key_value);
                // Boolean.valueOf ignores case and yields false for null or any text other than
                // "true", so "TRUE" enables and "yes" or a failed lookup disables.
                boolean status = Boolean.valueOf(config);
                StrategyManager.Holder.INSTANCE.setEnabled(status);
            } catch (Exception e) {
                //ignore
            }
            try {
                // Unlike the guarded entries further down, these boolean entries are applied on
                // every update, even when the key is absent, so an absent key resets the setting
                // to the parsed default.
                RuntimeConfig.setSwitchOn(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }
            try {
                RuntimeConfig.ignoreBoolean1(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }
            try {
                // A null default makes an absent key return null. The setting then stays
                // unchanged, whereas a non-numeric value such as "abc" makes Long.valueOf throw
                // and is skipped by the catch.
                String reportThreshold = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if (reportThreshold != null) {
                    RuntimeConfig.updateTimestamp(Long.valueOf(reportThreshold));
                }
            } catch (Exception e) {
                //ignore
            }

            try {
                AwcnConfig.setHttpsSniEnable(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }

            try {
                AwcnConfig.setAccsSessionCreateForbiddenInBg(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }
            try {
                // The default here is a second string from Hbec65465._se_v1. If the lookup itself
                // fails, getConfig returns null, Integer.valueOf throws and nothing is applied.
                RuntimeConfig.ignoreInt(Integer.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern())));
            } catch (Exception e) {
                //ignore
            }
            try {
                // TextUtils.isEmpty treats both null and "" as absent, so only a non-empty value
                // changes this setting. The same guard is used by most entries below.
                String bgFetch = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if (!TextUtils.isEmpty(bgFetch)) {
                    RuntimeConfig.ignoreBoolean2(Boolean.valueOf(bgFetch));
                }
            } catch (Exception e) {
                //ignore
            }

            try {
                // Called without an emptiness check, so parseStringList receives null when the key
                // is absent or the lookup fails.
                RuntimeConfig.parseStringList(getConfig(key, Hbec65465._se_v1("").intern(), null));
            } catch (Exception e) {
                //ignore
            }
            try {
                String bgLock = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if (!TextUtils.isEmpty(bgLock)) {
                    RuntimeConfig.parseDomainList(bgLock);
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String lbsConfig = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(lbsConfig)){
                    RuntimeConfig.parseConfigMap(lbsConfig);

                }
            } catch (Exception e) {
                //ignore
            }
            try {
                AwcnConfig.setHorseRaceEnable(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }
            try {
                AwcnConfig.setTnetHeaderCacheEnable(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }
            try {
                // A non-empty value is both saved to the default SharedPreferences and applied to
                // AwcnConfig in the same step.
                String enable = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(enable)) {
                    boolean v = Boolean.valueOf(enable);
                    int envMode = EnvConfig.MODE_DEFAULT;
                    // The preference write goes through apply(), which commits asynchronously, so
                    // the stored flag can still be read after the process restarts.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext()).edit();
                    editor.putBoolean(Hbec65465._se_v1("").intern(), v);
                    editor.apply();
                    AwcnConfig.setHttp3OrangeEnable(v);
                    // Only a false value also turns HTTP/3 off directly. A true value sets only
                    // the Orange flag and never calls setHttp3Enable(true).
                    if (!v) {
                        AwcnConfig.setHttp3Enable(false);
                    }
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                RuntimeConfig.ignoreBoolean3(Boolean.valueOf(getConfig(key, Hbec65465._se_v1("").intern(), key_value)));
            } catch (Exception e) {
                //ignore
            }
            try {
                // This entry only persists the flag to preferences and changes no in-memory
                // setting. The entries at 258 and 270 follow the same pattern under different
                // preference keys.
                String enable = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(enable)) {
                    boolean v = Boolean.valueOf(enable);
                    int envMode = EnvConfig.MODE_DEFAULT;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext()).edit();
                    editor.putBoolean(Hbec65465._se_v1("").intern(), v);
                    editor.apply();
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String enable = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(enable)) {
                    int exceptionBackoffTime = Integer.valueOf(enable);
                    // Negative values are clamped to zero, so "-5" gives 0 and "300" gives 300. A
                    // non-numeric value throws and leaves the timeout unchanged.
                    RuntimeConfig.setTimeout(exceptionBackoffTime < 0 ? 0 : exceptionBackoffTime);
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                // The text must parse as an int. Whatever range the executor accepts is decided
                // inside ThreadPoolExecutorFactory.
                String threadPoolSize = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(threadPoolSize)) {
                    ThreadPoolExecutorFactory.setNormalExecutorPoolSize(Integer.valueOf(threadPoolSize));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String enable = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(enable)) {
                    AwcnConfig.setIdleSessionCloseEnable(Boolean.valueOf(enable));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String preferCache = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(preferCache)) {
                    // The raw string is handed to parseConfigMapCopy as is, and any parse failure
                    // is swallowed by the catch.
                    RuntimeConfig.parseConfigMapCopy(preferCache);
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    // The raw configuration string is passed through unparsed. Interpreting it is
                    // left to AwcnConfig.registerPresetSessions.
                    AwcnConfig.registerPresetSessions(config);
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setIpv6BlackListEnable(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    // The TTL must parse as a long. "600" applies 600, while "10m" throws and is
                    // ignored.
                    AwcnConfig.setIpv6BlackListTtl(Long.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    RuntimeConfig.parseHosts(config);
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    RuntimeConfig.setEnabled(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    boolean v = Boolean.valueOf(config);
                    int envMode = EnvConfig.MODE_DEFAULT;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext()).edit();
                    editor.putBoolean(Hbec65465._se_v1("").intern(), v);
                    editor.apply();
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    boolean v = Boolean.valueOf(config);
                    int envMode = EnvConfig.MODE_DEFAULT;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext()).edit();
                    editor.putBoolean(Hbec65465._se_v1("").intern(), v);
                    editor.apply();
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setNetworkDetectEnable(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setPing6Enable(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setIpv6Enable(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    // The congestion-control selector is parsed as an int and passed on unchanged.
                    AwcnConfig.setXquicCongControl(Integer.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if (!TextUtils.isEmpty(config)) {
                    // The interval is parsed as a long and given straight to DetectScheduler, with
                    // no clamping here, unlike the timeout at 188.
                    anet.channel.detect.DetectScheduler.setInterval(Long.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setIpStackDetectByUdpConnect(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                // the value is read but not applied
                TextUtils.isEmpty(getConfig(key, Hbec65465._se_v1("").intern(), null));
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setCookieHeaderRedundantFix(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    RuntimeConfig.ignoreBoolean4(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    RuntimeConfig.logFlag(Boolean.valueOf(config));
                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    AwcnConfig.setSendConnectInfoByService(Boolean.valueOf(config));

                }
            } catch (Exception e) {
                //ignore
            }
            try {
                String config = getConfig(key, Hbec65465._se_v1("").intern(), null);
                if(!TextUtils.isEmpty(config)) {
                    // The white list is handed over as the raw string, which may hold several
                    // entries for AwcnConfig to split.
                    AwcnConfig.setHttpDnsNotifyWhiteList(config);
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Subscribes to the watched namespace. Without Orange it only logs a warning, and a failure
     * during registration is logged rather than thrown.
     */
    @Override
    public void register() {
        // Namespace to subscribe to, taken from Hbec65465._se_v1.
        String key = Hbec65465._se_v1("").intern();
        String TAG = Hbec65465._se_v1("").intern();

        if (!orangeAvailable) {
            ALog.w(TAG, Hbec65465._se_v1("").intern(), null);
            return;
        }

        try {
            // Orange gets a ConfigChecker built around this listener for the single watched
            // namespace.
            OrangeConfig.getInstance().registerListener(
                    new String[]{key},
                    new ConfigChecker(this));

            // One value is read right after registering. The result is not kept, and a failure
            // here lands in the same catch as registration.
            getConfig(key, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        } catch (Exception e) {
            ALog.e(TAG, Hbec65465._se_v1("").intern(), null, e);
        }
    }

    /**
     * Removes the Orange subscription. Nothing here catches exceptions, so a failure inside Orange
     * reaches the caller, unlike in register.
     */
    @Override
    public void unRegister() {
        if (!orangeAvailable) {
            ALog.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null);
            return;
        }

        // The namespace to drop is passed as a fresh one-element array built from another
        // Hbec65465._se_v1 string.
        OrangeConfig.getInstance().unregisterListener(new String[]{Hbec65465._se_v1("").intern()});
    }



}
