/*
 * Holds the single live Session and hands out only copies, taken under a lock, so callers never
 * hold the live object. rotateSession closes the old session, installs a new one and returns
 * copies of both.
 */
package cn.jiguang.config2;

import cn.jiguang.report.Session;

public final class SessionManager {
    private volatile Session session;
    private final Object lock = new Object();

    /**
     * Returns null until rotateSession has been called once.
     */
    public Session currentSession() {
        synchronized (this.lock) {
            Session session2 = this.session;
            if (session2 != null) {
                return session2.copy();
            }
            return null;
        }
    }

    public SessionPair rotateSession() {
        synchronized (this.lock) {
            if (this.session != null) {
                this.session.close();
            }
            Session previous = this.session;
            // The previous session's copy is made after close(), so it reflects the closed
            // session.
            this.session = new Session();
            Session previousCopy = previous != null ? previous.copy() : null;
            SessionPair pair = new SessionPair(this.session.copy(), previousCopy);
            return pair;
        }
    }
}
