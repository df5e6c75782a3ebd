/*
 * Remembers KeyRecord entries so a repeat can be spotted, holding them in a static in-memory queue
 * and in a JSON-array file in the app's files directory. deleteFile drives this: on its first call
 * it loads the file through b, then checks the entry against the queue and appends a new entry to
 * both stores, saving through the three-argument a. The two-argument a deletes the file, which b
 * does when parsing fails.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.FileUtils;
import cn.jpush.android.helper.Logger;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

public class PersistentQueue {

    // Entries seen so far; filled from the stored file on first use.
    private static Queue a;



    /**
     * Deletes the named file from the app's files directory. It does nothing when the context or
     * that directory is null, or when the file is absent.
     */
    public static synchronized void a(Context context, String str) {
        if (context == null) {
            Logger.w(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern());
            return;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }
        File file = new File(filesDir, str);
        if (file.exists()) {
            file.delete();
        }
    }



    /**
     * Writes the named file as a JSON array of each KeyRecord's toJson form, in list order. A null
     * context or list is only logged, and any failure while building or writing is logged, not
     * thrown.
     */
    private static synchronized void a(Context context, String str, ArrayList arrayList) {
        Logger.v(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern());
        if (context == null) {
            Logger.w(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern());
        } else if (arrayList == null) {
            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        } else {
            try {
                File file = new File(context.getFilesDir(), str);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < arrayList.size(); i++) {
                    jsonArray.put(((KeyRecord) arrayList.get(i)).toJson());
                }
                FileUtils.writeString(file.getAbsolutePath(), jsonArray.toString());
            } catch (Throwable th) {
                Logger.ww(Hbec65465._se_v1("").intern(),
                        Hbec65465._se_v1("").intern() + th.getMessage());
            }
        }
    }


    /**
     * Records an entry in memory (at most 200) and in the file (at most 50).
     * Returns true if the entry was already recorded.
     */
    public static boolean deleteFile(Context context, KeyRecord entry) {
        String fileName = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();
        // The queue is created before the load, so a failed or empty load still leaves an empty
        // queue and the load is not repeated on later calls.
        if (a == null) {
            a = new ConcurrentLinkedQueue();
            try {
                ArrayList arrayList = b(context, fileName);
                if (arrayList != null && !arrayList.isEmpty()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        a.offer((KeyRecord) it.next());
                    }
                }
            } catch (Exception e) {
                Logger.ww(tag,
                        Hbec65465._se_v1("").intern() + e.getMessage());
            }
        }
        if (context == null) {
            Logger.ww(tag,
                    Hbec65465._se_v1("").intern());
            return false;
        }
        if (entry == null) {
            Logger.ww(tag,
                    Hbec65465._se_v1("").intern());
            return false;
        }
        // Duplicates are judged by KeyRecord's equals and leave both stores untouched.
        if (a.contains(entry)) {
            Logger.e(tag,
                    Hbec65465._se_v1("").intern() + entry);
            return true;
        }
        // Dropping the oldest entry first keeps the queue at no more than 200: with 200 held, one
        // is polled and the new entry brings the count back to 200.
        if (a.size() >= 200) {
            a.poll();
        }
        a.offer(entry);
        try {
            // The file is read afresh rather than copied from the queue, so it keeps its own
            // shorter history. With 50 stored, the first is removed before the new entry is
            // appended, leaving 50.
            ArrayList savedList = b(context, fileName);
            if (savedList == null) {
                savedList = new ArrayList();
            }
            if (savedList.size() >= 50) {
                savedList.remove(0);
            }
            savedList.add(entry);
            a(context, fileName, savedList);
        } catch (Exception e) {
            Logger.ww(tag,
                    Hbec65465._se_v1("").intern() + e.getMessage());
        }
        return false;
    }


    /**
     * Reads the named file back into a list of KeyRecords. It returns null for a null context and
     * an empty list for a missing or empty file.
     */
    private static synchronized ArrayList b(Context context, String str) {
        ArrayList result;
        if (context == null) {
            Logger.w(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern());
            result = null;
        } else {
            ArrayList entries = new ArrayList();
            try {
                File file = new File(context.getFilesDir(), str);
                if (file.exists()) {
                    String content = FileUtils.readDecodedString(file);
                    if (!TextUtils.isEmpty(content)) {
                        JSONArray jsonArray = new JSONArray(content);
                        int i = 0;
                        while (i < jsonArray.length()) {
                            entries.add(KeyRecord.fromJson(jsonArray.getJSONObject(i)));
                            i++;
                        }
                    }
                }
            } catch (Throwable th) {
                // The stored file could not be read; drop it.
                Logger.w(Hbec65465._se_v1("").intern(),
                        Hbec65465._se_v1("").intern() + th.getMessage());
                // Entries parsed before the failure still come back in the returned list, even
                // though the file is deleted.
                a(context, str);
            } finally {
                AndroidUtils.closeQuietly((Closeable) null);
            }
            result = entries;
        }
        return result;
    }
}
