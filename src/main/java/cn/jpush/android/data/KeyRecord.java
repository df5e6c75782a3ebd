/*
 * Holds a push message's key, value and type, and converts them to and from a JSONObject. A record
 * is built directly, from a PushMessage's id, source URL and type, or by fromJson reading the
 * field names that toJson writes. equals compares key and value null-safely, and compares type
 * only when this record's type is set.
 */
package cn.jpush.android.data;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用 key, value 和类型标识一条推送.
 */
public class KeyRecord implements Serializable {
    private static final long serialVersionUID = -942487107643335186L;
    /**
     * 消息的 key. 由 PushMessage 构造时为 {@link cn.jpush.android.data.PushMessage#msgId}
     */
    public String key;
    /**
     * 附加值. 由 PushMessage 构造时为 sourceUrl.
     */
    public String value;
    /**
     * 消息类型, -1 表示未指定. 参照 {@link cn.jpush.android.data.PushMessage#msgType}
     */
    public int type = -1;

    public KeyRecord() {

    }

    public KeyRecord(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public KeyRecord(PushMessage pushIntentService) {
        key = pushIntentService.msgId;
        value = pushIntentService.sourceUrl;
        type = pushIntentService.msgType;
    }

    /**
     * Any JSONException is ignored, and the object is returned with whatever entries were already
     * put.
     */
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.put(StringDecoder._se_v1("").intern(), key);
            ret.put(StringDecoder._se_v1("").intern(), value);
            ret.put(StringDecoder._se_v1("").intern(), type);
        } catch (JSONException e) {
        }

        return ret;
    }

    /**
     * Missing key or value fields come back as optString's non-null default rather than null, so a
     * record with null fields does not round-trip exactly. A missing type becomes -1, which equals
     * then treats as a wildcard.
     */
    public static KeyRecord fromJson(JSONObject jsonObject) {
        String key = jsonObject.optString(StringDecoder._se_v1("").intern());
        String value = jsonObject.optString(StringDecoder._se_v1("").intern());
        int type = jsonObject.optInt(StringDecoder._se_v1("").intern(), -1);

        return new KeyRecord(key, value, type);
    }

    /**
     * Returns true when both strings are null or both are equal; a null s1 with a non-null s2
     * gives false.
     */
    private static boolean equalsNullSafe(String s1, String s2) {
        return s1 == null && s2 == null || null != s1 && s1.equals(s2);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyRecord)) {
            return false;
        }

        KeyRecord ano = (KeyRecord) obj;

        if (!equalsNullSafe(key, ano.key)) {
            return false;
        }
        // type 为 -1 时不比较类型
        if (type != -1 && type != ano.type) {
            return false;
        }
        if (!equalsNullSafe(value, ano.value)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringHelper.createBuilder(StringDecoder._se_v1("").intern());
        StringHelper.appendField(builder, key, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendField(builder, value, '\'', StringDecoder._se_v1("").intern());
        // The type is appended unquoted after the two quoted fields, and the closing brace ends
        // the text.
        return builder.append(type).append('}').toString();
    }
}
