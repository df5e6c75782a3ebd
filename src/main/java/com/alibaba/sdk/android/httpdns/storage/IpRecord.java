/*
 * Data holder for a single address entry with public id, ttl, address and value fields;
 * HostRecord.toString embeds this text inside its IPv4 and IPv6 lists.
 */
package com.alibaba.sdk.android.httpdns.storage;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

public class IpRecord {
    public long id;
    public long ttl;
    public String address;
    public String value;

    @Override
    public String toString() {
        // Builds labeled fields, each followed by the same decoded separator, and finishes by
        // handing value and the separator to appendAndBuild.
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(id);
        String Se = StringDecoder._se_v1("").intern();
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(ttl);
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        // A null address is appended as the text null.
        stringBuilder.append(address);
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        return StringHelper.appendAndBuild(stringBuilder, value, Se);
    }
}
