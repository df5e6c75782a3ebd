/*
 * Adds network context and timing to reports. The constructor captures the network name at
 * creation. Subclasses call markStart and markEnd around the operation and set code and errorCode.
 * buildData merges the subclass parameters from buildParams with these shared fields, computing
 * the duration from the two marks each time it runs.
 */
package cn.jiguang.reportdata;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.report3.BaseReport;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.TelephonyUtils;

import common.util.text.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkReport extends BaseReport {
    private String netName;
    // Both fields start with the same value
    private String carrier = netName = Hbec65465._se_v1("").intern();
    private int netType;
    private int code;
    private int errorCode;
    private long startTime, endTime, duration;

    public NetworkReport(Context context, String type) {
        super(context, type);
        // netName is first the network type and is replaced by the operator name when that is
        // non-empty; carrier keeps its initial value here.
        netName = NetworkUtils.getNetworkType(context);
        String carrierName = TelephonyUtils.getNetworkOperator2(context, false);
        if (!TextUtils.isEmpty(carrierName)) {
            netName = carrierName;
        }
    }

    @Override
    public JSONObject buildData() {
        String errorCodeKey = Hbec65465._se_v1("").intern();
        try {
            // Both marks come from currentTimeMillis, so duration is in milliseconds, e.g. start
            // 1000 and end 1250 give 250.
            duration = endTime - startTime;
            // buildParams must return a non-null object; the shared fields are added on top of it,
            // so on a key clash these values win.
            JSONObject data = buildParams();
            data.put(Hbec65465._se_v1("").intern(), netName);
            data.put(Hbec65465._se_v1("").intern(), carrier);
            data.put(Hbec65465._se_v1("").intern(), netType);
            data.put(Hbec65465._se_v1("").intern(), duration);
            data.put(Hbec65465._se_v1("").intern(), code);
            data.put(errorCodeKey, errorCode);
            data.put(errorCodeKey, errorCode);
            return data;
        } catch (JSONException e) {
            String message = StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                    .append(e.getMessage()).toString();
            Logger2.log(Hbec65465._se_v1("").intern(), message);
            return null;
        }
    }

    /**
     * Subclasses build their own part of the payload here; in the shown code only buildData calls
     * it.
     */
    abstract JSONObject buildParams() throws JSONException;

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void markEnd() {
        endTime = System.currentTimeMillis();
    }
}
