/*
 * Runnable that flushes the given EventReporter2 owner each time it runs.
 */
package cn.jiguang.event;

class BatchRunnable implements Runnable {

    final EventReporter2 owner;

    BatchRunnable(EventReporter2 owner) {
        this.owner = owner;
    }

    public void run() {
        owner.flush();
    }
}
