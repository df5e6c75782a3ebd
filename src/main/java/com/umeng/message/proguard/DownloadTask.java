/*
 * Downloads one URL into its hash-named cache file and passes the outcome to every registered
 * callback. run calls downloadFile, logs any throwable, then drops the callbacks. A cached file
 * over 512 bytes skips the network. Otherwise data streams into a temporary sibling file that
 * replaces the cached file once the stream ends. addCallback, the notify loops and the final clear
 * hold the FileDownloader class lock, the same lock that guards FileDownloader's pending map.
 */
package com.umeng.message.proguard;

import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

final class DownloadTask implements Runnable {

    private final String url;

    /**
     * Holds DownloadCallback objects. The constructor's callback goes in first, and addCallback
     * inserts at index 0, so later callbacks are notified first. For example, FileDownloader
     * builds a task with its cleanup callback, then adds the caller's callback, giving the order
     * [caller, cleanup].
     */
    private final ArrayList callbacks = new ArrayList();

    DownloadTask(String url, DownloadCallback downCallback) {
        this.url = url;
        callbacks.add(downCallback);
    }

    public final void addCallback(DownloadCallback downCallback) {
        synchronized (FileDownloader.class) {
            callbacks.add(0, downCallback);
        }
    }

    @Override
    public final void run() {
        try {
            downloadFile(url);
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(e));
        }
        // Releases the callback references once this attempt has finished, whatever its outcome.
        synchronized (FileDownloader.class) {
            callbacks.clear();
        }
    }

    private void downloadFile(String url) {

        File cHash = CacheFileHelper.getHashedFile(url);
        // A cached file counts as valid only if it is longer than 512 bytes. A file of 512 bytes
        // or fewer is downloaded again.
        if (cHash.exists() && cHash.length() > 512L) {
            CacheTrimmer.trim(cHash);
            synchronized (FileDownloader.class) {
                Iterator i = callbacks.iterator();
                while (i.hasNext()) {
                    ((DownloadCallback) i.next()).onSuccess(cHash.getPath());
                }
                return;
            }
        }
        // download into a temporary file first, then rename it
        File tmpHash = new File(cHash.getParent(), cHash.getName() + Hbec65465._se_v1("").intern());
        long started = SystemClock.elapsedRealtime();
        try {
            URL source = new URL(url);
            HttpURLConnection urlConnection =
                    (HttpURLConnection) source.openConnection();
            try {
                // A connect or read stall longer than 30 seconds raises an IOException, which the
                // outer catch handles.
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                InputStream inputStream = urlConnection.getInputStream();
                // This is -1 when the server gives no length, and then no progress is computed.
                int expectedLength = urlConnection.getContentLength();
                FileOutputStream fileOutputStream = new FileOutputStream(tmpHash);
                byte[] bytes = new byte[8192];
                long total = 0;
                long progress = 0;
                UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + String.valueOf(expectedLength));
                while (true) {
                    int readBytes = inputStream.read(bytes);
                    if (readBytes == -1) {
                        break;
                    }
                    fileOutputStream.write(bytes, 0, readBytes);
                    total += readBytes;
                    if (expectedLength > 0) {
                        // Example: with expectedLength 1000, total 500 gives 50 and total 1000
                        // gives 100. Only changed values that are multiples of 50 are logged, and
                        // 0 never is, because progress starts at 0.
                        long percentage = total * 100L / expectedLength;
                        if (progress != percentage) {
                            progress = percentage;
                            if (percentage % 50 == 0) {
                                UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + String.valueOf(percentage));
                            }
                        }
                    }
                }
                fileOutputStream.flush();
                IoUtils.closeQuietly(fileOutputStream);
                IoUtils.closeQuietly(inputStream);
                // The old cached file is removed before the temporary file takes its name.
                cHash.delete();
                tmpHash.renameTo(cHash);
                CacheTrimmer.trim(cHash);
                synchronized (FileDownloader.class) {
                    Iterator i = callbacks.iterator();
                    while (i.hasNext()) {
                        DownloadCallback callback = (DownloadCallback) i.next();
                        callback.onSuccess(cHash.getPath());
                    }
                }
                return;
            } finally {
                // Runs both after the success return and when an exception leaves the block.
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            // The partial temporary file is removed, then control falls through to the failure
            // notification below.
            tmpHash.delete();
            UmLog.error(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern(), e.getMessage());
        } finally {
            // Logs the elapsed time on the success and IOException paths alike.
            UmLog.info(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern(),SystemClock.elapsedRealtime() - started);
        }
        // Reached only after an IOException, because the success paths return earlier.
        synchronized (FileDownloader.class) {
            Iterator i = callbacks.iterator();
            while (i.hasNext()) {
                DownloadCallback downloadCallback = (DownloadCallback) i.next();
                new IOException(new StringBuilder(Hbec65465._se_v1("").intern()).append(url)
                        .append(Hbec65465._se_v1("").intern()).toString());
                downloadCallback.onFailure();
            }
        }
    }
}
