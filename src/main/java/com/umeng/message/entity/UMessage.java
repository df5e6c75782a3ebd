/*
 * Wraps the push server's JSON for one message. Top-level fields (id, time, re-post timing, notify
 * id) are read from the raw object. Display fields are read from the nested body object. Every
 * getter uses optString, optLong or optInt, so missing fields come back as "" or 0, not as null or
 * an exception.
 */
package com.umeng.message.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A push message as the push server sends it: id, time, display fields in "body", re-post timing. */
public class UMessage {
    private final JSONObject raw;
    private final JSONObject body;

    public UMessage(JSONObject raw) throws JSONException {
        this.raw = raw;
        // A missing body, or a body that is not a JSON object, becomes an empty object, so the
        // body getters return "" instead of failing.
        this.body = raw.optJSONObject("body") != null ? raw.getJSONObject("body") : new JSONObject();
        // optString gives "" for an absent key, so an absent id and an empty id both make
        // construction fail.
        if (TextUtils.isEmpty(raw.optString("msg_id"))) {
            throw new JSONException("message without msg_id");
        }
    }

    public JSONObject getRaw() {
        return raw;
    }

    public String getMsgId() {
        return raw.optString("msg_id");
    }

    public long getMsgTime() {
        return raw.optLong("msg_time", 0L);
    }

    public String getTitle() {
        return body.optString("title");
    }

    public String getContent() {
        return body.optString("text");
    }

    public String getLargeIconUrl() {
        return body.optString("img");
    }

    public boolean isLargeIconFromInternet() {
        return isUrl(getLargeIconUrl());
    }

    public String getLargeIconDrawableName() {
        return body.optString("icon");
    }

    public String getSoundUri() {
        return body.optString("sound");
    }

    public boolean isSoundFromInternet() {
        return isUrl(getSoundUri());
    }

    public String getBarImageUrl() {
        return body.optString("bar_image");
    }

    public String getBackgroundImageUrl() {
        return body.optString("bg_image");
    }

    public boolean hasBackgroundImage() {
        return !TextUtils.isEmpty(getBackgroundImageUrl());
    }

    public String getBigImage() {
        return body.optString("expand_image");
    }

    /** Minutes after showing before the first re-post. */
    public long getRepostStart() {
        return raw.optLong("repost_start", 0L);
    }

    /** Minutes between re-posts. */
    public long getRepostInterval() {
        return raw.optLong("repost_interval", 0L);
    }

    public String getNotifyTag() {
        return getMsgId();
    }

    /**
     * Falls back to the id's String.hashCode when notify_id is absent or not a number, so the same
     * message id always maps to the same notification id.
     */
    public int getNotifyId() {
        return raw.optInt("notify_id", getMsgId().hashCode());
    }

    private static boolean isUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }
}
