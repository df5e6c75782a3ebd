/*
 * Background job that builds a device JSON value with DeviceInfoCollector and saves it through the
 * same collector. Any Throwable is logged instead of escaping the runner.
 */
package cn.jiguang.report5;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.device2.DeviceInfoCollector;
import cn.jiguang.executor.SafeRunnable;

public class ReportTask extends SafeRunnable {

    private Context appContext;

    ReportTask(Context context) {
        this.appContext = context;
        this.taskName = Hbec65465._se_v1("").intern();
    }

    @Override
    public void runTask() {
        try {
            Context ctx = this.appContext;
            String encodedValue = DeviceInfoCollector.buildDeviceJson(ctx);
            // Saving is skipped when building throws.
            DeviceInfoCollector.saveEncodedValue(ctx, encodedValue);
        } catch (Throwable e) {
            StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
            String prefix = Hbec65465._se_v1("").intern();
            StringHelper.logError(e, sb, prefix);
        }
    }
}
