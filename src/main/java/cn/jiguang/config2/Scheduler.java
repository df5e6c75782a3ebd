package cn.jiguang.config2;

import cn.jiguang.report.Session;

/**
 * Where the watchdog posts its reset (the main thread) and which session an ANR belongs to.
 */
interface Scheduler {
    void schedule(Runnable task);

    Session getSession();
}
