/*
 * Validates a registration ID, stores it in PushCore.label and sends it to the server with a
 * one-shot preference flag. Invalid input goes straight to the callback with ResultCode.ERROR.
 * Valid input goes to RequestSender with the callback, and to PushCore.reportEvent under the same
 * sequence number.
 */
package cn.jpush.android.report;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.core.PushCore;
import cn.jpush.android.core.RegistrationRequest;
import cn.jpush.android.core.RequestSender;
import cn.jpush.android.core.ResultCode;
import cn.jpush.android.log.LogHelper;
import cn.jpush.android.message.MessageCallback;
import cn.jpush.android.message.MessageRecord;
import cn.jpush.android.prefs.AppPrefs;

import org.json.JSONObject;

/**
 * 注册信息上报
 */
public final class RegistrationReporter {

    public static void reportId(Context context, String id, MessageCallback callback) {
        final String requestType = StringDecoder._se_v1("").intern();
        final String component = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(id)) {
            String errorMsg = StringDecoder._se_v1("").intern();
            LogHelper.error(component, errorMsg);
            if (callback != null) {
                callback.onResult(new MessageRecord(ResultCode.ERROR, "", errorMsg));
            }
            return;
        }
        // The ID must be exactly 24 characters, so a 23- or 25-character ID is rejected before any
        // state changes.
        if (id.length() != 24) {
            LogHelper.error(component, StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());
            if (callback != null) {
                callback.onResult(
                        new MessageRecord(ResultCode.ERROR, "", StringDecoder._se_v1("").intern()));
            }
            return;
        }
        try {
            // Set before the payload is built, so the label stays updated even if a later step
            // throws.
            PushCore.label = id;
            LogHelper.debug(component, StringDecoder._se_v1("").intern() + id);
            // Report Registration ID
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder._se_v1("").intern(), id);
            boolean policy = AppPrefs.getFlag(context);
            payload.put(StringDecoder._se_v1("").intern(), policy);
            // The flag is read and then cleared, so it is sent once. Clearing comes before
            // submission, so a failure below still consumes it.
            AppPrefs.clearFlag(context);
            // The same seq ties the queued request to the reported event payload.
            long seq = PushCore.nextSequence();
            RequestSender.submit(new RegistrationRequest(requestType, seq), callback);
            PushCore.reportEvent(context, requestType, seq, payload);
        } catch (Throwable e) {
            // Failures here only print a stack trace, and the callback is not invoked for them.
            e.printStackTrace();
        }
    }

}
