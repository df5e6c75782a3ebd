/*
 * Holds an immutable record type for one traffic entry: the service, address, app key, outcome,
 * network name and time.
 */
package com.taobao.accs.ut.monitor;

public class TrafficsMonitor {
    // one row of the traffic ledger
    public static class TrafficRecord {
        public final String service;
        public final String ip;
        public final String appKey;
        public final boolean success;
        public final String ssid;
        public final long time;

        /**
         * All fields are public and final, so callers read a record directly and it cannot change
         * after construction.
         */
        public TrafficRecord(String service, String ip, String appKey, boolean success, String ssid, long time) {
            this.service = service;
            this.ip = ip;
            this.appKey = appKey;
            this.success = success;
            this.ssid = ssid;
            this.time = time;
        }
    }
}
