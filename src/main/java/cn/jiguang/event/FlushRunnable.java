package cn.jiguang.event;

/** Posted on the main thread when events are queued: hands the queue to the upload executor. */
class FlushRunnable implements Runnable {
    final EventReporter owner;

    FlushRunnable(EventReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uploadKey();
    }
}
