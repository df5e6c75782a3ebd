/*
 * Builds a JSON event holding a type, extra text and a timestamp in seconds, and passes it to
 * JCoreManager.onEvent. The singleton has no mutable state, so calls from any thread are
 * independent.
 */
package cn.jiguang.report;

import android.content.Context;

import org.json.JSONObject;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.log.Logger;

/**
 * Reports a numbered event of the core (its start, a server's report command) through the core's
 * event upload (event 14, cache2/ReportSender.sendEvent).
 */
public class ReportService {
    private static final String TAG = "ReportService";
    private static final int VERSION = 1;
    private static final ReportService instance = new ReportService();

    public static ReportService getInstance() {
        return instance;
    }

    public Integer getVersion() {
        return VERSION;
    }

    public void report(Context context, int type, String extra) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("extra", extra == null ? "" : extra);
            // Milliseconds are truncated to whole seconds, so 1,700,000,123,999 ms becomes
            // 1,700,000,123.
            json.put("itime", System.currentTimeMillis() / 1000);
            JCoreManager.onEvent(context, TAG, 14, null, null, json);
        } catch (Throwable e) {
            // Any failure, whether a JSON error or one thrown by onEvent, is logged and swallowed,
            // so the caller never sees it.
            Logger.w(TAG, "report " + type + " failed: " + e);
        }
    }
}
