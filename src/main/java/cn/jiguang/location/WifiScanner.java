package cn.jiguang.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.event.EventReporter;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PermissionUtils;
import cn.jiguang.util.ShouldThrottle;
import cn.jiguang.wifi.model.WifiApInfo;
import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WifiScanner {
    private static List wifiList = new ArrayList();

    private static String curwifi(Context context) {
        String ret = "";
        try {
            if (Build.VERSION.SDK_INT < 29) {
                return "";
            }
            if (!ActionPolicy.getInstance().isAllowed(1608)) {
                return "";
            }
            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Hbec65465._se_v1("").intern());
            if (wifimanager == null) {
                return "";
            }
            ret = DeviceInfo.getInstance().getSsidValue(context, false);
            int id = DeviceInfo.getInstance().getNetworkIdValue(context);
            List<WifiConfiguration> configuredNetworks = wifimanager.getConfiguredNetworks();
            for (WifiConfiguration w : configuredNetworks) {
                if (w.networkId == id) {
                    ret = w.SSID;
                }
            }
        } catch (Throwable ignore) {
        }
        String str = Hbec65465._se_v1("").intern() + ret;
        String str2 = Hbec65465._se_v1("").intern();
        Logger2.debug(str2, str);
        return ret.replace(Hbec65465._se_v1("").intern(), "");
    }

    public static List getWifiList(Context context, int checkMinAp2, boolean isUpload) {
        String msg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(wifiList).toString();
        String str = Hbec65465._se_v1("").intern();
        Logger2.debug(str, msg);
        boolean checkInterval = ShouldThrottle.shouldThrottleWithLimit(Hbec65465._se_v1("").intern(), 900000L, Integer.MAX_VALUE);
        Logger2.debug(str, Hbec65465._se_v1("").intern() + checkInterval);
        if (checkInterval) {
            EventReporter.getInstance().recordInt(2037);
        }
        if (isUpload || !checkInterval) {
            Logger2.debug(str, Hbec65465._se_v1("").intern());
            scanWifiList(context, isUpload);
        }
        if (wifiList != null && wifiList.size() > 0) {
            List result;
            if (checkMinAp2 > wifiList.size()) {
                checkMinAp2 = wifiList.size();
            }
            result = wifiList.subList(0, checkMinAp2);
            Logger2.debug(str, "" + result);
            return result;
        }

        Logger2.debug(str, StringHelper.newBuilder("").append(wifiList).toString());
        return wifiList;
    }

    public static List scanWifiList(Context context, boolean isUpload) {
        if (!SessionHelper.checkStoragePermission(context)) {
            EventReporter.getInstance().recordInt(2038);
            return null;
        }
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Hbec65465._se_v1("").intern());
        String str = Hbec65465._se_v1("").intern();
        if (wifimanager == null || !wifimanager.isWifiEnabled()) {
            EventReporter.getInstance().recordInt(2039);
            Logger2.warn(str, Hbec65465._se_v1("").intern());
            return null;
        }
        wifiList.clear();
        WifiApInfo scanWifi = new WifiApInfo();
        scanWifi.timestamp = ServerTimeSync.getCurrentServerTime(context);
        if (ActionPolicy.getInstance().isAllowed(1608)) {
            String ssid = DeviceInfo.getInstance().getSsidValue(context, isUpload);
            scanWifi.ssid = CommonUtils.removeMatches(TextUtils.isEmpty(ssid)
                    || Hbec65465._se_v1("").intern().equals(ssid) ? curwifi(context) : ssid);
        }
        PrefStore.saveAltString(context, scanWifi.ssid);
        String type = NetworkUtils.getNetworkTypeName(context);
        if (!TextUtils.isEmpty(type) && Hbec65465._se_v1("").intern().equalsIgnoreCase(type)) {
            scanWifi.connectedMark = Hbec65465._se_v1("").intern();
        }
        scanWifi.level = DeviceInfo.getInstance().getRssiValue(context);
        if (ActionPolicy.getInstance().isAllowed(1601)) {
            scanWifi.bssid = DeviceInfo.getInstance().getBssid(context, isUpload);
        }

        Logger2.debug(str, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(scanWifi.toString()).toString());
        wifiList.add(scanWifi);
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasFineLocPermission = PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern());
            boolean hasCoarseLocPermission = PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern());
            if (!hasFineLocPermission) {
                EventReporter.getInstance().recordInt(2041);
            }
            if (!hasCoarseLocPermission) {
                EventReporter.getInstance().recordInt(2040);
            }
            if (!hasFineLocPermission && !hasCoarseLocPermission) {
                Logger2.warn(str, Hbec65465._se_v1("").intern());
                return wifiList;
            }
        }

        EventReporter.getInstance().recordInt(2056);
        List<ScanResult> scanResults = wifimanager.getScanResults();
        if (scanResults == null || scanResults.size() == 0) {
            Logger2.warn(str, Hbec65465._se_v1("").intern());
            EventReporter.getInstance().recordInt(2046);
            return wifiList;
        }
        Logger2.debug(str, Hbec65465._se_v1("").intern() + scanResults);
        ArrayList<ScanResult> b2 = new ArrayList<>(scanResults);
        for (ScanResult r : b2) {
            // drop the connected access point, very weak signals and duplicates
            if (!TextUtils.isEmpty(scanWifi.ssid) && scanWifi.ssid.equals(CommonUtils.removeMatches(r.SSID)) && !TextUtils.isEmpty(scanWifi.bssid) && scanWifi.bssid.equals(r.BSSID) || r.level < -200) {
                scanResults.remove(r);
            } else {
                Iterator it2 = b2.iterator();
                while (it2.hasNext()) {
                    ScanResult s = (ScanResult) it2.next();
                    if (s != r && r.SSID.equals(s.SSID) && r.BSSID.equals(s.BSSID)) {
                        scanResults.remove(r);
                    }
                }
            }
        }
        b2.clear();
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult pp, ScanResult pp2) {
                if (pp.level < pp2.level) {
                    return 1;
                }
                if (pp.level > pp2.level) {
                    return -1;
                }
                return 0;
            }
        });
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = (ScanResult) scanResults.get(i);
            String ssid = CommonUtils.removeMatches(scanResult.SSID);
            WifiApInfo wifiApInfo = new WifiApInfo();
            wifiApInfo.timestamp = ServerTimeSync.getCurrentServerTime(context);
            wifiApInfo.ssid = ssid;
            wifiApInfo.connectedMark = null;
            if (i == 0) {
                wifiApInfo.connectedMark = Hbec65465._se_v1("").intern();
            }
            wifiApInfo.level = scanResult.level;
            wifiApInfo.bssid = scanResult.BSSID;
            wifiList.add(wifiApInfo);
        }

        return wifiList;
    }
}
