package com.umeng.cconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.cconfig.database.PrefsHelper;
import com.umeng.cconfig.network.ConfigChecker;
import com.umeng.cconfig.remote.RemoteConfigTask;
import com.umeng.cconfig.report.ReportBuilder;
import com.umeng.commonsdk.statistics.common.ULog;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Remote config: on init it applies the last stored record and asks the config server with the
 * device facts; the answers come back through {@link #handlerMessage}.
 */
public class UMRemoteConfig {
    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_REPORT = 2;
    public static final int TYPE_APPLY = 3;
    private static final String TAG = "UMRemoteConfig";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_PENDING = "pending_";
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile Context context;
    private volatile JSONObject config;
    private volatile Boolean applied;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
        this.context = context.getApplicationContext();
        executor.execute(new RemoteConfigTask(this.context));
        JSONObject deviceInfo = ReportBuilder.buildDeviceInfo(this.context);
        if (deviceInfo != null) {
            executor.execute(new ConfigChecker(configUrl, deviceInfo));
        }
    }

    /**
     * @param type        {@link #TYPE_CONFIG}, {@link #TYPE_REPORT} or {@link #TYPE_APPLY}
     * @param message     the server's answer (a String), or for TYPE_APPLY whether the stored record was applied
     * @param pendingBody the request body when the request got no answer; it is kept to be sent again
     */
    public void handlerMessage(int type, Object message, String pendingBody) {
        SharedPreferences prefs = PrefsHelper.getPreferences(context);
        if (type == TYPE_APPLY) {
            applied = Boolean.TRUE.equals(message);
        } else if (type == TYPE_CONFIG && message instanceof String && !TextUtils.isEmpty((String) message)) {
            try {
                config = new JSONObject((String) message);
                if (prefs != null) {
                    prefs.edit().putString(KEY_CONFIG, (String) message).apply();
                }
            } catch (Exception e) {
                ULog.i(TAG, "bad config answer: " + e);
            }
        }
        if (prefs != null && type != TYPE_APPLY) {
            prefs.edit().putString(KEY_PENDING + type, pendingBody).apply();
        }
    }

    /** The last config the server sent, or null. */
    public JSONObject getConfig() {
        return config;
    }

    /** Whether the last stored record was applied at init; null before that ran. */
    public Boolean isApplied() {
        return applied;
    }
}
