/*
 * Downloads a message's remote media into the app cache directory before the message reaches the
 * registered message handler. The constructor gathers the URLs. run() prunes the cache, then
 * downloads each URL, repeating the whole pass up to three times if any download failed.
 * Afterwards it releases the message id in MessageDispatcher and calls the handler, whether or not
 * the downloads succeeded.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

final class MessagePrefetchTask implements Runnable {
    /**
     * Fixed at 3 by the constructor. It counts whole passes over the URL list, not retries of one
     * URL.
     */
    private final int maxAttempts;
    private final UMessage message;
    /**
     * Kept in the order large icon, sound, bar image, background image, big image. A duplicate URL
     * is harmless, because its second download finds the cached file and returns early.
     */
    private final ArrayList urls;

    public MessagePrefetchTask(UMessage message) {
        this.message = message;
        this.urls = new ArrayList();
        if (message.isLargeIconFromInternet()) {
            this.urls.add(message.getLargeIconUrl());
        }
        if (message.isSoundFromInternet()) {
            this.urls.add(message.getSoundUri());
        }
        if (!TextUtils.isEmpty(message.getBarImageUrl())) {
            this.urls.add(message.getBarImageUrl());
        }
        if (message.hasBackgroundImage()) {
            this.urls.add(message.getBackgroundImageUrl());
        }
        if (!TextUtils.isEmpty(message.getBigImage())) {
            this.urls.add(message.getBigImage());
        }
        this.maxAttempts = 3;
    }

    /**
     * Returns true for an empty URL, for a file already cached, or after a complete copy, and
     * false on any exception. The cache name is the MD5 of the URL, so one URL always maps to one
     * file. The URI round trip turns the string into its ASCII form before URL opens it.
     */
    private static boolean downloadFile(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        InputStream localInputStream = null;
        FileOutputStream localFileOutputStream = null;
        try {
            Application localContext = AppContext.getApplication();
            File localFile1 = new File(
                    CommonUtils.getOrCreateCacheDir(localContext), UMUtils.MD5(str));
            File localFile2 = new File(
                    CommonUtils.getOrCreateCacheDir(localContext), UMUtils.MD5(str) + StringDecoder._se_v1("").intern());
            if (!localFile1.exists()) {
                // A temporary file left by an interrupted download is removed first, so the new
                // copy starts from empty.
                if (localFile2.exists()) {
                    localFile2.delete();
                }

                // Download into a temporary file, then rename it to the final cache name
                localInputStream = new URL(new URI(str).toASCIIString()).openStream();
                localFileOutputStream = new FileOutputStream(localFile2);
                byte[] arrayOfByte = new byte[8192];
                for (; ; ) {
                    int i = localInputStream.read(arrayOfByte);
                    if (i <= 0) {
                        break;
                    }
                    localFileOutputStream.write(arrayOfByte, 0, i);
                }

                localFile2.renameTo(localFile1);
            }
        } catch (Exception localException) {
            UPLog.e(StringDecoder._se_v1("").intern(), localException);
            return false;
        } finally {
            CommonUtils.closeQuietly(localInputStream);
            CommonUtils.closeQuietly(localFileOutputStream);
        }
        return true;
    }

    @Override
    public void run() {
        try {
            MessageDispatcher.deleteIfOversized(
                    CommonUtils.getOrCreateCacheDir(AppContext.getApplication()));

            boolean en = true;
            int attempt = 0;
            do {
                attempt++;
                // en is never reset to true, so after any failure all remaining passes run up to
                // maxAttempts, each retrying every URL. URLs already cached return at once.
                for (String url : (ArrayList<String>) this.urls) {
                    if (!downloadFile(url)) {
                        en = false;
                        UPLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), url);
                    }
                }
            }
            while ((!en) && (attempt < this.maxAttempts));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // This runs even if the download loop threw. The id is freed so a later delivery can be
        // dispatched again, and the handler still receives the message without its media.
        MessageDispatcher.getInstance().handledMsgIds.remove(this.message.getMsgId());
        Application app = AppContext.getApplication();
        UPushMessageHandler handler = PushAgent.getInstance(app).getMessageHandler();
        if (handler != null) {
            handler.handleMessage(app, this.message);
        }
    }
}
