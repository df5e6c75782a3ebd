/*
 * Parses a message from an intent's JSON string extra and skips it if its id is already being
 * prefetched. Otherwise it records the id and queues a MessagePrefetchTask on TaskExecutor. That
 * task removes the id from handledMsgIds once it finishes, so the shared vector holds only
 * in-flight ids. The class also prunes the media cache directory when its total size grows past 1
 * MiB.
 */
package com.umeng.message.proguard;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.Vector;

import org.json.JSONObject;

public final class MessageDispatcher {
    private static final MessageDispatcher instance = new MessageDispatcher();
    /**
     * Written here by the dispatcher and cleared by MessagePrefetchTask on an executor thread.
     * Vector's synchronized methods keep each single add, contains or remove consistent across
     * those threads.
     */
    final Vector handledMsgIds = new Vector();

    /**
     * Returns true when the message is newly queued or already in flight. Returns false for a null
     * intent, a missing or empty extra, or JSON that fails to parse.
     */
    public final boolean handleIntent(Intent intent) {

        if (intent == null) {
            return false;
        }
        String msg = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (msg != null && msg.length() != 0) {
            try {
                UMessage message = new UMessage(new JSONObject(msg));
                // A repeated delivery of an id whose prefetch is still running counts as handled,
                // and no second task is queued.
                if (handledMsgIds.contains(message.getMsgId())) {
                    return true;
                }
                handledMsgIds.add(message.getMsgId());
                TaskExecutor.executeMessageTask(new MessagePrefetchTask(message));
                return true;
            } catch (Throwable th) {
                UPLog.e(StringDecoder._se_v1("").intern(), th);
                return false;
            }
        }
        return false;
    }

    public static MessageDispatcher getInstance() {
        return instance;
    }

    /**
     * Sums the sizes of all files under a directory, using an explicit stack instead of recursion,
     * or takes a plain file's own length. Above 1048576 bytes it passes FileCleaner a filter that
     * accepts entries last modified more than 2.16E8 ms (60 hours) ago.
     */
    static void deleteIfOversized(File file) {
        try {
            if (!file.exists()) {
                return;
            }
            long size = 0;
            if (file.exists()) {
                if (file.isDirectory()) {
                    LinkedList stack = new LinkedList();
                    stack.push(file);
                    while (!stack.isEmpty()) {
                        File[] listFiles = ((File) stack.pop()).listFiles();
                        if (listFiles != null) {
                            for (File file2 : listFiles) {
                                if (file2.isDirectory()) {
                                    stack.push(file2);
                                } else {
                                    size += file2.length();
                                }
                            }
                        }
                    }
                } else {
                    size = file.length();
                }
            }
            if (size > 1048576) {
                FileCleaner.deleteMatching(file.getPath(), new FilenameFilter() {
                    @Override
                    public final boolean accept(File file, String str) {
                        try {
                            // Example: with the current time at 3.0E8 ms, the cutoff is 8.4E7, so
                            // a file modified at 5.0E7 is accepted and one modified at 1.0E8 is
                            // not.
                            return ((double) file.lastModified()) < ((double) System.currentTimeMillis()) - 2.16E8d;
                        } catch (Throwable th) {
                            UPLog.e(StringDecoder._se_v1("").intern(), th);
                            return false;
                        }
                    }
                });
            }
        } catch (Throwable th) {
            UPLog.e(StringDecoder._se_v1("").intern(), th);
        }
    }
}
