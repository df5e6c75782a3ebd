package cn.jpush.android.core;

import org.json.JSONObject;

/** Sends one event to the device's push service on PushCore's executor. */
final class ReportTask implements Runnable {
    private final String pushID;
    private final long connectionId;
    private final JSONObject content;

    ReportTask(String pushID, long connectionId, JSONObject content) {
        this.pushID = pushID;
        this.connectionId = connectionId;
        this.content = content;
    }

    @Override
    public void run() {
        PushCore.sendEvent(pushID, connectionId, content);
    }
}
