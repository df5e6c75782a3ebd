/*
 * Sends one JSON report holding an event code and a message through JReportHelper, but only when a
 * flag saved under the G setting is true.
 */
package cn.jiguang.session;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * A null message becomes an empty string, so the message field is always present.
     */
    private static JSONObject buildReportJson(int event, String msg) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(Hbec65465._se_v1("").intern(), event);
        object.put(Hbec65465._se_v1("").intern(), msg == null ? "" : msg);
        return object;
    }

    
    public static void reportEvent(Context context, int event, String msg) {
        // Falls back to the app-wide context; with neither available, nothing is sent.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        Boolean enabled = (Boolean) PrefsHelper.getValue(context, Setting.newFalseFlagG());
        // Reporting stays off unless the saved flag is true; a failure while building or sending
        // is logged and swallowed.
        if (enabled) {
            try {
                JReportHelper.sendJson(context, buildReportJson(event, msg), Hbec65465._se_v1("").intern());
            } catch (Throwable e) {
                Logger2.errorThrowable(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e);
            }
        }
    }
}
