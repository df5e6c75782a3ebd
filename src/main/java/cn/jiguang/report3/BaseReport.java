/*
 * Base for report objects that serialize into a JSON envelope. Each instance gets its own random
 * request id and a timestamp when it is built. One session id is shared by every report in the
 * process. Subclasses supply the payload through buildData, and toJson wraps it with the type,
 * session id, request id and timestamp under fixed keys.
 */
package cn.jiguang.report3;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;

import common.util.text.helper.StringHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport {
    private String type;
    private String requestId;
    /**
     * Static, so it is generated once per class load and reused by all reports until the process
     * restarts.
     */
    private static String sessionId = UUID.randomUUID().toString();
    private long timestamp;

    /**
     * @param context - 如果传null，会调用System.currentTimeMillis()生成时间戳
     */
    public BaseReport(Context context, String type) {
        this.type = type;
        requestId = UUID.randomUUID().toString();
        // With no context the time is wall-clock seconds (e.g. 5123 ms becomes 5); otherwise the
        // server-synced value is used as returned.
        timestamp = (context == null) ? (System.currentTimeMillis() / 1000L) :
                ServerTimeSync.getCurrentServerTime(context);
    }

    public abstract JSONObject buildData();

    public JSONObject toJson() {
        // buildData runs on every call, so repeated toJson calls rebuild the payload; a null
        // payload yields null without an envelope.
        JSONObject data = buildData();
        if (data != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(Hbec65465._se_v1("").intern(), type);
                json.put(Hbec65465._se_v1("").intern(), sessionId);
                json.put(Hbec65465._se_v1("").intern(), requestId);
                json.put(Hbec65465._se_v1("").intern(), timestamp);
                json.put(Hbec65465._se_v1("").intern(), data);
                return json;
            } catch (JSONException e) {
                String message = StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                        .append(e.getMessage()).toString();
                Logger2.log(Hbec65465._se_v1("").intern(), message);
                return null;
            }
        } else {
            return null;
        }
    }

    public String getRequestId() {
        return requestId;
    }
}
