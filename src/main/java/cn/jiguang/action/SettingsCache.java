/*
 * Keeps per-key values, either a Boolean flag or a JSONObject, in an in-memory map backed by
 * persisted preferences, and keeps them in step across processes through ProviderClient calls.
 * fetchByType reads through loadBoolean or loadJson. Each returns the cached value if there is
 * one; otherwise it schedules a RefreshTask or JsonLoadTask to fetch from the target process and
 * returns the persisted value meanwhile. routeBundle handles incoming calls: the process named
 * after the package stores what it receives, and the target process answers with live state. The
 * instance is a singleton reached through Holder.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import cn.jiguang.device3.ActionDispatcher;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.event.EventReporter2;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.DeviceInfo;

public class SettingsCache {
    private String logTag = Hbec65465._se_v1("").intern();

    /**
     * Keyed by the same strings that applyBundle and fillBundle match. The flag key maps to a
     * Boolean and the other keys to JSONObjects. Executor tasks write to it while callers read it,
     * and it never receives null values because every put passes a non-null object.
     */
    private ConcurrentHashMap cache = new ConcurrentHashMap();
    /**
     * Captured when the singleton is built, so AppContextHolder must already hold a context before
     * the first getInstance call. BundleWriteTask reads it through owner.
     */
    Context context = AppContextHolder.getContext();
    /**
     * Becomes true the first time applyBundle receives a true flag, so EventReporter2.flush runs
     * at most once per instance.
     */
    private boolean started;

    SettingsCache() {
    }

    /**
     * Returns the cached JSONObject if present. Otherwise it schedules JsonLoadTask and parses the
     * persisted string, returning null when that string is empty or when any step throws. A cast
     * failure on the persisted value is also caught. Every miss schedules one more provider
     * round-trip.
     */
    private Object loadJson(String str, Setting setting) {
        try {
            Logger2.v(this.logTag, Hbec65465._se_v1("").intern() + str);
            Object obj = this.cache.get(str);
            if (obj instanceof JSONObject) {
                Logger2.v(this.logTag, Hbec65465._se_v1("").intern() + obj);
                return obj;
            }
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new JsonLoadTask(this, str, setting));
            String value = (String) PrefsHelper.getValue(this.context, setting);
            Logger2.v(this.logTag, Hbec65465._se_v1("").intern() + value);
            if (!TextUtils.isEmpty(value)) {
                return new JSONObject(value);
            }
        } catch (Throwable th) {
            Logger2.e(this.logTag, Hbec65465._se_v1("").intern(), th);
        }
        return null;
    }

    /**
     * Uses the same Setting factory as applyBundle's index 1, so values pushed into this process
     * and values read here share one preference entry.
     */
    private Object loadTypeM(String str) {
        return loadJson(str, Setting.newEmptyValuePersistentB());
    }

    /**
     * The package-name check comes first, so the storing path wins if the target process has the
     * package name. Any other process gets null.
     */
    public Bundle routeBundle(String str, Bundle bundle) {
        Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + str);
        String processName = DeviceInfo.getProcessName(this.context);
        String targetProcess = ProbeHelper.getTargetProcess(this.context);
        if (this.context.getPackageName().equals(processName)) {
            return applyBundle(str, bundle);
        }
        if (!TextUtils.isEmpty(processName) && processName.equals(targetProcess)) {
            return fillBundle(str, bundle);
        }
        return null;
    }

    /**
     * A null bundle is replaced by a new one. An unmatched key returns the bundle unchanged.
     */
    private Bundle fillBundle(String str, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        int index = -1;
        int hashCode = str.hashCode();
        String intern = Hbec65465._se_v1("").intern();
        String intern3 = Hbec65465._se_v1("").intern();
        // the keys are decoded at runtime, so the switch goes over their hash codes
        switch (hashCode) {
            case -164104770:
                if (str.equals(Hbec65465._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -24181482:
                if (str.equals(intern3)) {
                    index = 1;
                }
                break;
            case 781805572:
                if (str.equals(intern)) {
                    index = 2;
                }
                break;
            default:
                break;
        }
        // Each branch adds only when the result has the expected type: index 1 merges a returned
        // Bundle, index 2 stores a returned JSONObject as its string form, and any other result
        // leaves the bundle as it was.
        switch (index) {
            case 0: {
                boolean isStarted = ConnectionKeeper.getInstance().isStarted();
                Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + isStarted);
                bundle.putBoolean(Hbec65465._se_v1("").intern(), isStarted);
                break;
            }
            case 1: {
                // The matched key itself is passed as the action name.
                Object action = ActionDispatcher.handleAction(this.context, intern3, null);
                Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + action);
                if (action instanceof Bundle) {
                    bundle.putAll((Bundle) action);
                }
                break;
            }
            case 2: {
                Object action = ActionDispatcher.handleAction(this.context, intern, null);
                Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + action);
                if (action instanceof JSONObject) {
                    String json = action.toString();
                    bundle.putString(Hbec65465._se_v1("").intern(), json);
                }
                break;
            }
            default:
                break;
        }
        return bundle;
    }

    private Object loadTypeL(String str) {
        return loadJson(str, Setting.newEmptyValuePersistent());
    }

    /**
     * Fire-and-forget. It is addressed to this app's own package, and failures are only logged.
     */
    public void putBundle(String str, Bundle bundle) {
        dispatchBundle(str, bundle, this.context.getPackageName());
    }

    /**
     * Never returns null, because callProvider turns both null results and exceptions into an
     * empty Bundle.
     */
    private Bundle loadBundle(String str) {
        return callProvider(str, ProbeHelper.getTargetProcess(this.context));
    }

    /**
     * Always returns null. Index 0 updates the flag, indexes 1 and 2 pass the bundle to
     * storeBundle with their own Setting, and unmatched keys are ignored.
     */
    private Bundle applyBundle(String str, Bundle bundle) {
        int index = -1;
        // the keys are decoded at runtime, so the switch goes over their hash codes
        switch (str.hashCode()) {
            case -164104770:
                if (str.equals(Hbec65465._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -24181482:
                if (str.equals(Hbec65465._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case 781805572:
                if (str.equals(Hbec65465._se_v1("").intern())) {
                    index = 2;
                }
                break;
            default:
                break;
        }
        Setting setting;
        switch (index) {
            case 0:
                // A null bundle for the flag key leaves both the cache and the preferences
                // untouched.
                if (bundle != null) {
                    boolean z = bundle.getBoolean(Hbec65465._se_v1("").intern(), false);
                    if (z && !this.started) {
                        this.started = true;
                        EventReporter2.getInstance().flush();
                    }
                    this.cache.put(str, Boolean.valueOf(z));
                    // Persisted so that loadBoolean's fallback reads the last pushed value.
                    PrefsHelper.saveValues(this.context, new Setting[]{Setting.newFalseFlagI().setData(Boolean.valueOf(z))});
                    Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + z);
                }
                return null;
            case 1:
                setting = Setting.newEmptyValuePersistentB();
                break;
            case 2:
                setting = Setting.newEmptyValuePersistent();
                break;
            default:
                return null;
        }
        storeBundle(str, bundle, setting);
        return null;
    }

    /**
     * If the persisted Boolean is null, unboxing it at the return throws, the catch handles it,
     * and the result is false.
     */
    private boolean loadBoolean(String str) {
        try {
            Object obj = this.cache.get(str);
            if (obj instanceof Boolean) {
                Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + obj);
                return ((Boolean) obj).booleanValue();
            }
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new RefreshTask(this, str));
            Boolean value = (Boolean) PrefsHelper.getValue(this.context, Setting.newFalseFlagI());
            Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + value);
            return value;
        } catch (Throwable th) {
            Logger2.e(this.logTag, Hbec65465._se_v1("").intern(), th);
            return false;
        }
    }

    /**
     * An empty Bundle from a failed call reads as false through the default of getBoolean, so the
     * failure still overwrites the cache and the preferences with false.
     */
    final void refreshBoolean(String str) {
        try {
            Bundle loadBundle = loadBundle(str);
            Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + loadBundle);
            if (loadBundle != null) {
                boolean z = loadBundle.getBoolean(Hbec65465._se_v1("").intern(), false);
                this.cache.put(str, Boolean.valueOf(z));
                PrefsHelper.saveValues(this.context, new Setting[]{Setting.newFalseFlagI().setData(Boolean.valueOf(z))});
                Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + z);
            }
        } catch (Throwable th) {
            Logger2.e(this.logTag, Hbec65465._se_v1("").intern(), th);
        }
    }

    /**
     * Only a failure to schedule the task is caught here. Errors inside BundleWriteTask.run
     * surface on the executor.
     */
    private void dispatchBundle(String str, Bundle bundle, String str2) {
        try {
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new BundleWriteTask(this, str, bundle, str2));
        } catch (Throwable th) {
            Logger2.e(this.logTag, Hbec65465._se_v1("").intern() + str2, th);
        }
    }

    /**
     * 67 returns the boolean flag and 91 goes to loadTypeM. For 68 and 94 the switch breaks and
     * control falls through to loadTypeL. Any other value returns null.
     */
    public Object fetchByType(int i) {
        switch (i) {
            case 67:
                return Boolean.valueOf(loadBoolean(Hbec65465._se_v1("").intern()));
            case 68:
                break;
            case 91:
                return loadTypeM(Hbec65465._se_v1("").intern());
            case 94:
                break;
            default:
                return null;
        }
        return loadTypeL(Hbec65465._se_v1("").intern());
    }

    /**
     * Sends no extras and addresses the call to the given process name. A null result or any
     * exception becomes an empty Bundle.
     */
    private Bundle callProvider(String str, String str2) {
        try {
            Bundle result = ProviderClient.getInstance().call(this.context, Hbec65465._se_v1("").intern(), str, null, str2);
            return result == null ? new Bundle() : result;
        } catch (Throwable th) {
            Logger2.e(this.logTag, Hbec65465._se_v1("").intern() + str2, th);
            return new Bundle();
        }
    }

    /**
     * loadBundle never yields null, so a failed fetch still reaches storeBundle. The empty Bundle
     * then becomes "{}" in both the cache and the preferences.
     */
    void refresh(String str, Setting setting) {
        try {
            storeBundle(str, loadBundle(str), setting);
        } catch (Throwable th) {
            Logger2.e(this.logTag, Hbec65465._se_v1("").intern(), th);
        }
    }

    /**
     * Copies each Bundle entry into a JSONObject and caches it before persisting. If saveValues
     * throws, the cache already holds the new value but the preferences keep the old one. A null
     * bundle changes nothing.
     */
    private void storeBundle(String str, Bundle bundle, Setting setting) {
        if (bundle != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                Iterator it = bundle.keySet().iterator();
                while (it.hasNext()) {
                    String obj = (String) it.next();
                    jSONObject.put(obj, bundle.get(obj));
                }
                this.cache.put(str, jSONObject);
                PrefsHelper.saveValues(this.context, new Setting[]{setting.setData(jSONObject.toString())});
                Logger2.d(this.logTag, Hbec65465._se_v1("").intern() + jSONObject.toString());
            } catch (Throwable th) {
                Logger2.e(this.logTag, Hbec65465._se_v1("").intern(), th);
            }
        }
    }

    /**
     * Holder is loaded on the first call, so the instance is built lazily, and class
     * initialization makes that happen only once even with concurrent callers.
     */
    public static SettingsCache getInstance() {
        return Holder.INSTANCE;
    }
}
