/*
 * Fail report with a fixed type; its detail method fills the common fields the same way the other
 * common reports do.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public class FailReport extends CommonReport {
    public FailReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    public void endWithCode(int code) {
        markEnd();
        // A nonzero code becomes code 1 with the real value in errorCode, e.g. 404 gives code 1
        // and errorCode 404; zero leaves both as they were, 0 unless set earlier.
        if (code != 0) {
            setCode(1);
            setErrorCode(code);
        }
    }

    public void endWithDetail(String message, int errorCode2, String detail) {
        setMessage(message);
        setErrorCode2(errorCode2);
        setDetail(detail);
        markStart();
    }
}
