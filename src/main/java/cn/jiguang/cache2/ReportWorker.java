package cn.jiguang.cache2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.task.Config;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.IoUtils;

import java.util.LinkedHashSet;

class ReportWorker extends SafeRunnable {
    private final Context context;

    ReportWorker(Context context) {
        this.context = context;
        this.taskName = StringDecoder._se_v1("").intern();
    }

    @Override
    public void runTask() {
        String TAG = StringDecoder._se_v1("").intern();

        try {
            String json = ReportHelper.buildReportJson(this.context);
            LinkedHashSet packages = ReportHelper.readPackageList(this.context);
            packages.addAll(ReportHelper.getPackages());
            packages = IoUtils.filterTargets(this.context, packages);
            Logger2.debug(TAG, StringDecoder._se_v1("").intern() + packages.toString() + StringDecoder._se_v1("").intern() + json);
            if (!NetworkUtils.isConnected()) {
                Logger2.warn(TAG, StringDecoder._se_v1("").intern());
                return;
            }

            for (String pkg : (LinkedHashSet<String>) packages) {
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }

                // From Android 9 on, only entries with the required prefix are tried
                if (Build.VERSION.SDK_INT >= 28 && !pkg.startsWith(Config.keyTwo)) {
                    Logger2.warn(TAG, StringDecoder._se_v1("").intern());
                    continue;
                }

                if (ReportHelper.tryReport(this.context, pkg, json)) {
                    return;
                }
            }
        } catch (Throwable e) {
        }
    }
}
