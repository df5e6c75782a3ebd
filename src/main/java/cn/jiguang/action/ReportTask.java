/*
 * Background job queued by ReportSwitch.scheduleReport to fetch the switch value. runTask calls
 * sendActions and logs any non-zero result. sendActions builds a payload from SDK info and the app
 * id and posts it to each endpoint in ReportSwitch.actions in turn. A successful body goes to
 * ReportSwitch.parseResponse. The result is 0 on success, -2 when the sender returns -3, and -1 in
 * every other case.
 */
package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.cache2.HttpSender;
import cn.jiguang.cache2.SendResult;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.util.CommonUtils;

import org.json.JSONObject;

class ReportTask extends SafeRunnable {
    private Context context;

    ReportTask(Context context) {

        this.context = context;
        // taskName is inherited from SafeRunnable.
        this.taskName = Hbec65465._se_v1("").intern();
    }

    @Override
    public void runTask() {
        String tag = Hbec65465._se_v1("").intern();
        Logger2.logDebug(tag, Hbec65465._se_v1("").intern());
        int result = sendActions(this.context);
        if (result != 0) {
            Logger2.logWarn(tag, Hbec65465._se_v1("").intern() + result);
        }
    }

    // Tries each endpoint in turn until one answers with success
    private int sendActions(Context context) {
        String appId;
        String tag;
        try {
            appId = AppIdProvider.getAppId(context);
            tag = Hbec65465._se_v1("").intern();
            // Returns -1 before any request when there is no app id.
            if (TextUtils.isEmpty(appId)) {
                Logger2.logWarn(tag, Hbec65465._se_v1("").intern());
                return -1;
            }
            // The shared list ReportSwitch.actions is passed to CommonUtils.swapFirstTwo before
            // the loop, so the order tried is whatever that call leaves in it.
            CommonUtils.swapFirstTwo(context, ReportSwitch.actions);

            for (Object item : ReportSwitch.actions) {
                String action = (String) item;
                // The payload is rebuilt for each endpoint; if the SDK info can't be written, the
                // whole run stops with -1.
                JSONObject payload = new JSONObject();
                if (!ActionManager.getInstance().wrapSdkTypeVersionInfo(payload)) {
                    Logger2.logWarn(tag, Hbec65465._se_v1("").intern());
                    return -1;
                }

                // The app id and the second field are added only when the SDK info wrote
                // something; otherwise "{}" is posted.
                if (payload.length() > 0) {
                    payload.put(Hbec65465._se_v1("").intern(), appId);
                    payload.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                }
                Logger2.logDebug(tag, Hbec65465._se_v1("").intern() + action + Hbec65465._se_v1("").intern() + payload.toString());
                // An empty endpoint ends the whole run, and the endpoints after it are not tried.
                if (TextUtils.isEmpty(action)) {
                    Logger2.logWarn(tag, Hbec65465._se_v1("").intern());
                    return -1;
                }
                SendResult result = HttpSender.postPayload(action, payload.toString(), context, false, 3, 3);
                int code = result.getCode();
                String body = result.getBody();
                Logger2.logDebug(tag, Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + body);
                code = result.getCode();
                // -3 stops at once with -2, without trying further endpoints.
                if (code == -3) {
                    return -2;
                }
                // 3006 clears ReportSwitch.initialized so that the next isEnabled schedules again,
                // then moves on to the next endpoint.
                if (code == 3006) {
                    ReportSwitch.initialized = null;
                    continue;
                } else if (code == -1) {
                    StringBuilder append = new StringBuilder(Hbec65465._se_v1("").intern());
                    append.append(payload.toString());
                    append.append(Hbec65465._se_v1("").intern());
                    append.append(result.getBody());
                    Logger2.logDebug(tag, append.toString());
                } else if (code != 0) {
                    StringBuilder append2 = new StringBuilder(Hbec65465._se_v1("").intern());
                    append2.append(payload.toString());
                    append2.append(Hbec65465._se_v1("").intern());
                    Logger2.logDebug(tag, append2.toString());
                } else {
                    // An empty body leaves the switch unchanged but still counts as success. A
                    // body that is not valid JSON throws and ends with -1.
                    if (!TextUtils.isEmpty(body)) {
                        ReportSwitch.parseResponse(context, new JSONObject(body));
                    }
                    return 0;
                }
            }
            // Every endpoint was tried and none succeeded.
            return -1;

        } catch (Throwable th) {
            // Any exception, including JSON errors or a non-string entry in the list, gives -1.
            return -1;
        }
    }
}
