package com.umeng.cconfig.report;

/** One stored remote-config row: its first three columns. */
public class ConfigRecord {
    public String id;
    public String value;
    public String extra;
}
