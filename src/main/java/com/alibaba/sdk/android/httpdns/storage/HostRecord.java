/*
 * Public, mutable data holder for one host's resolution result: ids, the host name, separate IPv4
 * and IPv6 lists of IpRecord, a cname and several string attributes. toString renders labeled
 * fields each followed by one shared decoded separator, and delegates every address entry to
 * IpRecord.toString.
 */
package com.alibaba.sdk.android.httpdns.storage;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import java.util.ArrayList;

public class HostRecord {

    public long id;

    public String host;
    /**
     * May be null; toString checks for null before iterating either list.
     */
    public ArrayList<IpRecord> ipv4Records;
    public ArrayList<IpRecord> ipv6Records;
    public String cname;
    public String type;
    public String source;
    public String ip;
    public String cacheKey;
    public String timestamp;
    public String primaryExtra;
    public String secondaryExtra;

    /**
     * Only id, host, type, source, both lists, cname and ip are rendered; cacheKey, timestamp,
     * primaryExtra and secondaryExtra never appear in the output.
     */
    @Override
    public String toString() {
        // 128 is only an initial capacity; the builder grows for longer records.
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(id);
        // The separator is fetched once and reused after every field.
        String Se = StringDecoder._se_v1("").intern();
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        // A null host, type, source or cname is appended as the text null.
        stringBuilder.append(host);
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(type);
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(source);
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        // A null or empty list adds nothing between its label and the next separator; entries are
        // appended back to back with no delimiter of their own.
        if (ipv4Records != null && ipv4Records.size() > 0) {
            for (IpRecord ipRecord : ipv4Records) {
                stringBuilder.append(ipRecord);
            }
        }
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        if (ipv6Records != null && ipv6Records.size() > 0) {
            for (IpRecord ipRecord : ipv6Records) {
                stringBuilder.append(ipRecord);
            }
        }
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(cname);
        stringBuilder.append(Se);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        return StringHelper.appendAndBuild(stringBuilder, ip, Se);
    }
}
