package com.taobao.accs.utl;

import android.util.Log;

import java.util.Map;

// the channel's analytics events; no analytics service is in this build, so each commit goes to the log
public class UTMini {
    private static final UTMini instance = new UTMini();

    public static UTMini getInstance() {
        return instance;
    }

    public void commitEvent(int eventId, String page, String arg1, String arg2, String arg3, Map<String, String> args) {
        Log.i("UTMini", page + " " + getCommitInfo(eventId, arg1, arg2, arg3, args));
    }

    public static String getCommitInfo(int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        return eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + args;
    }
}
