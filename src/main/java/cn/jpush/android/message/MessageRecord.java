/*
 * Holds a numeric code with message and detail text. Code and message are exposed through getters,
 * and all three fields are combined by toString.
 */
package cn.jpush.android.message;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public class MessageRecord {

    public int code;
    public String message;
    public String detail;

    public MessageRecord(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Appends a literal prefix and the code, then hands message to StringHelper.appendAll,
        // then appends detail and closes with a quote and a brace.
        StringBuilder sb = new StringBuilder(Hbec65465._se_v1("").intern());
        sb.append(code);
        sb.append(Hbec65465._se_v1("").intern());
        StringHelper.appendAll(sb, message, '\'', Hbec65465._se_v1("").intern());
        return sb.append(detail).append('\'').append('}').toString();
    }
}
