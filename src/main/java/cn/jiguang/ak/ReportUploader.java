/*
 * Action task that uploads the cached report summaries and then empties the cache. clearData asks
 * ReportStore for aggregated reports, splits them with AppHelper.splitArray, and sends each chunk
 * as a JSON message tagged with its position, the chunk count and a random UUID. ReportStore.clear
 * and the superclass clearData run only after every chunk has been sent.
 */
package cn.jiguang.ak;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.common.app.helper.AppHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.task.ActionTask;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报任务
 *
 *
 */
public class ReportUploader extends ActionTask {

    /**
     * Set by getTag to the context it receives.
     */
    private Context context;

    @Override
    protected String getTag(Context context) {
        this.context = context;
        return Hbec65465._se_v1("").intern();
    }

    /**
     * Always enabled; gating comes from the policy check inside clearData.
     */
    @Override
    protected boolean isEnabled(Context context, String action) {
        // 开关
        return true;
    }


    @Override
    protected boolean isSupported(Context context, String action) {
        return super.isSupported(context, action);
    }

    @Override
    protected void cleanup(Context context, String action) {
        super.cleanup(context, action);
    }

    /**
     * Returns at once when the policy check for 2600 passes, mirroring getReports. A null or empty
     * report array, or a failed split, ends the run without touching the cache.
     */
    @Override
    protected void clearData(Context context, String action) {

        final String tag = Hbec65465._se_v1("").intern();

        // capability
        if (ActionPolicy.getInstance().checkPermitted(2600)) {
            return;
        }

        try {

            JSONArray array = ReportStore.getReports(context);

            if (array == null || array.length() == 0) {
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
                return;
            }

            ArrayList<JSONArray> list = AppHelper.splitArray(array);
            if (list == null || list.isEmpty()) {
                Logger2.warn(tag, Hbec65465._se_v1("").intern());
                return;
            }

            final int total = list.size();

            int i = 0;
            for (JSONArray jsonArray : list) {
                JSONObject obj = new JSONObject();
                // The index is 1-based, so with three chunks the messages carry 1 of 3, 2 of 3 and
                // 3 of 3, each with a fresh UUID.
                obj.put(Hbec65465._se_v1("").intern(), ++i);
                obj.put(Hbec65465._se_v1("").intern(), total);
                obj.put(Hbec65465._se_v1("").intern(), jsonArray);
                obj.put(Hbec65465._se_v1("").intern(), UUID.randomUUID().toString());

                JReportHelper.sendJson(context, obj, Hbec65465._se_v1("").intern());
            }

            // 清空record
            ReportStore.clear(context);

            // Clearing and the superclass call come after every send. An exception from any
            // earlier step jumps to the catch, so the cached events remain for a later run.
            super.clearData(context, action);

        } catch (Throwable e) {
            StringHelper.logBuilderException(e, StringHelper.builderOf(Hbec65465._se_v1("").intern()), tag);
        }
    }
}
