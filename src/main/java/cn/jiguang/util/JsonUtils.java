/*
 * Static helpers for org.json objects: pretty printing, copying chosen keys, shallow merging,
 * UTF-8 size and emptiness checks. A JSONException on a single key is swallowed, so the remaining
 * keys are still processed.
 */
package cn.jiguang.util;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** 美化输出 JsonObject */
    public static String toPrettyString(JSONObject data) {
        // Null input yields a fixed string rather than null.
        if (data == null) return StringDecoder._se_v1("").intern();
        try {
            // Indents with two spaces; if that throws, the compact form is returned.
            return data.toString(2);
        } catch (JSONException e) {
            return data.toString();
        }
    }

    /** 复制指定的Keys */
    public static JSONObject copyKeys(JSONObject from, Set keys) {
        // Absent keys come back from opt as null, and put with null removes the key, so they do
        // not appear in the result. from must be non-null when keys is non-empty, and keys must
        // hold only Strings.
        JSONObject to = new JSONObject();
        if (keys != null && !keys.isEmpty()) {
            Iterator iterator = keys.iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                try {
                    to.put(key, from.opt(key));
                } catch (JSONException e) {
                }
            }
        }
        return to;
    }

    /** 将source的全部内容放入目标dest */
    public static void merge(JSONObject dest, JSONObject source) {
        // Same-named keys in dest are overwritten. Nested objects and arrays are shared with
        // source, not copied.
        if (source == null || source.length() == 0) return;
        if (dest == null) return;
        Iterator keys = source.keys();
        String key = null;
        while (keys.hasNext()) {
            key = (String) keys.next();
            try {
                dest.put(key, source.get(key));
            } catch (JSONException e) {
            }
        }
    }

    /** 获取大致字节大小 */
    public static int sizeInBytes(JSONObject data) {
        if (data == null || data.length() == 0) return 0;
        try {
            // Measures the compact string form; any failure, including in the conversion, yields
            // 0.
            int byteCount = CommonUtils.toUtf8Bytes(data.toString()).length;
            return byteCount;
        } catch (Throwable th) {
            return 0;
        }
    }

    /** Null or Length=0 */
    public static boolean isEmpty(JSONObject data) {
        return data == null || data.length() == 0;
    }


}
