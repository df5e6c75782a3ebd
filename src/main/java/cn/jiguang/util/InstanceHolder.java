/*
 * Holds the MainThreadScheduler instance that getInstance returns.
 */
package cn.jiguang.util;

class InstanceHolder {
    static final MainThreadScheduler INSTANCE = new MainThreadScheduler();
}
