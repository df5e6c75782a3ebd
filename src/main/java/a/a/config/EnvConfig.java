/*
 * Defines a MODE_DEFAULT constant set to zero and a static mutable int state that starts at zero.
 */
package a.a.config;

import anet.channel.entity.ENV;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnvConfig implements Serializable {
    public static final int MODE_DEFAULT;
    public static int state;

    static {
        MODE_DEFAULT = 0x0; // default
        ENV env = ENV.ONLINE;
        new AtomicBoolean(false);
    }
}
