package cn.jiguang.action;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.report.ReportService;
import cn.jiguang.executor.SafeRunnable;

import org.json.JSONObject;

class ReportAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        String tag = Hbec65465._se_v1("").intern();
        try {
            if (PushManager.isReportAvailable()) {
                try {
                    ReportService reportX = ReportService.getInstance();
                    return reportX.getVersion();
                } catch (Throwable e) {
                    Logger2.error(tag, Hbec65465._se_v1("").intern() + e.getMessage());
                }
            } else {
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            Logger2.error(tag, new StringBuilder()
                    .append(Hbec65465._se_v1("").intern())
                    .append(e.getMessage()).toString());
        }
        return null;
    }

    @Override
    public void run(final Context context, JSONObject json) {
        String key = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();
        try {
            if (context == null || json == null) {
                Logger2.warn(tag, Hbec65465._se_v1("").intern());
                return;
            }
            if (!json.has(key)) {
                Logger2.warn(tag, Hbec65465._se_v1("").intern());
                return;
            }
            final int optInt = json.optInt(key);
            Logger2.debug(tag, Hbec65465._se_v1("").intern() + optInt);
            if (PushManager.isReportAvailable()) {
                JReportHelper.execute(new SafeRunnable() {
                    @Override
                    public void runTask() {
                        String tag = Hbec65465._se_v1("").intern();
                        try {
                            ReportService reportX = ReportService.getInstance();
                            reportX.report(context, optInt, "");
                            Logger2.debug(tag, Hbec65465._se_v1("").intern() + optInt);
                        } catch (Throwable e) {
                            Logger2.error(tag, Hbec65465._se_v1("").intern() + optInt + Hbec65465._se_v1("").intern() + e.getMessage());
                        }
                    }
                });
            } else {
                Logger2.warn(tag, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            Logger2.error(tag, new StringBuilder().append(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }
}
