/*
 * Holds one log record made of content text, a type code and a timestamp, and converts it to and
 * from the row form used by the provider. The cursor constructor reads three named columns of the
 * current row, and toContentValues writes three named columns back from the fields.
 */
package com.umeng.message.proguard;

import android.content.ContentValues;
import android.database.Cursor;

import apkmanager.stringen.v1.Hbec65465;

public final class LogEntry
{
    public String content;
    public long   time;
    public int    type;

    public LogEntry(String s, int i, long l)
    {
        content = s;
        type = i;
        time = l;
    }

    /**
     * The cursor must already be positioned on a row; each column is looked up by name, so the
     * order of columns in the result does not matter.
     */
    public LogEntry(Cursor cursor)
    {
        int i = cursor.getColumnIndex(Hbec65465._se_v1("").intern());
        String s1 = cursor.getString(i);
        content = s1;
        int j = cursor.getColumnIndex(Hbec65465._se_v1("").intern());
        long l = cursor.getLong(j);
        time = l;
        int k = cursor.getColumnIndex(Hbec65465._se_v1("").intern());
        int i1 = cursor.getInt(k);
        type = i1;
    }

    public final ContentValues toContentValues()
    {
        String s;
        ContentValues contentvalues;
        Long long1;
        Integer integer;
        contentvalues = new ContentValues();
        s = content;
        contentvalues.put(Hbec65465._se_v1("").intern(), s);
        long1 = Long.valueOf(time);
        contentvalues.put(Hbec65465._se_v1("").intern(), long1);
        integer = Integer.valueOf(type);
        contentvalues.put(Hbec65465._se_v1("").intern(), integer);
        return contentvalues;
    }
}
