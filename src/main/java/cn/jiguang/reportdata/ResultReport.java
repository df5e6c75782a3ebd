/*
 * Result report that takes all its values in one fill call and sets no start or end time itself,
 * so its duration is 0 unless the caller marks them.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public class ResultReport extends CommonReport {
    public ResultReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    public void fill(String message, int errorCode2, String detail, int errorCode) {
        setMessage(message);
        setErrorCode2(errorCode2);
        setDetail(detail);
        setErrorCode(errorCode);
    }
}
