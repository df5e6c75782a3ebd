package cn.jiguang.wifi.model;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public class WifiApInfo {
    public String bssid;
    public String connectedMark;
    public int level;
    public String ssid;
    public long timestamp;

    @Override
    public String toString() {
        StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
        sb.append(this.timestamp);
        sb.append(Hbec65465._se_v1("").intern());

        StringHelper.appendQuoted(sb, this.ssid, '\'', Hbec65465._se_v1("").intern());
        StringHelper.appendQuoted(sb, this.connectedMark, '\'', Hbec65465._se_v1("").intern());

        sb.append(this.level);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.bssid);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
