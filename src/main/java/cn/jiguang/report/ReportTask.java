/*
 * Decides whether to report a version record for a key read from its bundle, and if so builds and
 * submits a JSON report. logBundle keeps the bundle and getTag keeps the context. canStop then
 * loads the key and versions, compares them with PrefStore values and saves the new ones, and
 * clearData builds and submits the JSON and records the time.
 */
package cn.jiguang.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.ActionTask;
import cn.jiguang.task.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportTask extends ActionTask {
    private String appKey = "";
    private Context context;
    private Bundle extras;
    private int majorVersion = 0;
    private int minorVersion = 0;
    private int revision = 0;

    /**
     * The array always starts with the two given values. For two of the recognised type strings,
     * two more values follow: either the SDK version or the digits value, then the revision. Any
     * other string leaves the array at two values. The array is stored under the type string, then
     * wrapped with a fixed entry and the server time. A JSON error returns null.
     */
    private JSONObject buildReportJson(String str, int i, int i2) {
        try {
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject2 = new JSONObject();
            jSONArray.put(i);
            jSONArray.put(i2);
            if (Hbec65465._se_v1("").equals(str)) {
                jSONArray.put(JConstants.SDK_VERSION_INT);
                jSONArray.put(this.revision);
            } else if (Hbec65465._se_v1("").equals(str)) {
                jSONArray.put(SessionHelper.getDigitsValue());
                jSONArray.put(this.revision);
            } else if (Hbec65465._se_v1("").equals(str)) {
                // this type adds nothing beyond the two given values
            }
            jSONObject2.put(str, jSONArray);
            jSONObject.put(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
            jSONObject.put(Hbec65465._se_v1(""), ServerTimeSync.getCurrentServerTime(this.context));
            jSONObject.put(Hbec65465._se_v1(""), jSONObject2);
            return jSONObject;
        } catch (JSONException e) {
            Logger2.warn(Hbec65465._se_v1(""), new StringBuilder(Hbec65465._se_v1("")).append(e.getMessage()).toString());
            return null;
        }
    }

    public static int getPlatform() {
        if (!TextUtils.isEmpty(JConstants.SDK_NAME)) {
            return 2;
        }
        return 0;
    }

    public static int getStatus() {
        if (PushManager.ensureClassLoaded()) {
            return 1;
        }
        return PushManager.pushFlags == JConstants.SDK_VERSION_INT ? 0 : 2;
    }

    /**
     * An empty key or a negative major or minor value never reports. Otherwise it reports when the
     * stored count differs from the revision, when the stored time is more than 15724800000 ms
     * (182 days) away, or when the stored major-minor string differs. Example: stored count 3,
     * revision 3, time 10 days ago and an equal string gives false.
     */
    private static boolean shouldReport(Context context, String str, int i, int i2, int i3) {
        if (TextUtils.isEmpty(str) || i < 0 || i2 < 0) {
            return false;
        }
        int storedCount = PrefStore.getStoredCount(context, str);
        // the log tag doubles as the key prefix of the stored time
        String se_v1 = Hbec65465._se_v1("");
        Logger2.debug(se_v1, Hbec65465._se_v1("") + storedCount + Hbec65465._se_v1("") + i3 + Hbec65465._se_v1("") + str);
        if (storedCount != i3) {
            return true;
        }
        // Math.abs also treats a stored time that lies in the future as expired once the gap
        // passes 182 days.
        if (Math.abs(System.currentTimeMillis() - PrefStore.getStoredTime(context, se_v1 + str)) > 15724800000L) {
            return true;
        }
        return !PrefStore.getStringByName(context, str).equals(i + Hbec65465._se_v1("") + i2);
    }

    @Override
    protected void cleanup(Context context2, String str) {
    }

    @Override
    protected void clearData(Context context2, String str) {
        JSONObject buildReportJson = buildReportJson(this.appKey, this.majorVersion, this.minorVersion);
        String se_v1 = Hbec65465._se_v1("");
        if (buildReportJson == null) {
            Logger2.warn(se_v1, Hbec65465._se_v1(""));
            return;
        }
        ReportSender.submitAsync(context2, buildReportJson);
        // The time is recorded only after submitAsync, so a null report stores no time.
        PrefStore.logAndRecordTime(context2, se_v1 + this.appKey);
    }

    @Override
    protected boolean canStop() {
        Bundle bundle = this.extras;
        // Without a bundle from logBundle, nothing is reported.
        if (bundle == null) {
            return false;
        }
        this.appKey = bundle.getString(Hbec65465._se_v1(""));
        this.majorVersion = this.extras.getInt(Hbec65465._se_v1(""), 0);
        this.minorVersion = this.extras.getInt(Hbec65465._se_v1(""), 0);
        this.revision = this.extras.getInt(Hbec65465._se_v1(""), 0);
        StringBuilder sb = new StringBuilder(Hbec65465._se_v1(""));
        sb.append(this.appKey);
        sb.append(Hbec65465._se_v1(""));
        sb.append(this.majorVersion);
        sb.append(Hbec65465._se_v1(""));
        sb.append(this.minorVersion);
        sb.append(Hbec65465._se_v1(""));
        sb.append(this.revision);
        String se_v1 = Hbec65465._se_v1("");
        Logger2.debug(se_v1, sb.toString());
        // This uses the context set in getTag, so getTag must run first.
        boolean shouldReport = shouldReport(this.context, this.appKey, this.majorVersion, this.minorVersion, this.revision);
        if (!shouldReport) {
            Logger2.debug(se_v1, new StringBuilder(Hbec65465._se_v1("")).append(this.appKey).append(Hbec65465._se_v1("")).toString());
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.majorVersion);
            sb2.append(Hbec65465._se_v1(""));
            sb2.append(this.minorVersion);
            String sb3 = sb2.toString();
            // The values are saved before clearData sends, so the next run compares against them.
            PrefStore.saveIntByName(this.context, this.appKey, this.revision);
            PrefStore.saveString(this.context, this.appKey, sb3);
        }
        return shouldReport;
    }

    @Override
    protected String getTag(Context context2) {
        // Keeps the context for canStop and buildReportJson.
        this.context = context2;
        return Hbec65465._se_v1("");
    }

    @Override
    protected void logBundle(String str, Bundle bundle) {
        this.extras = bundle;
    }
}
