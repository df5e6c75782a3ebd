/*
 * Sends a one-shot event 66001 through UTMini, carrying nine map entries: page, category, action,
 * label, value, extra, source, a value picked by the enabled flag, and remark. The page and the
 * text "221" also go into the commit call as arguments. A failure is only logged at debug level
 * together with the commit info.
 */
package com.taobao.accs.ut.event;

import apkmanager.stringen.v1.StringDecoder;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UTMini;

import java.util.HashMap;

public class DetailedEventReporter {

    public String source;
    public String action;
    public String extra;
    public String page;
    public String category;
    public String label;
    public String value;


    private boolean sent = false;
    private final String logTag = StringDecoder._se_v1("").intern();
    public boolean enabled = false;
    public String remark;

    /**
     * sent flips to true before anything is built, so even when commitEvent throws, a second call
     * does nothing and the event is not sent again.
     */
    public void report() {
        if (sent) {
            return;
        }
        sent = true;
        HashMap<String, String> map = new HashMap<String, String>();

        String page = null;
        String eventid = null;

        try {
            page = this.page;
            eventid = String.valueOf(221);

            map.put(StringDecoder._se_v1("").intern(), this.page);
            map.put(StringDecoder._se_v1("").intern(), category);
            map.put(StringDecoder._se_v1("").intern(), action);
            map.put(StringDecoder._se_v1("").intern(), label);
            map.put(StringDecoder._se_v1("").intern(), value);
            map.put(StringDecoder._se_v1("").intern(), extra);
            map.put(StringDecoder._se_v1("").intern(), source);
            // The key is always present; enabled only chooses which of two decoded strings becomes
            // its value.
            map.put(StringDecoder._se_v1("").intern(), enabled ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
            map.put(StringDecoder._se_v1("").intern(), remark);

            UTMini.getInstance().commitEvent(66001, StringDecoder._se_v1("").intern(), page, null, eventid, map);
        } catch (Throwable e) {
            ALog.d(StringDecoder._se_v1("").intern(), UTMini.getCommitInfo(66001, page, null, eventid, map) + StringDecoder._se_v1("").intern() + e.toString());
        }

        return;
    }
}
