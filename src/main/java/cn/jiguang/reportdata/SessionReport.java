/*
 * Session report: endWithCode records the end time and the raw code, and endWithMessage stores
 * only the message before recording the start time.
 */
package cn.jiguang.reportdata;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public class SessionReport extends CommonReport {
    public SessionReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    public void endWithCode(int code) {
        markEnd();
        setCode(code);
    }

    public void endWithMessage(String message) {
        setMessage(message);
        markStart();
    }
}
