/*
 * Holds shared mutable settings as static fields with built-in defaults. ConfigManager.applyConfig
 * overwrites most of them from a server reply, and persists the intervals and cacheSeconds.
 */
package cn.jiguang.location2;

import java.util.ArrayList;

public class Config {

    public static boolean isPrimary;
    public static boolean isSecondary;
    public static boolean isTertiary;
    public static int intervalA = 800;
    public static int intervalB = 800;
    public static int intervalC = 800;
    public static int batchSize = 20;
    public static int signalThreshold = -90;
    public static int sampleCount = 30;
    public static String serverUrl = "";
    public static String serviceNames = "";
    public static int cacheSeconds = 60 * 60;
    public static long pollSeconds = 4 * 60;
    public static int limit = 800;

    public static ArrayList records;
}
