/*
 * Creates the single shared TaskScheduler lazily on first class access.
 */
package cn.jiguang.handler;

final class SingletonHolder {
    static final TaskScheduler instance = new TaskScheduler();
}
