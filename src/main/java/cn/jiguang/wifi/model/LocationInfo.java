package cn.jiguang.wifi.model;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public class LocationInfo {
    public double accuracy;
    public double altitude;
    public double latitude;
    public double longitude;
    public String provider;
    public double speed;
    public long timestamp;

    @Override
    public String toString() {
        StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
        sb.append(this.timestamp);
        sb.append(Hbec65465._se_v1("").intern());
        StringHelper.appendQuoted(sb, this.provider, '\'', Hbec65465._se_v1("").intern());

        sb.append(this.latitude);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.longitude);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.accuracy);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.altitude);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(this.speed);
        sb.append('}');
        return sb.toString();
    }
}
