/*
 * Owns one shared executor of 16 threads over an unbounded queue, resizable at run time.
 */
package anet.channel.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorFactory {
    private static final ThreadPoolExecutor normalExecutor =
            new ThreadPoolExecutor(16, 16, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        // Core threads also end after 60 idle seconds, so an unused pool shrinks to none.
        normalExecutor.allowCoreThreadTimeOut(true);
    }

    public static void setNormalExecutorPoolSize(int size) {
        if (size > 0) {
            // The core size may not exceed the maximum, so growing raises the maximum first and
            // shrinking lowers the core first; e.g. 16 to 8 sets core 8, then max 8.
            if (size > normalExecutor.getMaximumPoolSize()) {
                normalExecutor.setMaximumPoolSize(size);
                normalExecutor.setCorePoolSize(size);
            } else {
                normalExecutor.setCorePoolSize(size);
                normalExecutor.setMaximumPoolSize(size);
            }
        }
    }
}
