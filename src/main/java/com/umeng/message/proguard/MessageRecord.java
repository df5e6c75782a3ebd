/*
 * Maps one stored message record between its field values and a database row. One constructor
 * builds a fresh record stamped with the current time, toContentValues turns it into column values
 * for insertion, and the Cursor constructor reads a row back. Both directions take column names
 * from the same string lookup and handle the fields in the same order.
 */
package com.umeng.message.proguard;

import android.content.ContentValues;
import android.database.Cursor;

import apkmanager.stringen.v1.Hbec65465;

public final class MessageRecord {
    /**
     * Milliseconds since the epoch, set only by the field-value constructor; records read from a
     * cursor keep 0 because the cursor constructor does not read it.
     */
    long createTime;
    String msgId;
    int status;
    public int actionType;
    public int sound;
    public int vibrate;
    public int lights;
    public int clickCount;
    public int displayCount;
    public int priority;

    public MessageRecord(String msgId, int status, int actionType, int sound, int vibrate, int lights, int clickCount, int displayCount, int priority) {
        // The creation time comes from the clock here rather than from a parameter, so two records
        // built from the same values can differ in createTime.
        this.createTime = System.currentTimeMillis();
        this.msgId = msgId;
        this.status = status;
        this.actionType = actionType;
        this.sound = sound;
        this.vibrate = vibrate;
        this.lights = lights;
        this.clickCount = clickCount;
        this.displayCount = displayCount;
        this.priority = priority;
    }

    public final ContentValues toContentValues() {
        // Ten values are written: createTime boxed as a Long, msgId as a String, and the eight int
        // fields boxed as Integer so that the matching put overload is chosen.
        ContentValues values = new ContentValues();
        Long createTime = this.createTime;
        values.put(Hbec65465._se_v1("").intern(), createTime);
        String msgId = this.msgId;
        values.put(Hbec65465._se_v1("").intern(), msgId);
        Integer status = this.status;
        values.put(Hbec65465._se_v1("").intern(), status);
        Integer actionType = this.actionType;
        values.put(Hbec65465._se_v1("").intern(), actionType);
        Integer sound = this.sound;
        values.put(Hbec65465._se_v1("").intern(), sound);
        Integer vibrate = this.vibrate;
        values.put(Hbec65465._se_v1("").intern(), vibrate);
        Integer lights = this.lights;
        values.put(Hbec65465._se_v1("").intern(), lights);
        Integer clickCount = this.clickCount;
        values.put(Hbec65465._se_v1("").intern(), clickCount);
        Integer displayCount = this.displayCount;
        values.put(Hbec65465._se_v1("").intern(), displayCount);
        Integer priority = this.priority;
        values.put(Hbec65465._se_v1("").intern(), priority);
        return values;
    }

    public MessageRecord(Cursor cursor) {
        String idColumn = Hbec65465._se_v1("").intern();
        // getColumnIndexOrThrow throws IllegalArgumentException if any of the nine expected
        // columns is missing, and the cursor must already be positioned on a row.
        int index = cursor.getColumnIndexOrThrow(idColumn);
        String id = cursor.getString(index);
        this.msgId = id;
        String column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        int value = cursor.getInt(index);
        this.status = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.actionType = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.sound = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.vibrate = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.lights = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.clickCount = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.displayCount = value;
        column = Hbec65465._se_v1("").intern();
        index = cursor.getColumnIndexOrThrow(column);
        value = cursor.getInt(index);
        this.priority = value;
    }
}
