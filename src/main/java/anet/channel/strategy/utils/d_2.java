package anet.channel.strategy.utils;

import java.util.regex.Pattern;

// host name checks
public class d_2 {
    private static final Pattern HOST = Pattern.compile("^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)*[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?$");

    // true for a well-formed host name
    public static boolean c(String host) {
        return host != null && HOST.matcher(host).matches();
    }
}
