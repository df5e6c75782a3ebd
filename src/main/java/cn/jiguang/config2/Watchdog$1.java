/*
 * Reset task that the watchdog posts through its scheduler; when it runs it zeroes elapsed and
 * clears reported, which shows the scheduler got to it.
 */
package cn.jiguang.config2;

import cn.jiguang.executor.SafeRunnable;

class Watchdog$1 extends SafeRunnable {
    final Watchdog owner;

    Watchdog$1(Watchdog owner) {
        super();
        this.owner = owner;
    }

    @Override // cn.jiguang.executor.SafeRunnable
    public void runTask() {
        this.owner.elapsed.set(0L);
        this.owner.reported.set(false);
    }
}
