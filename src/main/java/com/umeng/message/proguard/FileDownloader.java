/*
 * Process-wide entry point that shares one download per URL. download answers a cache hit at once
 * on the caller's thread. Otherwise, on a background thread, it either adds the callback to the
 * DownloadTask already in pending or creates, registers and starts a new task. The task's internal
 * callback removes the URL from pending when the task finishes. All access to pending holds the
 * FileDownloader class lock, which DownloadTask also takes.
 */
package com.umeng.message.proguard;

import java.io.File;
import java.util.HashMap;

public class FileDownloader {

    private static final FileDownloader instance;

    static {
        instance = new FileDownloader();
    }

    private FileDownloader() {
    }

    // running download tasks by url
    final HashMap pending = new HashMap();

    public static void download(final boolean isBatchDownload, final String url, final DownloadCallback callback) {
        FileDownloader downloader = instance;
        // A null or empty URL fails at once on the caller's thread. callback is called directly,
        // so it must not be null.
        if( url == null || url.length() == 0){
            new IllegalArgumentException("url empty");
            callback.onFailure();
            return;
        }
        final File fileHash = CacheFileHelper.getHashedFile(url);
        // On a cache hit, success is delivered before the file is trimmed, and no task is created.
        if (fileHash.exists() && fileHash.length() > 512) {
            callback.onSuccess(fileHash.getPath());
            CacheTrimmer.trim(fileHash);
            return;
        }
        ThreadPoolUtils.runOffMainThread(new Runnable() {
            @Override
            public final void run() {
                // The lookup and the insert share one locked block, so two calls for the same URL
                // end up on a single task.
                synchronized (FileDownloader.class) {
                    DownloadTask task = (DownloadTask) downloader.pending.get(url);
                    if (task != null) {
                        task.addCallback(callback);
                        return;
                    }
                    task = new DownloadTask(url, new DownloadCallback() {
                        @Override
                        public final void onFailure() {
                            synchronized (FileDownloader.class) {
                                downloader.pending.remove(url);
                            }
                        }

                        @Override
                        public final void onSuccess(String filePath) {
                            synchronized (FileDownloader.class) {
                                downloader.pending.remove(url);
                            }
                        }
                    });
                    task.addCallback(callback);
                    downloader.pending.put(url, task);
                    // In batch mode the task runs inline on this background thread, still inside
                    // the synchronized block. Otherwise it is handed to execute2.
                    if (isBatchDownload) {
                        task.run();
                    } else {
                        ThreadPoolUtils.execute2(task);
                    }
                }
            }
        });
    }
}
