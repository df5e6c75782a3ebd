package cn.jiguang.log;

/**
 * Short name for the core's log.
 */
public class L {

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
