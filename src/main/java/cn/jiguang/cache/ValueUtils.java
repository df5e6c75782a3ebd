package cn.jiguang.cache;

/**
 * The empty test of the cached device values: null or an empty string.
 */
public class ValueUtils {

    public static boolean isEmpty(Object value) {
        return value == null || (value instanceof String && ((String) value).length() == 0);
    }
}
