/*
 * Static entry point that the rest of the code uses to save, load and remove cached host records
 * and to read the network identifier. initialize must run first, because store and config stay
 * null until then. configure sets two flags: enabled gates only loadAll, and allowExpired is
 * stored here and read back by callers.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.network.NetworkStateDetector;

import java.util.ArrayList;
import java.util.List;

public class DnsRecordManager {
    private static HostRecordStore store;
    private static NetworkStateDetector config;
    /**
     * Defaults to true until configure changes it.
     */
    private static boolean allowExpired = true;
    /**
     * Defaults to false, so loadAll returns an empty list until configure(true, ...) is called.
     */
    private static boolean enabled;

    public static void configure(boolean bl, boolean bl2) {
        enabled = bl;
        allowExpired = bl2;
    }

    /**
     * A null record is ignored; saving is not gated by enabled.
     */
    public static void save(HostRecord hostRecord) {
        if (hostRecord == null) {
            return;
        }
        store.insert(hostRecord);
    }

    public static void initialize(Context context) {
        DnsRecordManager.initialize(context, null);
    }

    /**
     * A null context is ignored; otherwise the detector refreshes its state from the context.
     */
    public static void flush(Context context) {
        if (context != null) {
            config.refresh(context);
        }
    }

    /**
     * A null detector falls back to the shared instance; each call replaces the store with a new
     * one.
     */
    public static void initialize(Context context, NetworkStateDetector networkStateDetector) {
        store = new DnsRecordStore(context);
        config = networkStateDetector;
        if (config == null) {
            config = NetworkStateDetector.getInstance();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching what the store returned.
     */
    public static List loadAll() {
        ArrayList<HostRecord> arrayList = new ArrayList<HostRecord>();
        if (!enabled) {
            return arrayList;
        }
        arrayList.addAll(store.getRecords());
        return arrayList;
    }

    public static void remove(HostRecord hostRecord) {
        if (hostRecord == null) {
            return;
        }
        store.delete(hostRecord);
    }

    public static String getIdentifier() {
        return config.getNetworkName();
    }

    public static boolean isAllowExpired() {
        return allowExpired;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
