package cn.jiguang.statistics;

// Holds the single shared instance.
final class StatisticsCacheHolder {
    static final DataStatistics INSTANCE = new DataStatistics();
}
