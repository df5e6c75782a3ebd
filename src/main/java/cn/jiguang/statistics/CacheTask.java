/*
 * A background task that holds the DataStatistics class lock while it takes the previous
 * statistics JSON from the DataStatistics object. If that JSON has the expected key, it sends it
 * with JReportHelper.sendJson and then saves the current time as the first-record time through
 * PrefsHelper. JsonTask takes the same lock, so a traffic merge cannot interleave with this
 * upload. The timestamp is saved only after the send call returns, and errors are logged and
 * swallowed.
 */
package cn.jiguang.statistics;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

class CacheTask extends SafeRunnable {
    final DataStatistics a;

    CacheTask(DataStatistics statistics) {
        this.a = statistics;
    }

    @Override
    public void runTask() {
        try {
            synchronized (DataStatistics.class) {
                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                JSONObject json = this.a.getPreviousJson();
                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + json);
                // When there is no previous JSON, or it lacks that key, nothing is sent and the
                // stored time is not changed.
                if (!(json == null || !json.has(Hbec65465._se_v1("").intern()))) {
                    Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                    JReportHelper.sendJson(this.a.context, json, Hbec65465._se_v1("").intern());
                    // The time is passed as a one-element Setting array built with the chained
                    // setData.
                    PrefsHelper.saveValues(this.a.context, new Setting[]{Setting.newFirstRecordTime().setData(Long.valueOf(System.currentTimeMillis()))});
                }
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
