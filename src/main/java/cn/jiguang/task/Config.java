/*
 * Holds process-wide settings in static fields: a mutable prefix and enabled flag, plus eleven
 * constant strings. Each constant is produced by ByteUtils.decode once, when the class
 * initializes.
 */
package cn.jiguang.task;

import cn.jiguang.util.ByteUtils;

public class Config {
    public static String prefix = "";
    public static boolean enabled = false;
    /**
     * An exception thrown by decode here would fail class initialization, which makes Config
     * unusable for the whole process.
     */
    public static final String keyOne = ByteUtils.decode(new byte[]{});
    public static final String keyTwo = ByteUtils.decode(new byte[]{});
    public static final String keyThree = ByteUtils.decode(new byte[]{});
    public static final String keyFour = ByteUtils.decode(new byte[]{});
    public static final String keyFive = ByteUtils.decode(new byte[]{});
    public static final String keySix = ByteUtils.decode(new byte[]{});
    public static final String keySeven = ByteUtils.decode(new byte[]{});
    public static final String keyEight = ByteUtils.decode(new byte[]{});
    public static final String keyNine = ByteUtils.decode(new byte[]{});
    public static final String keyTen = ByteUtils.decode(new byte[]{});
    public static final String keyEleven = ByteUtils.decode(new byte[]{});
}
