/*
 * Carries timing figures set by the caller (connect, send and total time) together with a URL and
 * an action. buildData copies them into a fresh JSON object, without the network fields or timing
 * marks used by the other reports.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.report3.BaseReport;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

public class TimingReport extends BaseReport {
    private long connectTime;
    private long sendTime;
    private long totalTime;
    private String url;
    private String action;

    public TimingReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    @Override
    public JSONObject buildData() {
        JSONObject data = new JSONObject();
        try {
            data.put(Hbec65465._se_v1("").intern(), url);
            data.put(Hbec65465._se_v1("").intern(), connectTime);
            data.put(Hbec65465._se_v1("").intern(), sendTime);
            data.put(Hbec65465._se_v1("").intern(), action);
            data.put(Hbec65465._se_v1("").intern(), totalTime);
        } catch (Throwable e) {
            StringHelper.logError(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
        return data;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * Stores the url field; the action field is set by setAction2.
     */
    public void setAction(String url) {
        this.url = url;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setAction2(String action) {
        this.action = action;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
