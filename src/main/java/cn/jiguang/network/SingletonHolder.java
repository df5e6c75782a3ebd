/*
 * Holds the single ReportManager, created when this holder class is first initialized.
 */
package cn.jiguang.network;

final class SingletonHolder {
    static final ReportManager INSTANCE = new ReportManager();
}
