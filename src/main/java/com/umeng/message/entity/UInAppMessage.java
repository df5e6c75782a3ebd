package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** A card (in-app) message as the server sends it: its id and image size, the rest kept raw. */
public class UInAppMessage {
    public final JSONObject raw;
    public final String msg_id;
    public final int width;
    public final int height;

    public UInAppMessage(JSONObject raw) throws JSONException {
        this.raw = raw;
        this.msg_id = raw.getString("msg_id");
        this.width = raw.optInt("width");
        this.height = raw.optInt("height");
    }
}
