/*
 * Passes HostRecordStore calls through to one database helper; delete matches stored rows by
 * cacheKey and host rather than by id.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.content.Context;

import java.util.List;

class DnsRecordStore
implements HostRecordStore {
    private final DnsDatabaseHelper helper;

    @Override
    public void insert(HostRecord hostRecord) {
        this.helper.insertHost(hostRecord);
    }

    DnsRecordStore(Context context) {
        this.helper = new DnsDatabaseHelper(context);
    }

    @Override
    public List getRecords() {
        return this.helper.loadAll();
    }

    @Override
    public void delete(HostRecord hostRecord) {
        this.helper.removeHost(hostRecord.cacheKey, hostRecord.host);
    }
}
