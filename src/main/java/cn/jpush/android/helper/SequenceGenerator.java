package cn.jpush.android.helper;

import java.util.concurrent.atomic.AtomicLong;

/** Sequence numbers of the push side's requests to the server, unique while the process lives. */
public class SequenceGenerator {
    private static final AtomicLong last = new AtomicLong(0);

    public static long nextId() {
        long id = last.incrementAndGet();
        if (id == Integer.MAX_VALUE) {
            last.set(0);
        }
        return id;
    }
}
