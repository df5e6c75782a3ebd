/*
 * Commits a one-time outcome event 66001 with page, category, a success-dependent value, reason
 * and remark. The reason can come from a status code through reportCode. When debug logging is
 * enabled, the commit info is written to the log before the event is sent. Failures are caught and
 * logged at debug level, so callers never see an exception.
 */
package com.taobao.accs.ut.event;

import apkmanager.stringen.v1.StringDecoder;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UTMini;

import java.util.HashMap;

public class LoggingEventReporter {

    public boolean success;
    public String category;
    public String page;
    public String reason;
    public String remark;

    private final String logTag = StringDecoder._se_v1("").intern();
    private boolean sent = false;


    public void report() {
        commit(StringDecoder._se_v1("").intern());
    }

    /**
     * Code 200 leaves reason unchanged. The five listed codes map to fixed decoded strings, and
     * any other code is stored as its number text, for example -7 becomes "-7". Nothing is
     * committed until report is called.
     */
    public void reportCode(int code) {
        switch (code) {
            case 200:
                return;
            case -4:
                setReason(StringDecoder._se_v1("").intern());
                break;
            case -1:
                setReason(StringDecoder._se_v1("").intern());
                break;
            case -2:
                setReason(StringDecoder._se_v1("").intern());
                break;
            case -3:
                setReason(StringDecoder._se_v1("").intern());
                break;
            case 300:
                setReason(StringDecoder._se_v1("").intern());
                break;
            default:
                setReason(String.valueOf(code));
        }
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private void commit(String arg) {
        // This local logTag shadows the field, so both debug lines in commit use the local value.
        final String logTag = StringDecoder._se_v1("").intern();
        if (sent) {
            return;
        }
        // Marked as sent before the commit is attempted, so a thrown commit is not repeated on a
        // later call.
        sent = true;
        HashMap<String, String> map = new HashMap<String, String>();

        String page = null;
        String eventid = null;

        try {
            page = this.page;
            eventid = String.valueOf(221);

            map.put(StringDecoder._se_v1("").intern(), this.page);
            map.put(StringDecoder._se_v1("").intern(), category);
            map.put(StringDecoder._se_v1("").intern(), success ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
            map.put(StringDecoder._se_v1("").intern(), reason);
            map.put(StringDecoder._se_v1("").intern(), remark);
            // Logging before commitEvent means the commit info appears even when the commit
            // throws, and in that case the catch block logs it a second time with the error.
            if (ALog.isPrintLog(ALog.Level.D)) {
                ALog.d(logTag, UTMini.getCommitInfo(66001, page, null, eventid, map));
            }

            UTMini.getInstance().commitEvent(66001, arg, page, null, eventid, map);
        } catch (Throwable e) {
            ALog.d(logTag, UTMini.getCommitInfo(66001, page, null, eventid, map) + StringDecoder._se_v1("").intern() + e.toString());
        }

        return;
    }
}
