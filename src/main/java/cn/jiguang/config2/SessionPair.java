/*
 * Holder for the copies of the new and previous sessions returned by rotateSession; previous is
 * null on the first rotation.
 */
package cn.jiguang.config2;

import cn.jiguang.report.Session;

final class SessionPair {
    private final Session current;
    private final Session previous;

    public SessionPair(Session current2, Session previous2) {
        this.current = current2;
        this.previous = previous2;
    }
}
