package cn.jpush.android.cache;

import org.json.JSONObject;

/** A cached popup resource file: its key, its path and when it was last used; its rank is that time (newest first). */
public class RankedItem {
    public String key;
    public String path;
    public long timestamp;
    public long rank;

    public static RankedItem create(String key, String path, long timestamp) {
        RankedItem item = new RankedItem();
        item.key = key;
        item.path = path;
        item.timestamp = timestamp;
        item.rank = timestamp;
        return item;
    }

    /** The item as toJson wrote it, or null when it has no key or path. */
    public static RankedItem create(JSONObject json) {
        String key = json.optString("key");
        String path = json.optString("path");
        if (key.isEmpty() || path.isEmpty()) {
            return null;
        }
        return create(key, path, json.optLong("time"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key).put("path", path).put("time", timestamp);
        } catch (Exception ignored) {
            // keys and values are plain
        }
        return json;
    }
}
