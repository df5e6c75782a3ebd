package cn.jiguang.orientation;

/**
 * The screen orientation that the device info reports.
 */
public enum OrientationType {
    PORTRAIT,
    LANDSCAPE
}
