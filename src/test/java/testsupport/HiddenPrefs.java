package testsupport;

import android.content.Context;

import org.robolectric.util.ReflectionHelpers;

/**
 * Every hidden preference name is "", so all settings share one key in one file, and the stores keep the
 * first test's SharedPreferences in static fields for the whole JVM. A test that reads a typed setting
 * starts from an empty file that its own context owns.
 */
public final class HiddenPrefs {
    private static final Class<?>[] CACHED = {
            cn.jiguang.params.SettingsPrefs.class, cn.jiguang.task.PrefStore.class,
            cn.jiguang.appinfo.ConfigManager.class, cn.jpush.android.cache.CachePrefs.class,
            cn.jpush.android.prefs.BasePrefs.class,
    };

    public static void reset(Context context) {
        for (Class<?> store : CACHED) {
            ReflectionHelpers.setStaticField(store, "prefs", null);
        }
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(cn.jiguang.params.PrefsHelper.class, "cache").clear();
        context.getSharedPreferences("", 0).edit().clear().commit();
    }
}
