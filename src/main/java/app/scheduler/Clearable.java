/*
 * Callback that ClearScheduler.clearAll invokes; an Exception thrown from clear() is swallowed
 * there.
 */
package app.scheduler;

public interface Clearable {
    void clear();
}
