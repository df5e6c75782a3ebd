/*
 * Counts calls to public API methods and uploads the counts in batches. report maps a known method
 * name to a counter key and hands a ReportTask to the background executor, which increments that
 * key in the StatCounterStore. reportIfDue hands over a task with an empty key, which uploads
 * every count, once 24 hours have passed since the last stored upload time. Both paths share the
 * single instance's context and store, which init creates, so report or init must run before
 * reportIfDue.
 */
package cn.jpush.android.stats;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import common.util.text.helper.StringHelper;

/**
 * api调用统计功能
 */
public class ApiStats {
    /**
     * The holder class is loaded, and INSTANCE built, only when getInstance first reads it.
     */
    private static class InstanceHolder {
        private static final ApiStats INSTANCE = new ApiStats();
    }

    public static final ApiStats getInstance() {
        return InstanceHolder.INSTANCE;
    }

    ApiStats() {
    }


    Context context;
    StatCounterStore store;

    public void init(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        if (this.context == null || store == null) {
            this.context = context.getApplicationContext();
            store = new StatCounterStore(this.context);
        }
    }

    /**
     * 将接口名映射为统计 key，并在后台累加计数
     */
    public void report(Context context, String apiName) {
        init(context);
        // Only the listed names set a key; any other name leaves api empty and the call returns
        // without counting.
        String api = "";
        if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        } else if (apiName.equals(StringDecoder._se_v1("").intern())) {
            api = StringDecoder._se_v1("").intern();
        }
        if (TextUtils.isEmpty(api)) {
            return;
        }
        StringHelper.log(StringDecoder._se_v1("").intern(), api, StringDecoder._se_v1("").intern());
        // Counting runs on the executor, not on the caller's thread.
        JCoreHelper.normalExecutor(this.context, null, new ReportTask(this, api));
    }

    /**
     * 定时上报
     * 间隔24小时
     */
    public void reportIfDue() {
        long lastReportTime = (long) Sp.get(context, Key.LastReportApiStatisticTime());
        long currentTimeMillis = System.currentTimeMillis();
        // abs also makes a stored time in the future count as a gap.
        long distance = Math.abs(currentTimeMillis - lastReportTime);
        // Zero means no upload time was ever stored; 24*3600*1000 is 86,400,000 ms. Example: last
        // 1,000 and now 86,401,000 give distance 86,400,000, so a task is posted.
        if (lastReportTime == 0 || distance >= (24 * 3600 * 1000)) {
            // The empty key tells ReportTask to upload instead of count.
            JCoreHelper.normalExecutor(context, null, new ReportTask(this, ""));
        } else {
            // Not due yet: the last time, the current time and the gap are logged.
            String warn = StringDecoder._se_v1("").intern();
            warn += lastReportTime;
            warn += StringDecoder._se_v1("").intern();
            warn += currentTimeMillis;
            warn += StringDecoder._se_v1("").intern();
            warn += distance;
            Logger.dd(StringDecoder._se_v1("").intern(), warn);
        }
    }

}
