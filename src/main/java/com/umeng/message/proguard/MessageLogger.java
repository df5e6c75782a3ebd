/*
 * Writes message log records into the content provider at ProviderUriHelper.getQuaternaryUri,
 * wrapping each call's content, type and time in a LogEntry row. A single lazily created instance
 * keeps the application context; empty content is dropped and insert failures are only logged.
 */
package com.umeng.message.proguard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.common.UPLog;

public final class MessageLogger
{
    private static MessageLogger instance;
    public final Context appContext;

    private MessageLogger(Context context)
    {
        appContext = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static MessageLogger getInstance(Context context)
    {
        if(instance == null)
            instance = new MessageLogger(context);
        return instance;
    }

    /**
     * Content that is null or empty is skipped before any provider call.
     */
    public final void insertLog(String s, int i, long l)
    {
        if(TextUtils.isEmpty(s))
            return;
        try
        {
            LogEntry logentry = new LogEntry(s, i, l);
            ContentResolver contentresolver = appContext.getContentResolver();
            Uri uri = ProviderUriHelper.getQuaternaryUri(appContext);
            ContentValues contentvalues = logentry.toContentValues();
            contentresolver.insert(uri, contentvalues);
        }
        catch(Exception exception)
        {
            UPLog.e("MsgLog", exception);
        }
    }
}
