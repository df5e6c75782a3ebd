/*
 * Sends a small JSON report at most once per interval. It checks the last send time kept in
 * preferences, then builds a payload with one kvs entry holding a time pair, the report key and a
 * flag from SwitchConfig.ready. It stores the new send time and hands the payload to
 * JReportHelper. As a SafeRunnable it is run by an executor, and any failure is logged and
 * swallowed.
 */
package cn.jiguang.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.log.Logger;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.executor.SafeRunnable;

import common.util.text.helper.StringHelper;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class DelayedInitTask extends SafeRunnable {
    final Context val$context;

    DelayedInitTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void runTask() {
        String reportKey = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        // Example: with the last send stored 4 days ago the difference is 345600000 ms, below
        // 432000000, so the task logs and returns; at 6 days it proceeds. Math.abs makes a stored
        // time in the future count the same way.
        try {
            // Report at most once every five days
            if (Math.abs(System.currentTimeMillis() - ((Long) PrefsHelper.getValue(this.val$context, Setting.newMinusOneLongC())).longValue()) < 432000000L) {
                Logger.debug(TAG, StringDecoder._se_v1("").intern());
                return;
            }
            Logger.debug(TAG, StringDecoder._se_v1("").intern());
            // Payload shape: an outer object with two integer fields set to 1, the kvs array and a
            // random UUID; the kvs array holds one object with the time pair, the key and a nested
            // array of one object.
            JSONObject payload = new JSONObject();
            JSONArray kvsArr = new JSONArray();
            JSONObject kvsObj = new JSONObject();
            JSONArray duration = new JSONArray();
            // The two entries are read one after the other, so they can differ by a millisecond or
            // so.
            duration.put(System.currentTimeMillis());
            duration.put(System.currentTimeMillis());
            kvsObj.put(StringDecoder._se_v1("").intern(), duration);
            kvsObj.put(StringDecoder._se_v1("").intern(), reportKey);
            JSONArray kArr = new JSONArray();
            JSONObject kJson = new JSONObject();
            // The flag is written as the string "0" when SwitchConfig.ready is true and "1"
            // otherwise.
            kJson.put(StringDecoder._se_v1("").intern(), "" + (SwitchConfig.ready ? 0 : 1));
            kJson.put(StringDecoder._se_v1("").intern(), reportKey);
            kArr.put(kJson);
            kvsObj.put(StringDecoder._se_v1("").intern(), kArr);
            kvsArr.put(kvsObj);
            payload.put(StringDecoder._se_v1("").intern(), 1);
            payload.put(StringDecoder._se_v1("").intern(), 1);
            payload.put(StringDecoder._se_v1("").intern(), kvsArr);
            payload.put(StringDecoder._se_v1("").intern(), UUID.randomUUID().toString());
            Logger.debug(TAG, StringDecoder._se_v1("").intern() + payload);
            // The new time is saved before sending, so a send that fails is not tried again until
            // the interval has passed.
            PrefsHelper.saveValues(this.val$context, new Setting[]{Setting.newMinusOneLongC().setData(Long.valueOf(System.currentTimeMillis()))});
            JReportHelper.sendJson(this.val$context, payload, StringDecoder._se_v1("").intern());
        } catch (Throwable th) {
            // Any Throwable, including a stored value that is null or not a Long, is logged rather
            // than thrown.
            StringHelper.logThrowable(StringDecoder._se_v1("").intern(), th, TAG);
        }
    }
}
