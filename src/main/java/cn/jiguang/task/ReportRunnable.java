/*
 * Writes one report string into PrefStore's preferences under a key derived from the report type,
 * optionally transforming the string through SessionHelper first. It is meant to be run once as a
 * posted task.
 */
package cn.jiguang.task;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

import common.util.text.helper.StringHelper;

class ReportRunnable implements Runnable {
    final int reportType;
    final String serializedData;
    final boolean shouldProcess;
    final Context context;

    ReportRunnable(int reportType, String serializedData, boolean shouldProcess, Context context) {
        this.reportType = reportType;
        this.serializedData = serializedData;
        this.shouldProcess = shouldProcess;
        this.context = context;
    }

    @Override
    public void run() {
        // The key combines the type with the code key PrefStore maps to that type, so each type
        // keeps a single slot, and a later run for the same type replaces the earlier value.
        String prefKey = PrefStore.buildKey(reportType, PrefStore.getCodeKey(reportType));
        String logMsg = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(reportType).append(StringDecoder._se_v1("").intern()).append(serializedData).toString();
        Logger2.info(StringDecoder._se_v1("").intern(), logMsg);
        String content = serializedData;
        // When shouldProcess is false, the raw serialized string is stored unchanged; the log line
        // above always shows the raw input.
        if (shouldProcess) {
            content = SessionHelper.processString(serializedData);
        }
        StringHelper.putString(PrefStore.getPrefs(context), prefKey, content);
    }
}
