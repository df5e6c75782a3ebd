/*
 * Holds a code, name, timestamp and token for one report; each setter stores its argument and
 * returns the same object so that calls can be chained, and toString joins the four values with
 * fixed labels.
 */
package cn.jiguang.model;

import apkmanager.stringen.v1.Hbec65465;

public class ReportParams {
    private int code;
    private String name;
    private long timestamp;
    private String token;

    public ReportParams setCode(int i) {
        this.code = i;
        return this;
    }

    public ReportParams setTimestamp(long j) {
        this.timestamp = j;
        return this;
    }

    public ReportParams setName(String str) {
        this.name = str;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public ReportParams setToken(String str) {
        this.token = str;
        return this;
    }

    public String getToken() {
        return this.token;
    }

    public int getCode() {
        return this.code;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // The name and the token are each followed by a closing quote character, and the text ends
        // with a closing brace; a null name or token is appended as the text null.
        StringBuilder sb = new StringBuilder(Hbec65465._se_v1(""));
        sb.append(this.name);
        sb.append('\'');
        sb.append(Hbec65465._se_v1(""));
        sb.append(this.token);
        sb.append('\'');
        sb.append(Hbec65465._se_v1(""));
        sb.append(this.code);
        sb.append(Hbec65465._se_v1(""));
        sb.append(this.timestamp);
        sb.append(Hbec65465._se_v1(""));
        sb.append('}');
        return sb.toString();
    }
}
