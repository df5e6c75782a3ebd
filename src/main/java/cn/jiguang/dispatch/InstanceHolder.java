/*
 * Holds one ConnectionKeeper, created when the JVM first initializes this class.
 */
package cn.jiguang.dispatch;

final class InstanceHolder {
    static final ConnectionKeeper instance = new ConnectionKeeper();

    InstanceHolder() {
        super();
    }
}
