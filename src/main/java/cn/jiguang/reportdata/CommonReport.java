/*
 * Adds a shared set of fields (flag, detail, message, a second error code) to the network report
 * payload; the concrete report types fill them in through setters.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action2.JReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonReport extends NetworkReport {
    /**
     * Message and detail default to non-null values, so their keys appear in the payload even when
     * never set.
     */
    private String message = "";
    private String detail = "";
    /**
     * Evaluated once when the object is built: 1 if the reporting switch is off at that moment, 0
     * otherwise; later toggles do not change it.
     */
    private int flag = (!JReportHelper.enabled.get() ? 1 : 0);
    private int errorCode2;

    public CommonReport(Context context, String type) {
        super(context, type);
    }

    public void setErrorCode2(int errorCode2) {
        this.errorCode2 = errorCode2;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    JSONObject buildParams() throws JSONException {
        JSONObject data = new JSONObject();
        data.put(Hbec65465._se_v1("").intern(), flag);
        data.put(Hbec65465._se_v1("").intern(), detail);
        data.put(Hbec65465._se_v1("").intern(), message);
        data.put(Hbec65465._se_v1("").intern(), errorCode2);
        return data;
    }
}
