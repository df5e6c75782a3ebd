package cn.jiguang.cache2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device3.ActionDispatcher;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.TelephonyUtils;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class ReportHelper {

    private static final Object lock = new Object();
    private static volatile FutureTask reportTask;
    private static ReportWorker worker;
    private static final LinkedHashSet defaultPackages = new LinkedHashSet();
    private static final String defaultPackage = ByteUtils.decodeString(new byte[]{});
    private static final String fallbackPackage = ByteUtils.decodeString(new byte[]{});
    private static final LinkedHashSet testPackages = new LinkedHashSet();

    static {
        defaultPackages.add(defaultPackage);
        defaultPackages.add(fallbackPackage);
    }

    public static LinkedHashSet getPackages() {
        return JConstants.isTestEnv() && !testPackages.isEmpty() ? testPackages : defaultPackages;
    }

    public static void runReport(Context context, boolean wait) {
        if (worker == null) {
            worker = new ReportWorker(context);
        }

        if (reportTask == null || reportTask.isCancelled() || reportTask.isDone()) {
            synchronized(lock) {
                if (reportTask == null || reportTask.isCancelled() || reportTask.isDone()) {
                    try {
                        reportTask = new FutureTask(worker, null);
                        ExecutorManager.execute(StringDecoder._se_v1("").intern(), reportTask);
                    } catch (Throwable e) {
                        Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
                    }
                }
            }
        }

        if (wait) {
            try {
                reportTask.get(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            } catch (ExecutionException e) {
                Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            } catch (TimeoutException e) {
                Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            } catch (Throwable e) {
                Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
        }

    }

    static boolean tryReport(Context context, String pkg, String json) {
        SendResult sendResult = HttpSender.postPayload(pkg, json, context, true, 3, 2);
        String msg = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(sendResult.getCode()).append(StringDecoder._se_v1("").intern()).append(pkg).append(StringDecoder._se_v1("").intern()).append(sendResult.getBody()).toString();
        String TAG = StringDecoder._se_v1("").intern();
        Logger2.debug(TAG, msg);
        if (sendResult.getCode() == 0) {
            String content = sendResult.getBody();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject cache = (new JSONObject(content)).getJSONObject(StringDecoder._se_v1("").intern());
                    ConfigCache.getInstance().save(context, cache);
                    return true;
                } catch (Throwable e) {
                    StringHelper.logError(StringDecoder._se_v1("").intern(), e, TAG);
                    return false;
                }
            }
        }

        return false;
    }

    static String buildReportJson(Context context) {
        JSONObject json = new JSONObject();

        try {
            String deviceJson = cn.jiguang.device2.DeviceInfoCollector.buildDeviceJson(context);
            long lastReportTime = (Long) PrefsHelper.getValue(context, Setting.lastReportTime());
            int networkType = NetworkUtils.getNetworkTypeCode(context);
            String operator = TelephonyUtils.getNetworkOperator2(context, false);
            json.put(StringDecoder._se_v1("").intern(), networkType);
            json.put(StringDecoder._se_v1("").intern(), deviceJson);
            json.put(StringDecoder._se_v1("").intern(), PushManager.versionName);
            json.put(StringDecoder._se_v1("").intern(), 0);
            if (lastReportTime != 0L) {
                json.put(StringDecoder._se_v1("").intern(), lastReportTime);
            }

            if (operator != null) {
                json.put(StringDecoder._se_v1("").intern(), operator);
            }

            Object locationData = ActionDispatcher.handleAction(context, StringDecoder._se_v1("").intern(), null);
            String timestampKey = StringDecoder._se_v1("").intern();
            String latitudeKey = StringDecoder._se_v1("").intern();
            boolean validLocation = false;
            // 200 marks a missing coordinate
            double latitude = 200.0D;
            double longitude = 200.0D;
            long timestamp = 0L;
            if (locationData instanceof Bundle) {
                Bundle locationBundle = (Bundle)locationData;

                try {
                    latitude = locationBundle.getDouble(latitudeKey);
                    longitude = locationBundle.getDouble(StringDecoder._se_v1("").intern());
                    timestamp = locationBundle.getLong(timestampKey);
                } catch (Throwable e) {
                }
            }

            if (latitude > -90.0D && latitude < 90.0D && longitude > -180.0D && longitude < 180.0D) {
                validLocation = true;
            }

            if (validLocation) {
                json.put(latitudeKey, latitude);
                json.put(StringDecoder._se_v1("").intern(), longitude);
                json.put(timestampKey, timestamp);
            }
        } catch (Throwable e) {
        }

        return json.toString();
    }

    static LinkedHashSet readPackageList(Context context) {
        LinkedHashSet out = new LinkedHashSet();
        String listStr = (String)PrefsHelper.getValue(context, Setting.newEmptyPersistentB());
        if (TextUtils.isEmpty(listStr)) {
            return out;
        } else {
            try {
                JSONArray arr = new JSONArray(listStr);

                for(int i = 0; i < arr.length(); ++i) {
                    out.add(arr.optString(i));
                }
            } catch (JSONException e) {
            }

            return out;
        }
    }
}
