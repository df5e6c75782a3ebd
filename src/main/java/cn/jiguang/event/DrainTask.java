/*
 * Empties the reporter's event queue into one batch and hands it to the reporter. The busy flag
 * stays set while this runs, so RegisterTask skips starting a second drain.
 */
package cn.jiguang.event;

import android.os.Bundle;

import java.util.ArrayList;

import cn.jiguang.executor.SafeRunnable;

class DrainTask extends SafeRunnable {
    final EventReporter owner;

    DrainTask(EventReporter owner) { this.owner = owner; }

    @Override
    public void runTask() {
        owner.busy.set(true);
        try {
            ArrayList<Bundle> buffer = new ArrayList<Bundle>();
            Bundle event;
            // 从队列里拿数据，每拿到一个数据后，pendingCount - 1，直到队列被拿空
            while ((event = (Bundle) owner.queue.poll()) != null) {
                buffer.add(event);
                owner.pendingCount.decrementAndGet();
            }
            if (!buffer.isEmpty()) {
                EventReporter.access$2100(owner, buffer);
            }
        } finally {
            // The flag is cleared in finally so that a failure during hand-off does not block
            // later drains.
            owner.busy.set(false);
        }
    }
}
