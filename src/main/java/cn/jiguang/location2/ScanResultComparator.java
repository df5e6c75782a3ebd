package cn.jiguang.location2;

import android.net.wifi.ScanResult;

import java.util.Comparator;

//
// 按信号强度降序比较
//
class ScanResultComparator implements Comparator<ScanResult> {
    public int compareLevels(ScanResult first, ScanResult second) {
        return second.level - first.level;
    }

    @Override
    public int compare(ScanResult first, ScanResult second) {
        return this.compareLevels(first, second);
    }
}
