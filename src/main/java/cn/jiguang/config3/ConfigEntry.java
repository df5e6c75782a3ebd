/*
 * Holds one policy rule's fields, with a getter and a setter for each. It does no checks, and the
 * fields are primitives, so an unset value reads as 0 or false and cannot be told apart from one
 * set to 0 or false.
 */
package cn.jiguang.config3;

/**
 * One rule of the server's action policy (config3/CoreManager reads them, capability/ActionPolicy applies them):
 * the action code, whether the rule is in force, and its times and counts.
 */
public class ConfigEntry {
    /**
     * The action code that keys the rule, the same int that ActionPolicy.isValid and
     * CachedValueLoader take.
     */
    private int code;
    /**
     * Whether the rule is in force; false when never set.
     */
    private boolean restricted;
    private int interval;
    private int ttl;
    private int limit;
    private int period;
    private int status;
    private int waitMinutes;
    private int duration;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWaitMinutes() {
        return waitMinutes;
    }

    public void setWaitMinutes(int waitMinutes) {
        this.waitMinutes = waitMinutes;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
