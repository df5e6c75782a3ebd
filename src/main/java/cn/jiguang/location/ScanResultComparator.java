package cn.jiguang.location;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class ScanResultComparator implements Comparator {
    public int compareLevel(ScanResult scanResult, ScanResult scanResult2) {
        return scanResult2.level - scanResult.level;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareLevel((ScanResult) obj, (ScanResult) obj2);
    }
}
