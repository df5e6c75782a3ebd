package com.umeng.message.inapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UInAppMessage;
import com.umeng.message.proguard.MessageRecord;
import com.umeng.message.proguard.ProviderUriHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Card (in-app) messages: the last fetched message (also per id), request times, and the stats
 * records that could not be sent, kept in the push provider until they are.
 */
public class InAppMessageManager {
    private static final String TAG = "InAppMessageManager";
    private static final String PREFS = "umeng_inapp";
    private static final String KEY_MESSAGE = "card_message";
    private static InAppMessageManager instance;

    /** Whether the app is in card-message test mode. */
    public static boolean a = false;
    /** The display interval and the cache time the server last sent, in milliseconds. */
    public static int d;
    public static int e;

    public final Context b;

    private InAppMessageManager(Context context) {
        this.b = context;
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return b.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps a value, such as the time of the last request. */
    public void b(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The last fetched message's JSON, or "". */
    public String a() {
        return prefs().getString(KEY_MESSAGE, "");
    }

    /** Keeps the message (null forgets it). */
    public void a(UInAppMessage message) {
        prefs().edit().putString(KEY_MESSAGE, message == null ? "" : message.raw.toString()).apply();
    }

    /** The JSON of the message fetched for this id, or "". */
    public String a(String msgId) {
        return prefs().getString(KEY_MESSAGE + '_' + msgId, "");
    }

    /** Keeps the message fetched for this id (null forgets it). */
    public void a(UInAppMessage message, String msgId) {
        prefs().edit().putString(KEY_MESSAGE + '_' + msgId, message == null ? "" : message.raw.toString()).apply();
    }

    /** Deletes a message's cached image. */
    public void a(File file) {
        if (file != null && file.exists() && !file.delete()) {
            UPLog.w(TAG, "could not delete", file);
        }
    }

    /** Keeps a stats record that could not be sent. */
    public void a(String msgId, int sound, int vibrate, int lights, int clickCount, int displayCount,
                  int priority, int status, int actionType) {
        MessageRecord record = new MessageRecord(msgId, status, actionType, sound, vibrate, lights,
                clickCount, displayCount, priority);
        try {
            b.getContentResolver().insert(ProviderUriHelper.getSecondaryUri(b), record.toContentValues());
        } catch (Throwable t) {
            UPLog.e(TAG, t);
        }
    }

    /** The stats records still to be sent. */
    public ArrayList<MessageRecord> b() {
        ArrayList<MessageRecord> records = new ArrayList<>();
        try (Cursor cursor = b.getContentResolver().query(ProviderUriHelper.getSecondaryUri(b), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                records.add(new MessageRecord(cursor));
            }
        } catch (Throwable t) {
            UPLog.e(TAG, t);
        }
        return records;
    }
}
