package com.umeng.cconfig.report;

/** What the app reports about a config experiment: two labels with their numbers, as given. */
public class ReportConfig {
    public String firstLabel;
    public String firstNumber;
    public String secondLabel;
    public String secondNumber;
}
