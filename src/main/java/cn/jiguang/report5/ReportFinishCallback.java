/*
 * Handles the end of a report send. Code 0 records the send time for reportTag and, when alias is
 * not empty, saves alias through PrefStore; any other code is only logged.
 */
package cn.jiguang.report5;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.task.PrefStore;

public class ReportFinishCallback implements ReportCallBack {

    private Context appContext;
    private String alias;
    private String reportTag;

    public ReportFinishCallback(Context context, String str, String tag) {
        this.appContext = context;
        // alias receives DeviceInfoReporter's infoHash, which may be null.
        this.alias = str;
        this.reportTag = tag;
    }

    @Override
    public void onFinish(int code) {
        String keySub = Hbec65465._se_v1("").intern();
        String codeStr = keySub + code;
        String tag = Hbec65465._se_v1("").intern();

        Logger2.debug(tag, codeStr);
        if (code != 0) {
            return;
        }
        PrefStore.logAndRecordTime(this.appContext, this.reportTag);
        // The time is recorded even when no alias was supplied.
        if (TextUtils.isEmpty(this.alias)) {
            return;
        }
        PrefStore.saveAndLog(this.appContext, this.alias);
    }
}
