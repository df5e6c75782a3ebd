/*
 * Reports what happened to a message as a push log row. Both public calls go through one private
 * method. It wraps a single entry (message id, action type and wall-clock milliseconds) in a
 * content.push array next to an empty header. It then hands the JSON text to the work dispatch
 * with LogDataHandler.
 */
package com.umeng.message;

import android.app.Notification;

import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.AppContext;
import com.umeng.message.proguard.LogDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reports what happened to messages: each track is a log row sent through the push log (event 16385). */
public class UTrack {
    public static final int TYPE_REPOST = 50;
    public static final int TYPE_INAPP_CLICK = 51;
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    /**
     * The notification argument is not used; only the message id and type 50 are reported.
     */
    public void trackMsgRepost(UMessage message, Notification notification) {
        track(message, TYPE_REPOST);
    }

    public void trackInAppNotifyClick(UMessage message) {
        track(message, TYPE_INAPP_CLICK);
    }

    private void track(UMessage message, int type) {
        // A null message is dropped silently, and exceptions while building or sending are
        // swallowed below, so a failed track does not reach the caller.
        if (message == null) {
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("msg_id", message.getMsgId());
            entry.put("action_type", type);
            entry.put("ts", System.currentTimeMillis());
            JSONObject body = new JSONObject().put("push", new JSONArray().put(entry));
            JSONObject root = new JSONObject().put("header", new JSONObject()).put("content", body);
            UMWorkDispatch.sendEvent(AppContext.getApplication(), 16385, LogDataHandler.getInstance(), root.toString());
        } catch (Exception ignored) {
        }
    }
}
