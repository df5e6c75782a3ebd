/*
 * Contract for persisting HostRecord objects: insert, delete and list stored records.
 */
package com.alibaba.sdk.android.httpdns.storage;

import java.util.List;

interface HostRecordStore {
    void insert(HostRecord record);

    void delete(HostRecord record);

    List getRecords();
}
