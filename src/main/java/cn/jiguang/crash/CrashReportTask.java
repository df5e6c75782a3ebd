/*
 * Uploads the cached crash array as one report on the executor. runTask builds a payload from the
 * cache, the network type, session fields and an optional settings object, and hands it to
 * ReportSender with itself as callback. onFinish deletes the cache only when the result is 0, so
 * failed uploads keep the crashes for a later attempt.
 */
package cn.jiguang.crash;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.SettingsCache;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class CrashReportTask extends SafeRunnable implements ReportCallBack {
    public CrashReportTask() {
        // The task name set here identifies this task to the executor.
        taskName = Hbec65465._se_v1("").intern();
    }

    @Override
    public void runTask() {
        final String _logTag = Hbec65465._se_v1("").intern();
        try {
            final Context context = AppContextHolder.getContext(null);
            if (context == null) {
                Logger2.warn(_logTag, Hbec65465._se_v1("").intern());
                return;
            }
            JSONObject reportObject = buildReportPayload(context);
            // A null payload means there is no cache, so nothing is sent and onFinish is not
            // reached.
            if (reportObject != null) {
                ReportSender.reportObject(context, reportObject, this);
            }
        } catch (Throwable e) {
            StringHelper.logException(Hbec65465._se_v1("").intern(), e, _logTag);
        }
    }

    @Override
    public void onFinish(int result) {
        String log = Hbec65465._se_v1("").intern() + result;
        Logger2.warn(Hbec65465._se_v1("").intern(), log);
        // Clear the cache only after a successful report
        if (result == 0) {
            CrashHandler.clearCachedCrashes(AppContextHolder.getContext(null));
        }
    }

    private JSONObject buildReportPayload(Context context) {
        JSONArray cachedCrashes = CrashHandler.getCachedCrashes(context);
        // A null array means there is nothing to report.
        if (cachedCrashes == null) {
            return null;
        }
        JSONObject report = new JSONObject();
        try {
            report.put(Hbec65465._se_v1("").intern(), cachedCrashes);
            report.put(Hbec65465._se_v1("").intern(), NetworkUtils.getNetworkTypeName(context));
            SessionHelper.fillReportInfo(context, report, Hbec65465._se_v1("").intern());
            // The settings entry is added only when it is a non-empty JSONObject.
            Object custom = SettingsCache.getInstance().fetchByType(68);
            JSONObject config = (custom instanceof JSONObject) ? ((JSONObject) custom) : null;
            if (config != null && config.length() > 0) {
                report.put(Hbec65465._se_v1("").intern(), config);
            }
        } catch (Exception ignored) {

        }
        return report;
    }


}
