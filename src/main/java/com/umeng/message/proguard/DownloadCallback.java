/*
 * Receives the result of a download: a local file path on success, and no detail on failure.
 */
package com.umeng.message.proguard;

public interface DownloadCallback {

    public abstract void onFailure();

    public abstract void onSuccess(String filePath);
}
