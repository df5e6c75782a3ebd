/*
 * Sends a status event 66001 through UTMini only when two time windows have both passed. It sends
 * code, subCode and "221" as call arguments, and a map of counters, flags, the page name, both
 * timestamps and detail. The caller keeps the public fields and lastSentTime current and calls
 * reportIfDue. Each call first logs both elapsed times when logging is on.
 */
package com.taobao.accs.ut.event;

import apkmanager.stringen.v1.StringDecoder;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UTMini;

import java.util.HashMap;

/**
 * Commits an event at most once every 20 minutes, and only when more than
 * one minute has passed since {@link #lastSentTime}.
 */
public class ThrottledEventReporter {

    /**
     * Wall-clock milliseconds supplied by the caller; it must lag the current time by more than
     * 60000 ms for a commit.
     */
    public long lastSentTime;
    public String pageName;
    public boolean hasError;
    public int errorCount;
    public String detail;
    public boolean isSampled;
    public int retryCount;

    public int code = 0;
    public int subCode = 0;
    public boolean enabled = false;

    /**
     * Starts at 0, so on the first call the 20-minute check passes whenever the clock reads more
     * than 1200000 ms.
     */
    private long lastCommitTime = 0;

    public void reportIfDue() {
        long now = System.currentTimeMillis();
        if (ALog.isPrintLog()) {
            ALog.d(StringDecoder._se_v1("").intern(), (new StringBuilder()).append(StringDecoder._se_v1("").intern()).append(now - lastCommitTime).append(StringDecoder._se_v1("").intern()).append(now - lastSentTime).toString());
        }
        // Both comparisons are strict. For example, with now=10000000, lastCommitTime=8700000 and
        // lastSentTime=9950000, the first gap is 1300000 and passes, but the second is 50000, not
        // over 60000, so nothing is sent.
        if (now - lastCommitTime > 1200000L && now - lastSentTime > 60000L) {
            String arg1 = null;
            String arg2 = null;
            String arg3 = null;
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                arg1 = String.valueOf(code);
                arg2 = String.valueOf(subCode);
                arg3 = String.valueOf(221);

                map.put(StringDecoder._se_v1("").intern(), String.valueOf(errorCount));
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(retryCount));
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(enabled));
                // A null pageName is stored as "null" here, whereas detail below is put as-is and
                // may be null.
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(pageName));
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(lastSentTime));
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(hasError));
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(isSampled));
                map.put(StringDecoder._se_v1("").intern(), detail);

                if (ALog.isPrintLog(ALog.Level.D)) {
                    ALog.d(StringDecoder._se_v1("").intern(), UTMini.getCommitInfo(66001, arg1, arg2, arg3, map));
                }

                UTMini.getInstance().commitEvent(66001, StringDecoder._se_v1("").intern(), arg1, arg2, arg3, map);
                // Updated only after commitEvent returns normally, so a thrown commit leaves the
                // window open and the next call can try again.
                lastCommitTime = now;
            } catch (Throwable e) {
                ALog.d(StringDecoder._se_v1("").intern(), UTMini.getCommitInfo(66001, arg1, arg2, arg3, map) + StringDecoder._se_v1("").intern() + e.toString());
            }
        }
    }
}
