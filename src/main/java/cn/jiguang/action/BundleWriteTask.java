/*
 * Runnable that passes one key and Bundle to ProviderClient.call, using the owning SettingsCache's
 * context and addressed to the given package name. dispatchBundle schedules it on the executor, so
 * the provider call runs off the caller's thread.
 */
package cn.jiguang.action;

import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

class BundleWriteTask implements Runnable {
    final Bundle bundle;
    final String key;
    final String packageName;
    final SettingsCache owner;

    BundleWriteTask(SettingsCache settingsCache, String str, Bundle bundle, String str2) {
        this.owner = settingsCache;
        this.key = str;
        this.bundle = bundle;
        this.packageName = str2;
    }

    @Override
    public void run() {
        ProviderClient.getInstance().call(this.owner.context, Hbec65465._se_v1("").intern(), this.key, this.bundle, this.packageName);
    }
}
