package cn.jiguang.logging;

import cn.jiguang.internal.JConstants;

/**
 * The log level that the server's settings carry: -1 leaves it, 0 and 1 log warnings and errors, 2 and 3 also debug lines.
 */
public class LogLevel {

    public static void apply(int level) {
        if (level >= 0) {
            JConstants.DEBUG_MODE = level >= 2;
        }
    }
}
