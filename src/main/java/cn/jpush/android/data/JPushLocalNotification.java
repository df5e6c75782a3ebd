/*
 * Holds the fields of a local notification and turns them into a JSON string. It is Serializable,
 * so a whole instance can travel as a Bundle extra, and the toJSON text is what goes out as a
 * request body. Getters and setters store values as given, with no checks.
 */
package cn.jpush.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification the app asks to be shown at a time of its choosing. */
public class JPushLocalNotification implements Serializable {
    private long notificationId;
    private long broadcastTime;
    private int builderId;
    private String title;
    private String content;
    private String extras;

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public int getBuilderId() {
        return builderId;
    }

    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /** The stored form, shown later as a message of the push side. */
    public String toJSON() {
        // Keys are fixed short names: for example, id 7 and builder 1 give "n_id":7 and
        // "n_builder_id":1. A null title, content or extras is left out of the text, because
        // org.json's put removes a key whose value is null.
        JSONObject json = new JSONObject();
        try {
            json.put("n_id", notificationId);
            json.put("n_builder_id", builderId);
            json.put("n_title", title);
            json.put("n_content", content);
            json.put("n_extras", extras);
            json.put("n_broadcast_time", broadcastTime);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
