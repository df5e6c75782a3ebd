/*
 * Holds the single EventReporter, created when this holder is first used.
 */
package cn.jiguang.event;

final class EventReporterHolder {
    static final EventReporter INSTANCE = new EventReporter();
}
