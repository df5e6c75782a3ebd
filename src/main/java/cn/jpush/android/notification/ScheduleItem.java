/*
 * One queue entry: either a message to show at time, or the cancellation of a notification id at
 * time. Entries round-trip through JSON for storage, but deferred is never written, so restored
 * entries are never deferred.
 */
package cn.jpush.android.notification;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.data.PushMessage;
import common.util.text.helper.StringHelper;

import org.json.JSONObject;

public class ScheduleItem {

    /**
     * Wall-clock milliseconds, compared with System.currentTimeMillis and used for an RTC_WAKEUP
     * alarm.
     */
    long time;
    /**
     * Selects which payload is meaningful: message when true, requestCode when false.
     */
    boolean hasMessage;
    PushMessage message;
    /**
     * Notification id to cancel when hasMessage is false.
     */
    int requestCode;
    boolean deferred;

    public ScheduleItem(long time, PushMessage message, boolean deferred) {
        this.time = time;
        hasMessage = true;
        this.message = message;
        this.deferred = deferred;
    }

    public ScheduleItem(long time, int requestCode) {
        this.time = time;
        hasMessage = false;
        this.requestCode = requestCode;
    }

    /**
     * If time cannot be read, every field keeps its default. Such an entry then acts as an
     * already-due cancellation of id 0.
     */
    public ScheduleItem(JSONObject jsonObject) {
        try {
            time = jsonObject.getLong(Hbec65465._se_v1("").intern());
            hasMessage = jsonObject.optBoolean(Hbec65465._se_v1("").intern());
            String msgJson = jsonObject.optString(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(msgJson)) {
                message = PushMessage.parseFull(msgJson);
            }
            requestCode = jsonObject.optInt(Hbec65465._se_v1("").intern());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the payload chosen by hasMessage is written. Returns null if building the object
     * throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Hbec65465._se_v1("").intern(), time);
            jsonObject.put(Hbec65465._se_v1("").intern(), hasMessage);
            if (hasMessage) {
                jsonObject.put(Hbec65465._se_v1("").intern(), message != null ? message.toJson() : null);
            } else {
                jsonObject.put(Hbec65465._se_v1("").intern(), requestCode);
            }
            return jsonObject;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public String toString() {
        return StringHelper.createBuilder(Hbec65465._se_v1("").intern())
                .append(time)
                .append(Hbec65465._se_v1("").intern())
                .append(hasMessage)
                .append(Hbec65465._se_v1("").intern())
                .append(message)
                .append(Hbec65465._se_v1("").intern())
                .append(requestCode)
                .append(Hbec65465._se_v1("").intern())
                .append(deferred)
                .append('}')
                .toString();
    }
}
