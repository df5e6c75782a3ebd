/*
 * Mutable session state is guarded by the object's monitor, so addEvent, close, copy and the
 * getters of changing fields give a consistent view across threads. id and startTime are final and
 * are read without locking. copy returns a separate snapshot that later events on the original do
 * not change.
 */
package cn.jiguang.report;

import java.util.Date;
import java.util.UUID;

/**
 * One run of the app as the crash reports see it: when it began and ended, its last event and how many
 * errors it had.
 */
public class Session {
    private final String id;
    private final Date startTime;
    private Date endTime;
    private Session$SessionEvent event;
    private String detail;
    private int errorCount;

    public Session() {
        this(UUID.randomUUID().toString(), new Date());
    }

    private Session(String id, Date startTime) {
        this.id = id;
        this.startTime = startTime;
    }

    /**
     * Each call overwrites the previous event and detail, so only the latest one survives;
     * errorCount counts only the calls with error set to true.
     */
    public synchronized void addEvent(Session$SessionEvent event, String detail, boolean error) {
        this.event = event;
        this.detail = detail;
        if (error) {
            errorCount++;
        }
    }

    public synchronized void close() {
        // Only the first close sets endTime; later calls keep the original end.
        if (endTime == null) {
            endTime = new Date();
        }
    }

    public synchronized Session copy() {
        // Uses the private constructor so the snapshot keeps the same id and start time instead of
        // getting new ones.
        Session copy = new Session(id, startTime);
        copy.endTime = endTime;
        copy.event = event;
        copy.detail = detail;
        copy.errorCount = errorCount;
        return copy;
    }

    public String getId() {
        return id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public synchronized Date getEndTime() {
        return endTime;
    }

    public synchronized Session$SessionEvent getEvent() {
        return event;
    }

    public synchronized String getDetail() {
        return detail;
    }

    public synchronized int getErrorCount() {
        return errorCount;
    }
}
