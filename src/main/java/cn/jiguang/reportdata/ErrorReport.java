/*
 * Error report with a fixed type: endWithCode records the end time and the raw code, while
 * endWithDetail stores the message, second error code and detail, then records the start time.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public class ErrorReport extends CommonReport {
    public ErrorReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    public void endWithCode(int code) {
        markEnd();
        setCode(code);
    }

    public void endWithDetail(String message, int errorCode2, String detail) {
        setMessage(message);
        setErrorCode2(errorCode2);
        setDetail(detail);
        markStart();
    }
}
