package cn.jiguang.location2;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.ak.ReportStore;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiScanner {
    private List scanResults;
    protected int state;
    private LocationReporter callback;
    private Context context;
    private WifiManager wifiManager;
    private Comparator rssiComparator;
    private Comparator bssidComparator;
    private SortedListMerger matcher;
    private static String logTag = "";

    public WifiScanner(Context context) {
        this.context = context;
        this.init();
    }

    private void processScanResults(List results) {
        try {
            ArrayList bssids = new ArrayList();
            if (results != null && results.size() != 0) {
                Collections.sort(results, this.rssiComparator);
                int count = 0;

                for (int index = 0; index < results.size(); ++index) {
                    ScanResult result = (ScanResult) results.get(index);
                    if (result != null) {
                        long bssid = Long.parseLong(result.BSSID.replaceAll(Hbec65465._se_v1("").intern(), ""), 16);
                        if (bssid != 0L && result.level > Config.signalThreshold && !bssids.contains(bssid)) {
                            if (count >= Config.batchSize) {
                                break;
                            }

                            bssids.add(bssid);
                            this.scanResults.add(result);
                            ++count;
                        }
                    }
                }

                if (!bssids.isEmpty()) {
                    Collections.sort(bssids, this.bssidComparator);

                    if (!Config.records.isEmpty()) {
                        List merged = this.matcher.mergeSorted(bssids, Config.records);
                        if (merged != null && !merged.isEmpty()) {
                            // difference between scanned and merged counts, as a percentage of the scanned ones
                            double changed = (double) (bssids.size() - merged.size());
                            double total = (double) bssids.size();
                            if ((int) (changed / total * 100.0D) < Config.sampleCount) {
                                this.clearScanResults();
                                return;
                            }
                        }
                    }
                }
            }

            if (!bssids.isEmpty()) {
                this.saveBssids(bssids);
            }

            this.callback.reportWifiList(this.scanResults);
        } catch (Throwable e) {
            ReportStore.report(this.context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), -1);
            StringHelper.logThrowable("", e, logTag);
        }

        this.state = 101;
    }

    private void init() {
        this.scanResults = new ArrayList();
        this.rssiComparator = new ScanResultComparator();
        this.bssidComparator = new LongComparator();
        this.matcher = new SortedListMerger(this.bssidComparator);
        this.state = 101;
        this.wifiManager = (WifiManager) this.context.getSystemService(Hbec65465._se_v1("").intern());
        if (Config.records == null) {
            Config.records = new ArrayList();
        } else if (!Config.records.isEmpty()) {
            Collections.sort(Config.records, this.bssidComparator);
        }

    }

    private void clearScanResults() {
        try {
            this.scanResults.clear();
            Logger2.debug(logTag, Hbec65465._se_v1("").intern());
        } catch (Throwable e) {
            StringHelper.logThrowable("", e, logTag);
        }

    }

    public Comparator getComparator() {
        return this.rssiComparator;
    }

    public void setCallback(LocationReporter callback) {
        this.callback = callback;
    }

    public void saveBssids(List bssids) {
        try {
            if (bssids != null && bssids.size() > 0) {
                Config.records.clear();
                StringBuilder builder = new StringBuilder();

                for (int index = 0; index < bssids.size(); ++index) {
                    Long bssid = (Long) bssids.get(index);
                    Config.records.add(bssid);
                    builder.append(bssid);
                    if (index < bssids.size() - 1) {
                        builder.append(Hbec65465._se_v1("").intern());
                    }
                }
            }
        } catch (Throwable e) {
            StringHelper.logThrowable("", e, logTag);
        }

    }

    protected void checkAndScan() {
        try {
            if (!Config.isPrimary) {
                ReportStore.report(this.context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), 1);
                return;
            }

            if (this.state == 101) {
                boolean allowed = ConfigManager.getInstance().isAllowed();
                boolean granted = false;
                if (this.context != null) {
                    granted = PermissionUtils.hasPermission(this.context, Hbec65465._se_v1("").intern());
                }

                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + allowed + Hbec65465._se_v1("").intern() + granted);
                if (!allowed) {
                    ReportStore.report(this.context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), 2);
                }

                if (!granted) {
                    ReportStore.report(this.context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), -5);
                }

                if (!allowed || !granted) {
                    this.state = 101;
                    return;
                }

                this.scanResults.clear();
                this.state = 100;
                this.processScanResults(this.wifiManager.getScanResults());
            }
        } catch (Throwable e) {
            StringHelper.logError(Hbec65465._se_v1("").intern(), e, logTag);
        }

    }
}
