/*
 * Count-type report with two end methods: endWithCode stamps the end time and stores the code as
 * is, and endWithValue stores the message and second error code, then stamps the start time.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public class CountReport extends CommonReport {
    public CountReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    public void endWithCode(int code) {
        markEnd();
        setCode(code);
    }

    public void endWithValue(String msg, int errorCode2) {
        setMessage(msg);
        setErrorCode2(errorCode2);
        markStart();
    }
}
