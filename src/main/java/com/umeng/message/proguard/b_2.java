package com.umeng.message.proguard;

/** The badge's background work: vendor calls and the collected badge updates run off the main thread. */
final class b_2 {
    static void b(Runnable task) {
        TaskExecutor.execute(task);
    }

    static void c(Runnable task) {
        TaskExecutor.execute(task);
    }
}
