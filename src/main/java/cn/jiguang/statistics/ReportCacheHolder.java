package cn.jiguang.statistics;

// Holds the single shared instance.
final class ReportCacheHolder {
    static final ReportCache INSTANCE = new ReportCache();
}
