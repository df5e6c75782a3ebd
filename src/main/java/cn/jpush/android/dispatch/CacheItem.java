/*
 * Holds one cached push entry: its owning ThirdPushManager, a type byte, a name, a timestamp, a
 * raw byte payload and a retry counter that starts at zero. Every field except the owner is public
 * and mutable, and toString renders type, quoted name, timestamp and retries.
 */
package cn.jpush.android.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

class CacheItem {

    final ThirdPushManager owner;

    public byte type;
    public String name;
    public long timestamp;
    public byte[] payload;
    public int retries;

    public CacheItem(ThirdPushManager owner, byte type, String name, long timestamp, byte[] payload){
        this.owner = owner;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.payload = payload;
        // Retries always start at zero here; any counting is left to callers that change the
        // public field.
        this.retries = 0;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order (type, name in single quotes, timestamp, retries),
        // and the text is closed with a brace.
        StringBuilder sb = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
        sb.append(type);
        sb.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(sb, name, '\'', StringDecoder._se_v1("").intern());
        sb.append(timestamp).append(StringDecoder._se_v1("").intern());
        sb.append(retries).append('}');
        return sb.toString();
    }
}
