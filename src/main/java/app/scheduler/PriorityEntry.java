/*
 * Pairs a Clearable with a priority; compareTo subtracts priorities, so lower values sort first in
 * ClearScheduler.
 */
package app.scheduler;

class PriorityEntry implements Comparable {
    final Clearable clearable;
    final int priority;

    PriorityEntry(Clearable clear, Token token, int priority) {
        this.clearable = clear;
        this.priority = priority;
    }

    @Override
    public int compareTo(Object obj) {
        PriorityEntry another = (PriorityEntry) obj;
        return this.priority - another.priority;
    }
}
