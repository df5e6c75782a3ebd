/*
 * Defines a fixed set of shared event constants, each pairing a numeric code with an interned
 * name; the codes fall into two groups, 1000–1004 and 2000–2004.
 */
package cn.jiguang.report2;

import apkmanager.stringen.v1.StringDecoder;

public class EventType {
    
    public static final EventType START = new EventType(1000, StringDecoder._se_v1("").intern());
    public static final EventType STOP = new EventType(1001, StringDecoder._se_v1("").intern());
    public static final EventType PAUSE = new EventType(1002, StringDecoder._se_v1("").intern());
    public static final EventType RESUME = new EventType(1003, StringDecoder._se_v1("").intern());
    public static final EventType ERROR = new EventType(1004, StringDecoder._se_v1("").intern());
    public static final EventType MESSAGE_SHOWN = new EventType(2000, StringDecoder._se_v1("").intern());
    public static final EventType MESSAGE_CLICKED = new EventType(2001, StringDecoder._se_v1("").intern());
    public static final EventType MESSAGE_DISMISSED = new EventType(2002, StringDecoder._se_v1("").intern());
    public static final EventType MESSAGE_RECEIVED = new EventType(2003, StringDecoder._se_v1("").intern());
    public static final EventType MESSAGE_FAILED = new EventType(2004, StringDecoder._se_v1("").intern());

    /**
     * ReportStatistic copies this value into its eventType and compares it in equals.
     */
    public int code;
    /**
     * ReportStatistic copies this name into its eventName, which also takes part in equals.
     */
    public String name;

    /**
     * Package-private, so instances can only be made inside this package; ReportStatistic reads
     * code and name out of an instance instead of keeping the reference.
     */
    EventType(int code, String name){
        this.code = code;
        this.name = name;
    }

}
