/*
 * Holds the single DeviceInfoReporter, created when this class first initializes.
 */
package cn.jiguang.report5;

final class DeviceInfoHolder {
    static final DeviceInfoReporter instance = new DeviceInfoReporter();
}
