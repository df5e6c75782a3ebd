/*
 * Holds the single BatteryInfoReporter, created when this class first initializes.
 */
package cn.jiguang.report5;

final class BatteryInfoHolder {
    static final BatteryInfoReporter instance = new BatteryInfoReporter();
}
