/*
 * Builds report objects as JSON and passes them to the core through JCoreManager.onEvent. Every
 * report overload and alias ends in build plus send, and the alias methods only forward their
 * arguments. reportApiStats builds its own object with a nested counters map.
 */
package cn.jpush.android.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreManager;

import java.util.Map;

import org.json.JSONObject;

/** Reports what became of a message (result codes 995-4005) and the API counters to the core's reporter. */
public class ReportHelper {
    private static final String TAG = "ReportHelper";
    /** The core's event that sends one report object. */
    private static final int EVENT_REPORT = 14;
    /**
     * Also used as the sdk-type argument of every send, including API stats.
     */
    private static final String REPORT_TYPE = "msg_status";

    public static void report(String msgId, long code, Context context) {
        report(msgId, code, null, context);
    }

    public static void report(String msgId, long code, String data, Context context) {
        // Platform 0 and type -1 are the values build treats as absent.
        send(context, build(msgId, code, data, (byte) 0, -1));
    }

    public static void report(String msgId, String data, byte platform, long code, Context context) {
        send(context, build(msgId, code, data, platform, -1));
    }

    public static void report(Context context, String msgId, long code, int type) {
        send(context, build(msgId, code, null, (byte) 0, type));
    }

    public static void reportWithPlatform(String msgId, String data, byte platform, long code, Context context) {
        report(msgId, data, platform, code, context);
    }

    public static void reportMessageAction(String msgId, String data, byte platform, long code, Context context) {
        report(msgId, data, platform, code, context);
    }

    public static void reportThirdResult(String msgId, String data, byte platform, long code, Context context) {
        report(msgId, data, platform, code, context);
    }

    public static void reportWithChannel(Context context, String msgId, long code, int type) {
        report(context, msgId, code, type);
    }

    public static void reportEvent(Context context, String msgId, long code, int type) {
        report(context, msgId, code, type);
    }

    public static void reportEvent(String msgId, long code, Context context) {
        report(msgId, code, context);
    }

    public static void reportInApp(String msgId, long code, Context context) {
        report(msgId, code, context);
    }

    public static void reportAction(String msgId, long code, Context context) {
        report(msgId, code, context);
    }

    /** Sends the API usage counters; true when they were handed to the core. */
    public static boolean reportApiStats(Context context, Map counters) {
        // The core never gets an empty counters object, because an empty map is turned away here
        // with false.
        if (context == null || counters == null || counters.isEmpty()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "api_stats");
            // Each map entry becomes a key of the nested object: {open=3} gives
            // "counters":{"open":3}.
            json.put("counters", new JSONObject(counters));
            return send(context, json);
        } catch (Throwable e) {
            Logger.w(TAG, "api stats not reported: " + e);
            return false;
        }
    }

    private static JSONObject build(String msgId, long code, String data, byte platform, int type) {
        JSONObject json = new JSONObject();
        try {
            // For example, report("m1", 1000, ctx) yields
            // {"type":"msg_status","msg_id":"m1","result":1000}, with no data, platform or channel
            // keys.
            json.put("type", REPORT_TYPE);
            // A null msgId leaves the key out, because org.json's put removes a key set to null.
            json.put("msg_id", msgId);
            json.put("result", code);
            if (!TextUtils.isEmpty(data)) {
                json.put("data", data);
            }
            // Optional fields appear only when set: data when non-empty, platform when non-zero,
            // and channel when type is 0 or more.
            if (platform != 0) {
                json.put("platform", platform);
            }
            if (type >= 0) {
                json.put("channel", type);
            }
        } catch (Throwable e) {
            // After a failure the partly built object is still returned, and the callers send it.
            Logger.w(TAG, "report not built: " + e);
        }
        return json;
    }

    private static boolean send(Context context, JSONObject json) {
        if (context == null) {
            return false;
        }
        Logger.d(TAG, "report " + json);
        JCoreManager.onEvent(context, REPORT_TYPE, EVENT_REPORT, null, null, json);
        // True means only that the object was handed over; the core's result is ignored.
        return true;
    }
}
