/*
 * Holds the single EventReporter2, created when this holder is first used.
 */
package cn.jiguang.event;

final class EventReporter2Holder {
    static final EventReporter2 instance = new EventReporter2();
}
