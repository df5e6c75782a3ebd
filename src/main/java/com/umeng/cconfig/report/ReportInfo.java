/*
 * Holds one report item as public fields, with a JSON key constant for each of the seven fields,
 * in the same order.
 */
package com.umeng.cconfig.report;

/** One report item for the config server. */
public class ReportInfo {
    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_TIMESTAMP = "ts";
    public static final String KEY_FIRST_NUMBER = "first_number";
    public static final String KEY_SECOND_NUMBER = "second_number";
    public static final String KEY_UMID = "umid";
    public static final String KEY_FIRST_LABEL = "first_label";
    public static final String KEY_SECOND_LABEL = "second_label";

    public String appKey;
    public long timestamp;
    /**
     * The numbers are ints here, whereas ReportConfig keeps them as Strings.
     */
    public int firstNumber;
    public int secondNumber;
    public String umId;
    public String firstLabel;
    public String secondLabel;
}
