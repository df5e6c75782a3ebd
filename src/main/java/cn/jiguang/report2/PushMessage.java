/*
 * Holds one push message read from JSON. fromJsonString parses the text into a JSONObject and
 * hands it to fromJson, which copies each known key into a public field and keeps the whole
 * object's text as rawJson. The key names are decoded once in the static block and shared by every
 * parse. toString renders the fields back as one labelled string. Empty text, malformed JSON and a
 * null object all yield null, so callers must check the result.
 */
package cn.jiguang.report2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.log.L;

import common.util.text.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    /**
     * Each key is set once at class load by the static block below, so it is ready before any
     * fromJson call reads through it.
     */
    public static final String keyMessageType;
    public static final String keyTitle;
    public static final String keyPriority;
    public static final String keyContent;
    public static final String keyContentType;
    public static final String keyExtra;
    public static final String keyPackageName;
    public static final String keyNotifyId;
    public static final String keyChannel;
    public static final String keyShowType;
    public static final String keyCleared;
    public static final String keyRepeatable;

    static {
        keyMessageType = StringDecoder.decode(new byte[]{});
        keyTitle = StringDecoder.decode(new byte[]{});
        keyPriority = StringDecoder.decode(new byte[]{});
        keyContent = StringDecoder.decode(new byte[]{});
        keyContentType = StringDecoder.decode(new byte[]{});
        keyExtra = StringDecoder.decode(new byte[]{});
        keyPackageName = StringDecoder.decode(new byte[]{});
        keyNotifyId = StringDecoder.decode(new byte[]{});
        keyChannel = StringDecoder.decode(new byte[]{});
        keyShowType = StringDecoder.decode(new byte[]{});
        keyCleared = StringDecoder.decode(new byte[]{});
        keyRepeatable = StringDecoder.decode(new byte[]{});
    }

    /**
     * These defaults stay only on objects built with the constructor directly; fromJson overwrites
     * every field it reads, falling back to 0, an empty string or false for missing keys.
     */
    public int messageType = 0;
    public String title = "";
    public int priority;
    public String content = "";
    public int showType;
    public String extra = "";
    public String contentType = "";
    public String channel = "";
    public String packageName = "";
    /**
     * fromJson never reads this field, so it stays empty unless a caller assigns it; toString
     * still prints it.
     */
    public String detailUrl = "";
    public int notifyId;
    public String rawJson = "";
    public boolean cleared = false;
    public boolean repeatable = false;

    /**
     * Sets only rawJson; the parsed fields keep their defaults until fromJson fills them.
     */
    public PushMessage(String rawJson) {
        this.rawJson = rawJson;
    }

    public static PushMessage fromJsonString(String jsonStr) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one is logged and returns
        // null without reaching the JSON parser.
        if (TextUtils.isEmpty(jsonStr)) {
            L.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return fromJson(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }

    public static PushMessage fromJson(JSONObject json) {
        if (json == null) {
            L.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        // rawJson is rebuilt with json.toString(), so its key order and spacing can differ from
        // the text given to fromJsonString.
        PushMessage message = new PushMessage(json.toString());
        message.messageType = json.optInt(keyMessageType);
        message.title = json.optString(keyTitle);
        message.packageName = json.optString(keyPackageName);
        message.contentType = json.optString(keyContentType);
        // optInt returns 0 when the key is missing or cannot be read as a number, and it coerces
        // numeric strings, so "3" gives 3.
        message.priority = json.optInt(keyPriority, 0);
        // optString returns "" for a missing key, as do the other optString calls without an
        // explicit default.
        message.content = json.optString(keyContent, "");
        message.showType = json.optInt(keyShowType);
        message.extra = json.optString(keyExtra);
        message.channel = json.optString(keyChannel);
        message.notifyId = json.optInt(keyNotifyId);
        // optBoolean gives false for a missing key and accepts the strings "true" and "false".
        message.cleared = json.optBoolean(keyCleared);
        message.repeatable = json.optBoolean(keyRepeatable);
        return message;
    }

    @Override
    public String toString() {
        // Numbers and booleans are appended raw, and strings go through StringHelper.appendQuoted
        // with a single quote as the quote character. The quotes after cleared and repeatable are
        // added by hand, and '}' closes the text.
        StringBuilder sb = StringHelper.builder(StringDecoder._se_v1("").intern());
        sb.append(messageType);
        sb.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, title, '\'', StringDecoder._se_v1("").intern());
        sb.append(priority);
        sb.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, content, '\'', StringDecoder._se_v1("").intern());
        sb.append(showType);
        sb.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, extra, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, contentType, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, channel, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, packageName, '\'', StringDecoder._se_v1("").intern());
        sb.append(notifyId);
        sb.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, detailUrl, '\'', StringDecoder._se_v1("").intern());
        sb.append(cleared);
        sb.append('\'');
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(repeatable);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
