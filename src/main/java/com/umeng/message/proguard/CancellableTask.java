/*
 * Runnable whose scheduling is left to subclasses. start stores the Future returned by
 * createFuture, cancel stops that Future without interrupting a running task and forgets it, and
 * isRunning reports whether a stored Future has not yet finished.
 */
package com.umeng.message.proguard;

import java.util.concurrent.Future;

public abstract class CancellableTask implements Runnable {
    protected Future future;

    protected abstract Future createFuture();

    public final CancellableTask start() {
        // Overwrites any earlier future without cancelling it, so cancel reaches only the latest
        // one.
        this.future = createFuture();
        return this;
    }

    public final void cancel() {
        Future current = this.future;
        if (current != null) {
            try {
                if (!current.isCancelled() && !current.isDone()) {
                    current.cancel(false);
                }
            } catch (Throwable th) {
            }
        }
        this.future = null;
    }

    public final boolean isRunning() {
        Future current = this.future;
        return current != null && !current.isDone();
    }
}
