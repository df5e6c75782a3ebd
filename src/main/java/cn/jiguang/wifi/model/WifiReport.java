package cn.jiguang.wifi.model;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public class WifiReport {
    public int channel;
    public int connected;
    public long lastSeen;
    public int rssi;
    public String ssid;
    public long timestamp;
    public String bssid;
    public int wifiState;
    public String extra;

    @Override
    public String toString() {
        StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
        sb.append(this.timestamp);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.wifiState);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.connected);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.rssi);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.lastSeen);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.channel);
        sb.append(Hbec65465._se_v1("").intern());
        StringHelper.appendQuoted(sb, this.ssid, '\'', Hbec65465._se_v1("").intern());
        StringHelper.appendQuoted(sb, this.bssid, '\'', Hbec65465._se_v1("").intern());

        sb.append(this.extra);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
