/*
 * Holds one process-wide list of log strings; remove deletes each object of a sent JSON array from
 * it, holding the list's lock.
 */
package com.umeng.message.proguard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Push-log entries waiting to be sent; the sent ones are removed (event 16389). */
final class PendingLogs {
    private static final PendingLogs INSTANCE = new PendingLogs();
    private final List<String> entries = new ArrayList<>();

    static PendingLogs getInstance() {
        return INSTANCE;
    }

    static void remove(JSONArray sent) {
        if (sent == null) {
            return;
        }
        synchronized (INSTANCE.entries) {
            for (int i = 0; i < sent.length(); i++) {
                JSONObject entry = sent.optJSONObject(i);
                if (entry != null) {
                    // Matching is by exact toString text, and List.remove drops only the first
                    // equal string, so a duplicate entry needs a second copy in the array.
                    INSTANCE.entries.remove(entry.toString());
                }
            }
        }
    }
}
