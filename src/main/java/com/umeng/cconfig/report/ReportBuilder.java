/*
 * Builds JSON payloads for upload. buildReports turns a ReportConfig into one record keyed by the
 * ReportInfo constants, puts it at index 0 of a JSONArray, and appends records cached in
 * SharedPreferences after it. buildDeviceInfo gathers app, build, locale, screen and imprint
 * values into one JSONObject. Both methods are synchronized on the class and return null when the
 * UMID or app key is empty.
 */
package com.umeng.cconfig.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.cconfig.database.PrefsHelper;
import com.umeng.commonsdk.framework.UMEnvelopeBuild;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.statistics.common.ULog;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportBuilder {

    // 序列化ReportConfig构建上传体
    public static synchronized JSONArray buildReports(ReportConfig reportConfig, Context context) {
        JSONArray jsonArray = null;

        // A null config or context skips all work and returns null.
        if (reportConfig != null && context != null) {

            try {
                ReportInfo reportInfo = new ReportInfo();

                String UMID = UMUtils.getUMId(context);
                if (TextUtils.isEmpty(UMID)) {
                    return null;
                }
                reportInfo.umId = UMID;

                String appkey = UMUtils.getAppkey(context);
                if (TextUtils.isEmpty(appkey)) {
                    return null;
                }
                reportInfo.appKey = appkey;

                reportInfo.timestamp = System.currentTimeMillis();
                // A non-numeric or null count string throws NumberFormatException. The outer
                // handler logs it, and null is returned because the array does not exist yet.
                reportInfo.firstNumber = Integer.parseInt(reportConfig.firstNumber);
                reportInfo.secondNumber = Integer.parseInt(reportConfig.secondNumber);
                reportInfo.firstLabel = reportConfig.firstLabel;
                reportInfo.secondLabel = reportConfig.secondLabel;

                JSONObject item = new JSONObject();
                try {
                    jsonArray = new JSONArray();

                    item.put(ReportInfo.KEY_APPKEY, reportInfo.appKey);
                    item.put(ReportInfo.KEY_TIMESTAMP, reportInfo.timestamp);
                    item.put(ReportInfo.KEY_FIRST_NUMBER, reportInfo.firstNumber);
                    item.put(ReportInfo.KEY_SECOND_NUMBER, reportInfo.secondNumber);
                    item.put(ReportInfo.KEY_UMID, reportInfo.umId);
                    item.put(ReportInfo.KEY_FIRST_LABEL, reportInfo.firstLabel);
                    item.put(ReportInfo.KEY_SECOND_LABEL, reportInfo.secondLabel);

                    // The new record always takes index 0, ahead of any cached ones.
                    jsonArray.put(0, item);

                    // 添加未上传的
                    List<JSONObject> cachedReports = loadCachedReports(context);

                    if (cachedReports.size() > 0) {
                        // 如果有存在未上传的，追加到上传体里
                        int idx = 1;
                        // i starts at 1, so cached entry i-1 lands at array index i. With two
                        // cached records the array becomes [new, cached0, cached1].
                        for (int i = 1; i <= cachedReports.size(); i++) {
                            JSONObject jsonObject = cachedReports.get(i - 1);
                            jsonArray.put(idx, jsonObject);
                            idx++;
                        }
                    }

                    // 清除写入未上传的id
                    try {

                        SharedPreferences settings = PrefsHelper.getPreferences(context);
                        if (settings != null) {

                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("", "");
                            editor.commit();
                        }
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    // Once the array exists, failures are only logged, so the caller may get an
                    // array holding just the items added before the error.
                    ULog.i("",Hbec65465._se_v1("")
                            .intern());
                }
            } catch (Exception e) {
                ULog.i("",Hbec65465._se_v1("")
                        .intern());
            }
        }

        return jsonArray;
    }

    // 序列化搜集的设备信息
    public static synchronized JSONObject buildDeviceInfo(Context context) {
        // Values pass through a DeviceInfo holder and are then written under its KEY_ constants.
        // sdkInt is stored as a string, while height and width stay ints.
        JSONObject jsonObject = null;

        try {
            DeviceInfo deviceInfo = new DeviceInfo();

            String uId = UMUtils.getUMId(context);
            if (TextUtils.isEmpty(uId)) {
                return null;
            }
            deviceInfo.umId = uId;

            String appKey = UMUtils.getAppkey(context);
            if (TextUtils.isEmpty(appKey)) {
                return null;
            }
            deviceInfo.appKey = appKey;

            deviceInfo.appVersion = UMUtils.getAppVersionName(context);
            deviceInfo.presetValue = Hbec65465._se_v1("").intern();
            deviceInfo.channel = UMUtils.getChannel(context);
            deviceInfo.sdkInt = ""+Build.VERSION.SDK_INT;
            deviceInfo.brand = Build.BRAND;
            deviceInfo.model = Build.MODEL;

            // The locale and resolution arrays are read by fixed index. A null or too-short array
            // throws before jsonObject is created, so the outer catch logs the error and null is
            // returned.
            String[] localeInfo = DeviceConfig.getLocaleInfo(context);
            deviceInfo.secondaryLocale = localeInfo[1];
            deviceInfo.primaryLocale = localeInfo[0];

            int[] resolutionArray = DeviceConfig.getResolutionArray(context);
            deviceInfo.height = resolutionArray[1]; // 高
            deviceInfo.width = resolutionArray[0]; // 宽

            // Reads an imprint property named by a string from Hbec65465._se_v1, defaulting to an
            // empty string. A null context also gives an empty string.
            deviceInfo.imprintValue = context != null ? UMEnvelopeBuild.imprintProperty(context,Hbec65465._se_v1("").intern(),"") : "";

            try {

                // If a put throws, jsonObject keeps only the keys written before it, and that
                // partial object is returned.
                jsonObject = new JSONObject();
                jsonObject.put(DeviceInfo.KEY_UMID, deviceInfo.umId);
                jsonObject.put(DeviceInfo.KEY_APP_VERSION, deviceInfo.appVersion);
                jsonObject.put(DeviceInfo.KEY_APPKEY, deviceInfo.appKey);
                jsonObject.put(DeviceInfo.KEY_PRESET, deviceInfo.presetValue);
                jsonObject.put(DeviceInfo.KEY_CHANNEL, deviceInfo.channel);
                jsonObject.put(DeviceInfo.KEY_SDK_INT, deviceInfo.sdkInt);
                jsonObject.put(DeviceInfo.KEY_BRAND, deviceInfo.brand);
                jsonObject.put(DeviceInfo.KEY_MODEL, deviceInfo.model);
                jsonObject.put(DeviceInfo.KEY_HEIGHT, deviceInfo.height);
                jsonObject.put(DeviceInfo.KEY_WIDTH, deviceInfo.width);
                jsonObject.put(DeviceInfo.KEY_PRIMARY_LOCALE, deviceInfo.primaryLocale);
                jsonObject.put(DeviceInfo.KEY_SECONDARY_LOCALE, deviceInfo.secondaryLocale);
                jsonObject.put(DeviceInfo.KEY_IMPRINT, deviceInfo.imprintValue);
            } catch (JSONException e) {
                ULog.i(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("")
                        .intern());
            }
        } catch (Exception e) {
            ULog.i(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("")
                    .intern());
        }


        return jsonObject;
    }

    /**
     * 加载缓存
     *
     * @param context
     *            上下文
     * @return List
     */
    private static List<JSONObject> loadCachedReports(Context context) {
        // The list returned is never null and is empty when the preferences or the stored string
        // are missing. The stored value is a JSON array; each non-empty element is read as a
        // string and parsed into its own JSONObject.
        List<JSONObject> list = new ArrayList<JSONObject>();

        try {
            SharedPreferences settings = PrefsHelper.getPreferences(context);
            if (settings != null) {
                String str1 = settings.getString(Hbec65465._se_v1("")
                        .intern(), "");
                if (!TextUtils.isEmpty(str1)) {
                    try {

                        JSONArray localJSONArray = new JSONArray(str1);
                        int length = localJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            String str2 = localJSONArray.getString(i);
                            if (!TextUtils.isEmpty(str2)) {
                                JSONObject localJSONObject = new JSONObject(str2);
                                list.add(localJSONObject);
                            }
                        }
                    } catch (JSONException localJSONException) {
                        // A malformed array or element stops parsing there. Objects parsed before
                        // the bad element are kept, and the rest are dropped.
                        localJSONException.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
