/*
 * A process-wide singleton that keeps the current ReportConfig in memory and the data string in
 * the private preferences file "cn.jiguang.report4". setConfig and getConfig only swap the
 * in-memory reference, which is lost when the process ends. finishAction and loadCachedData write
 * and read the stored string, which outlives the process.
 */
package cn.jiguang.report4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The package status report's config from the core config (id, data, on/off) and the data last
 * handed to it, kept in the app's preferences.
 */
public class PackageStatusReport {
    private static final String PREFS = "cn.jiguang.report4";
    private static final String DATA_KEY = "data";
    private static final PackageStatusReport instance = new PackageStatusReport();
    /**
     * volatile, so a config set on one thread is visible to other threads; the fields inside
     * ReportConfig are plain and are not guarded.
     */
    private volatile ReportConfig config;

    public static class ReportConfig {
        private String config;
        private String data;
        private boolean enabled;

        /**
         * Each setter returns this, so a config can be built in one chained expression; data and
         * enabled have no getters here.
         */
        public ReportConfig setConfig(String config) {
            this.config = config;
            return this;
        }

        public String getConfig() {
            return config;
        }

        public ReportConfig setData(String data) {
            this.data = data;
            return this;
        }

        public ReportConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    public static PackageStatusReport getInstance() {
        return instance;
    }

    public ReportConfig getConfig() {
        return config;
    }

    public void setConfig(ReportConfig config) {
        this.config = config;
    }

    public void finishAction(Context context, String data) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a loadCachedData that follows in the same process sees the new value.
        prefs(context).edit().putString(DATA_KEY, data).apply();
    }

    public String loadCachedData(Context context) {
        // Returns an empty string until something has been saved.
        return prefs(context).getString(DATA_KEY, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
