/*
 * Background task that either increments one counter or uploads all counters, depending on whether
 * key is empty, working through the store and context of the ApiStats it holds.
 */
package cn.jpush.android.stats;

import android.text.TextUtils;

import cn.jpush.android.validate.CrashSafeTask;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.ReportHelper;

import java.util.Map;

/**
 * 缓存或上传api 调用统计信息
 */
class ReportTask extends CrashSafeTask {

    final ApiStats stats;
    private String key;

    public ReportTask(ApiStats stats, String key) {
        this.stats = stats;
        this.key = key;
    }

    @Override
    public void execute() {
        try {
            if (!TextUtils.isEmpty(key)) {//缓存
                stats.store.increment(key);
            } else { //上报
                Map all = stats.store.getAll();
                if (all != null && all.size() > 0) {
                    // The time is saved before sending, so a failed upload waits another 24 hours
                    // while the counts stay for the next try; they are cleared only on success.
                    Sp.set(stats.context, Key.LastReportApiStatisticTime().set(System.currentTimeMillis()));
                    if (ReportHelper.reportApiStats(stats.context, all)) {
                        stats.store.clearAll();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
