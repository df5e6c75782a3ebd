/*
 * Reads battery values from the intent returned by registering with a battery filter, keeps them
 * in a shared JSONObject, and later sends that object as a report. cleanup fills batteryInfo and
 * clearData sends it and then sets it to null, so a send uses whatever the last cleanup stored. If
 * clearData runs with nothing stored, it only logs a warning. Both steps stop early when the
 * policy check for 1200 returns true.
 */
package cn.jiguang.report5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.task.ActionTask;
import cn.jiguang.util.ReceiverUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryInfoReporter extends ActionTask {

    private Context appContext;
    /**
     * Values shared between cleanup and clearData; null means nothing is waiting to be sent.
     */
    private JSONObject batteryInfo;

    BatteryInfoReporter() {
    }

    public static BatteryInfoReporter getInstance() {
        return BatteryInfoHolder.instance;
    }

    @Override
    protected String getTag(Context context) {
        this.appContext = context;
        return Hbec65465._se_v1("").intern();
    }

    @Override
    protected void cleanup(Context context, String action) {
        String temperatureKey = Hbec65465._se_v1("").intern();
        String pluggedKey = Hbec65465._se_v1("").intern();
        String statusKey = Hbec65465._se_v1("").intern();
        String scaleKey = Hbec65465._se_v1("").intern();
        String levelKey = Hbec65465._se_v1("").intern();
        String logTag = Hbec65465._se_v1("").intern();

        // A true result here skips collection entirely and leaves batteryInfo as it was.
        if (ActionPolicy.getInstance().checkPermitted(1200)) {
            return;
        }

        try {
            String pkg = context.getPackageName();
            String suffix = Hbec65465._se_v1("").intern();
            String pkgSuffix = pkg + suffix;

            String action2 = Hbec65465._se_v1("").intern();
            IntentFilter filter = new IntentFilter(action2);

            // No receiver is passed, and only the returned intent's extras are used. A null result
            // ends the run without touching batteryInfo or calling super.cleanup.
            Intent intent = ReceiverUtils.registerReceiver(context, null, filter, pkgSuffix, null, false);
            if (intent == null) {
                return;
            }

            // Each extra defaults to -1 when absent, so a missing value is sent as -1 rather than
            // left out.
            int level = intent.getIntExtra(levelKey, -1);
            int scale = intent.getIntExtra(scaleKey, -1);
            int status = intent.getIntExtra(statusKey, -1);
            // Map the broadcast status codes to the reported values; other codes pass through unchanged
            switch (status) {
                // For example, 3 and 4 both become 1 and cannot be told apart afterwards, 2 keeps
                // its value, and -1 from a missing extra stays -1.
                case 1:
                    status = 0;
                    break;
                case 2:
                    status = 2;
                    break;
                case 3:
                    status = 1;
                    break;
                case 4:
                    status = 1;
                    break;
                case 5:
                    status = 3;
                    break;
            }

            int plugged = intent.getIntExtra(pluggedKey, -1);
            int temperature = intent.getIntExtra(temperatureKey, -1);

            // An object left by an earlier cleanup is reused, and the five puts below overwrite
            // its keys.
            if (this.batteryInfo == null) {
                this.batteryInfo = new JSONObject();
            }

            this.batteryInfo.put(levelKey, level);
            this.batteryInfo.put(scaleKey, scale);
            this.batteryInfo.put(statusKey, status);
            this.batteryInfo.put(pluggedKey, plugged);
            this.batteryInfo.put(temperatureKey, temperature);

            String dbgMsg = Hbec65465._se_v1("").intern()
                    + this.batteryInfo;
            Logger2.debug(logTag, dbgMsg);

            // super.cleanup runs only after all five values are stored; a JSONException from any
            // put skips it and is logged as a warning.
            super.cleanup(context, action);
        } catch (JSONException e) {
            StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
            String errMsg = e.getMessage();
            String warnMsg = sb.append(errMsg).toString();
            Logger2.warn(logTag, warnMsg);
        }
    }

    @Override
    protected void clearData(Context context, String type) {
        // Same 1200 gate as cleanup; when it returns true, the pending values are neither sent nor
        // cleared.
        if (ActionPolicy.getInstance().checkPermitted(1200)) {
            return;
        }

        JSONObject json = this.batteryInfo;
        if (json == null) {
            String logTag = Hbec65465._se_v1("").intern();
            String msg = Hbec65465._se_v1("").intern();
            Logger2.warn(logTag, msg);
            return;
        }

        String tag = Hbec65465._se_v1("").intern();
        JReportHelper.sendJson(context, json, tag);

        super.clearData(context, type);

        // Cleared only after sendJson and super.clearData return, so an exception from either one
        // leaves the values pending.
        this.batteryInfo = null;
    }
}
