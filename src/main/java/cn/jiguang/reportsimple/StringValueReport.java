/*
 * Report whose payload is one string value plus a constant count of 1, under a type passed in by
 * the subclass.
 */
package cn.jiguang.reportsimple;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.report3.BaseReport;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

public class StringValueReport extends BaseReport {
    private String value;

    public StringValueReport(Context context, String type) {
        super(context, type);
    }

    @Override
    public JSONObject buildData() {
        JSONObject data = new JSONObject();
        try {
            data.put(Hbec65465._se_v1("").intern(), value);
            data.put(Hbec65465._se_v1("").intern(), 1);
        } catch (Throwable e) {
            StringHelper.logError(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
        return data;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * These overrides only delegate to the base class and change no behavior.
     */
    @Override
    public JSONObject toJson() {
        return super.toJson();
    }

    @Override
    public String getRequestId() {
        return super.getRequestId();
    }
}
