package cn.jpush.android.location;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A geofence that a message carries: where, how far, until when, and what to do on entering or leaving. */
public class LocationEntry implements Serializable {
    public String id;
    public long radius = -1L;
    public String status;
    public boolean repeat;
    /** Seconds since the epoch after which the fence is dropped. */
    public long expiration;
    public double longitude;
    public double latitude;
    public String type;
    /** 1: kept first, 2: kept while there is room. */
    public int priority = 1;
    /** Whether the device was last found inside the fence (null: not yet known). */
    public Boolean inside;
    /** The message shown when the fence is crossed. */
    public transient PushMessage message;

    public static LocationEntry fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        LocationEntry entry = new LocationEntry();
        entry.id = json.optString("geofenceid", null);
        entry.update(json);
        return entry;
    }

    /** An entry as saved by toJson. */
    public static LocationEntry fromStoredJson(Context context, JSONObject json) {
        LocationEntry entry = fromJson(json);
        if (entry != null && json.has("inside")) {
            entry.inside = json.optBoolean("inside");
        }
        return entry;
    }

    /** Takes the values that the JSON has. */
    public void update(JSONObject json) {
        radius = json.optLong("radius", radius);
        status = json.optString("status", status);
        repeat = json.optBoolean("repeat", repeat);
        expiration = json.optLong("expiration", expiration);
        longitude = json.optDouble("lon", longitude);
        latitude = json.optDouble("lat", latitude);
        type = json.optString("type", type);
        priority = json.optInt("priority", priority);
    }

    /** Keeps what the device learnt about the fence it replaces. */
    public void mergeFrom(LocationEntry old) {
        if (old != null && inside == null) {
            inside = old.inside;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("geofenceid", id);
            json.put("radius", radius);
            json.put("status", status);
            json.put("repeat", repeat);
            json.put("expiration", expiration);
            json.put("lon", longitude);
            json.put("lat", latitude);
            json.put("type", type);
            json.put("priority", priority);
            if (inside != null) {
                json.put("inside", inside.booleanValue());
            }
        } catch (JSONException ignored) {
            // every value is a plain one
        }
        return json;
    }

    @Override
    public String toString() {
        return "LocationEntry" + toJson();
    }
}
