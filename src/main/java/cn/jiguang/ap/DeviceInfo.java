/*
 * Holds a set of public, mutable fields that callers set directly, and renders most of them into
 * one string in toString. No field is validated or derived here.
 */
package cn.jiguang.ap;

import apkmanager.stringen.v1.StringDecoder;
import common.util.text.helper.StringHelper;

public class DeviceInfo {
    public int code;
    public String message;
    public String host;
    public String path;
    public String query;
    public String scheme;
    public int errorCount = 0;
    public String token;
    public String session;
    public String region;
    public boolean success;
    public int status;

    @Override
    public String toString() {
        // Builds the text in field order, with each value preceded by interned text from
        // StringDecoder. String fields go through appendQuoted with a single-quote character,
        // while the ints are appended raw.
        StringBuilder buf = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
        buf.append(code);
        buf.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, message, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, host, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, path, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, query, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, scheme, '\'', StringDecoder._se_v1("").intern());
        buf.append(errorCount);
        buf.append('\'');
        buf.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, token, '\'', StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, session, '\'', StringDecoder._se_v1("").intern());
        // region is appended directly rather than through appendQuoted, so a null region shows as
        // the text null. The quote and the brace after it end the string.
        buf.append(region);
        buf.append('\'');
        buf.append('}');
        return buf.toString();
    }
}
