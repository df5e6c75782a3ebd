/*
 * Runs on a worker thread to replay the most recently stored config record through DbManager, then
 * reports to UMRemoteConfig, as message 3, whether that worked. The record's id is run as SQL, and
 * the boolean result is the only thing passed on.
 */
package com.umeng.cconfig.remote;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.database.DbManager;
import com.umeng.cconfig.report.ConfigRecord;

public final class RemoteConfigTask implements Runnable {
    private Context context;

    public RemoteConfigTask(Context context) {
        this.context = context;
    }

    // Applies the last stored record when its type matches; any failure counts as not applied.
    private boolean applyLastRecord() {
        try {
            ConfigRecord record = DbManager.getInstance(this.context).getLastRecord();
            // A null last record throws here and is caught, so the result is false.
            String value = record.value;
            String expectedType = Hbec65465._se_v1("").intern();
            if (expectedType.equals(value)) {
                value = record.id;
                if (!TextUtils.isEmpty(value)) {
                    // The record id is run as SQL; an empty id or a false result skips the cleanup
                    // and returns false.
                    boolean executed = DbManager.getInstance(this.context).executeSql(value);
                    if (executed) {
                        DbManager.getInstance(this.context).deleteExcept(value);
                        if (executed) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public final void run() {
        try {
            // The task always reports, sending false on failure, and exceptions from the handler
            // itself are swallowed.
            UMRemoteConfig.getInstance().handlerMessage(3, this.applyLastRecord(), null);
        } catch (Exception e) {
        }

    }
}
