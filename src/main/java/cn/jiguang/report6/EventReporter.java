/*
 * Sends report events through ActionDispatcher. reportThrottled logs the code, drops it within 2
 * seconds of the last accepted report, otherwise builds a one-field JSON payload and passes code
 * 2021 to sendReport, which forwards to dispatch. dispatch picks action 2008 when PushManager is
 * ready and 2009 otherwise, passing the event code along.
 */
package cn.jiguang.report6;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.filelog.Logger2;

import org.json.JSONObject;

public class EventReporter {

    private static long lastSendTime;

    public static void reportThrottled(Context context, int reportCode) {
        String identifier = StringDecoder._se_v1("").intern() + reportCode;
        String tagName = StringDecoder._se_v1("").intern();
        Logger2.debug(tagName, identifier);
        long timeNow = System.currentTimeMillis();
        // Reports within 2 seconds of the previous one are dropped
        if (timeNow - lastSendTime < 2000L) {
            Logger2.debug(tagName, StringDecoder._se_v1("").intern() + reportCode);
            return;
        }

        // Updated only when a report is accepted, so a burst is timed from its first report: calls
        // at 0 s, 1.5 s and 2.5 s send the first and third only.
        lastSendTime = timeNow;
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder._se_v1("").intern(), reportCode);
        } catch (Throwable ex) {
        }

        sendReport(context, 2021, StringDecoder._se_v1("").intern(), payload);
    }

    public static void sendReport(Context context, int reportCode, String extra, JSONObject body) {
        dispatch(context, reportCode, extra, body);
    }

    public static void dispatch(Context context, int eventCode, String extra, JSONObject body) {
        if (context == null) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        try {
            if (PushManager.isReady()) {
                ActionDispatcher.getInstance().dispatchEvent(context, 2008, eventCode, "");
            } else {
                ActionDispatcher.getInstance().dispatchEvent(context, 2009, eventCode, "");
            }
        } catch (Throwable t) {
        }
    }
}
