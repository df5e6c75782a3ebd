/*
 * Tracks one page at a time: begin records a name and start time, and a matching end turns them
 * into a record added to a pending array. After an end that finds the interval passed, or on kill,
 * send swaps in an empty array under the lock and posts the old one outside it. The core call
 * therefore never runs while the lock is held.
 */
package cn.jiguang.analytics.page;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.api.JCoreManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page statistics: how long each activity or fragment stayed in front. The records are sent as one core
 * event (event 14) once the interval has passed since the last sending, or when the process is killed.
 */
public class PushSA {
    private static final String TAG = "PushSA";
    private static final PushSA instance = new PushSA();

    private boolean statEnable = true;
    private long intervalMillis = 30000L;
    /**
     * Starts at creation time, so the first interval counts from when the instance was built.
     */
    private long lastSent = System.currentTimeMillis();
    private String page;
    private long pageStart;
    private JSONArray records = new JSONArray();

    public static PushSA getInstance() {
        return instance;
    }

    public synchronized void setStatEnable(boolean enable) {
        statEnable = enable;
    }

    public synchronized void setInterval(long seconds) {
        if (seconds > 0) {
            // Given in seconds and kept in milliseconds, e.g. 60 becomes 60000; zero or negative
            // keeps the old value.
            intervalMillis = seconds * 1000L;
        }
    }

    public void onResume(Context context) {
        begin(context instanceof Activity ? context.getClass().getName() : String.valueOf(context));
    }

    public void onPause(Context context) {
        end(context, context instanceof Activity ? context.getClass().getName() : String.valueOf(context));
    }

    public void onFragmentResume(Context context, String name) {
        begin(name);
    }

    public void onFragmentPause(Context context, String name) {
        end(context, name);
    }

    public void onKillProcess(Context context) {
        send(context);
    }

    private synchronized void begin(String name) {
        page = name;
        pageStart = System.currentTimeMillis();
    }

    private void end(Context context, String name) {
        boolean due;
        synchronized (this) {
            // An end for a page other than the one begun, or while stats are off, is dropped, and
            // the begun page then stays open.
            if (!statEnable || page == null || !page.equals(name)) {
                return;
            }
            try {
                JSONObject record = new JSONObject();
                record.put("page", page);
                record.put("start", pageStart);
                record.put("duration", System.currentTimeMillis() - pageStart);
                records.put(record);
            } catch (Exception ignored) {
            }
            page = null;
            // Decided under the lock but sent after it; e.g. interval 30000 with the last send
            // 31000 ms ago sends now.
            due = System.currentTimeMillis() - lastSent >= intervalMillis;
        }
        if (due) {
            send(context);
        }
    }

    private void send(Context context) {
        JSONArray toSend;
        synchronized (this) {
            // With nothing pending no event goes out and lastSent stays, so the interval keeps
            // running from the previous send.
            if (records.length() == 0) {
                return;
            }
            toSend = records;
            records = new JSONArray();
            lastSent = System.currentTimeMillis();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("pages", toSend);
            JCoreManager.onEvent(context, TAG, 14, null, null, json);
        } catch (Exception ignored) {
        }
    }
}
