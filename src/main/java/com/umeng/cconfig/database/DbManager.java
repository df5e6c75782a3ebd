/*
 * Keeps one reference-counted SQLite connection for config records and runs short transactions on
 * it. getInstance must first run with a non-null Context, because it stores the application
 * context and the static open helper that openDatabase relies on. Each operation takes the same
 * path: openDatabase raises the shared counter, a transaction begins, a query or statement runs,
 * success is marked only in some cases, then endTransaction and closeDatabase run, and the
 * connection closes once the counter is back at zero. On a corruption error executeSql and
 * deleteExcept return false, and the other methods swallow failures and still run the cleanup
 * path. Query rows become ConfigRecord objects built from three of the four columns read.
 */
package com.umeng.cconfig.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.cconfig.report.ConfigRecord;
import com.umeng.commonsdk.statistics.common.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DbManager {
    /**
     * Set from the first non-null Context passed to getInstance; being static, it is shared across
     * the process and is not replaced later.
     */
    private static Context appContext;
    /**
     * Created together with appContext; openDatabase dereferences it, so any operation called
     * before getInstance has received a Context fails inside that operation's own catch.
     */
    private static SQLiteOpenHelper openHelper;
    /**
     * Shared handle used by every method; it is refreshed only when openCount goes from zero to
     * one, and it is closed, though not cleared, when the count drops back to zero.
     */
    public SQLiteDatabase database;
    
    private DbManager() {
        openCount = new AtomicInteger();
    }

    /**
     * Counts openDatabase calls not yet matched by closeDatabase; each method pairs one open with
     * one close on the paths it takes.
     */
    private AtomicInteger openCount;

    /**
     * Package-visible route to the private constructor; the byte argument is ignored.
     */
    DbManager(byte b) {
        this();
    }

    public static DbManager getInstance(Context context) {
        // Only the first call that carries a Context sets up the static state; later calls with
        // another context, or with null, leave it unchanged.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            DbManager.openHelper = DbOpenHelper.getInstance(appContext);
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Synchronized like closeDatabase, so the counter change and the opening or closing of the
     * connection happen as one step. Example: two overlapping callers take the count 0→1, which
     * opens the connection, then 1→2, which returns the same handle; their closes go 2→1 (kept)
     * and 1→0 (closed).
     */
    public final synchronized SQLiteDatabase openDatabase() {
        // The counter rises before getWritableDatabase runs, so if opening throws, the count still
        // includes this call and the caller's later closeDatabase brings it back down.
        if (openCount.incrementAndGet() == 1) {
            database = openHelper.getWritableDatabase();
        }
        return database;
    }

    public final boolean executeSql(String str) {
        try {
            openDatabase();
            database.beginTransaction();
            // The caller's text is placed between a fixed prefix and suffix by plain
            // concatenation, not bound as a parameter.
            String sql = new StringBuilder(Hbec65465._se_v1("").intern()).append(str).append(Hbec65465._se_v1("").intern()).toString();
            ULog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern().concat(String.valueOf(sql)));
            database.execSQL(sql);
            // Marking success before endTransaction is what commits the statement; a throw before
            // this point leaves the transaction to roll back when it ends.
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            try {
                // The Throwable handler only runs if printing the trace itself throws; it cleans
                // up and then rethrows.
                e.printStackTrace();
            } catch (Throwable th) {
                try {
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Throwable th2) {
                    
                }
                closeDatabase();
                throw th;
            }
            // Before false is reported, the transaction ends and this call's reference is
            // released; the null check covers an open that failed.
            try {
                if (database != null) {
                    database.endTransaction();
                }
            } catch (Throwable th3) {
                
            }
            closeDatabase();
            return false;
        } catch (Throwable th4) {
            // other failures are ignored and still reported as success
        }
        
        // Shared exit for success and for swallowed failures: ending the transaction commits only
        // if it was marked successful, and closeDatabase releases this call's reference.
        try {
            if (database != null) {
                database.endTransaction();
            }
        } catch (Throwable th6) {
            
        }
        closeDatabase();
        return true;
    }

    public final synchronized void closeDatabase() {
        try {
            // The connection closes when the count reaches zero; any error here, including a null
            // handle after a failed open, is swallowed, so the cleanup paths never throw from this
            // call.
            if (openCount.decrementAndGet() == 0) {
                database.close();
            }
        } catch (Throwable th) {
        }
    }

    public final boolean deleteExcept(String str) {
        // Collects the rows whose id is non-empty and differs from str.
        List arrayList = new ArrayList();
        Cursor rawQuery = null;
        try {
            openDatabase();
            database.beginTransaction();
            rawQuery = database.rawQuery(Hbec65465._se_v1("").intern(), null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String string2 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String string3 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String string4 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    // All four columns feed this formatted string, but the kept record stores only
                    // three of them.
                    new StringBuilder().append(String.format(Hbec65465._se_v1("").intern(), string, string2, string3, string4))
                            .append(Hbec65465._se_v1("").intern());
                    ConfigRecord configRecord = new ConfigRecord();
                    configRecord.id = string;
                    configRecord.value = string2;
                    configRecord.extra = string3;
                    // Rows with a null or empty id are skipped, as is the row matching str. A null
                    // str throws here at the first non-empty id, and the Throwable handler then
                    // makes the method return true with nothing deleted.
                    if (!TextUtils.isEmpty(string) && !str.equals(string)) {
                        arrayList.add(configRecord);
                    }
                }
            }
            String str4 = Hbec65465._se_v1("").intern();
            int size = arrayList.size();
            String str3 = "";
            // Each kept id is wrapped in fixed pieces, and the last id gets its own pair, so the
            // list ends differently from the joins between ids. Example: ids a, b, c with str
            // equal to b keep a and c; a (i=0) takes the middle pieces and c (i=1) takes the
            // closing ones.
            for (int i = 0; i < size; i++) {
                ConfigRecord configRecord = (ConfigRecord) arrayList.get(i);
                if (i != size - 1) {
                    str3 = str3 + Hbec65465._se_v1("").intern() + configRecord.id + Hbec65465._se_v1("").intern();
                } else {
                    str3 = str3 + Hbec65465._se_v1("").intern() + configRecord.id + Hbec65465._se_v1("").intern();
                }
            }
            // With no ids to list, no statement runs and nothing is committed, yet the method
            // still returns true.
            if (size > 0) {
                String sql = str4 + str3;
                ULog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern().concat(String.valueOf(sql)));
                database.execSQL(sql);
                database.setTransactionSuccessful();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            try {
                e.printStackTrace();
            } finally {
                try {
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Throwable th5) {
                    
                }
                closeDatabase();
            }
            return false;
        } catch (Throwable th7) {
            // other failures are ignored and still reported as success
        }
        try {
            if (rawQuery != null) {
                rawQuery.close();
            }
            if (database != null) {
                database.endTransaction();
            }
        } catch (Throwable th22) {
            
        }
        closeDatabase();
        return true;
    }

    public final ConfigRecord getFirstRecord() {
        // The empty record is the result when there is no row or when reading fails.
        ConfigRecord configRecord2 = new ConfigRecord();
        ConfigRecord configRecord = configRecord2;
        Cursor rawQuery = null;
        try {
            openDatabase();
            database.beginTransaction();
            rawQuery = database.rawQuery(Hbec65465._se_v1("").intern(), null);
            // Only the first row is read; any later rows are ignored.
            if (rawQuery != null && rawQuery.moveToNext()) {
                String string = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                String string2 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                String string3 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                String string4 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                // The logged line includes the fourth column, which the record does not store.
                String str = String.format(Hbec65465._se_v1("").intern(), string, string2, string3, string4)
                        + Hbec65465._se_v1("").intern();
                ULog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern().concat(String.valueOf(str)));
                configRecord = new ConfigRecord();
                configRecord.id = string;
                configRecord.value = string2;
                configRecord.extra = string3;
            } else {
                // Success is marked only when no row exists; after a row is read the transaction
                // ends unmarked and so rolls back.
                database.setTransactionSuccessful();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            try {
                e.printStackTrace();
            } catch (Throwable th) {
                try {
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Throwable th22) {
                    
                }
                closeDatabase();
                throw th;
            }
        } catch (Throwable th4) {
            // failures leave the empty record as the result
        }
        try {
            if (rawQuery != null) {
                rawQuery.close();
            }
            if (database != null) {
                database.endTransaction();
            }
        } catch (Throwable th5) {
            
        }
        closeDatabase();
        return configRecord;
    }

    /**
     * Deletes the leading rows of the query result so that at most five remain.
     */
    public final boolean trimExcessRows() {
        List arrayList = new ArrayList();
        Cursor rawQuery = null;
        try {
            openDatabase();
            database.beginTransaction();
            rawQuery = database.rawQuery(Hbec65465._se_v1("").intern(), null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    // One column per row is collected, in query order; these values name the rows
                    // to remove.
                    arrayList.add(rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern())));
                }
            }
            String str3 = Hbec65465._se_v1("").intern();
            // Gives the number of leading values to list. Example: 8 rows give 3, so the first
            // three values go into the statement; 5 rows or fewer give zero or less, and nothing
            // runs.
            int size = arrayList.size() - 5;
            String str2 = "";
            int i = 0;
            while (i < size) {
                // size + -1 is the index of the last listed value, which takes the closing pieces
                // instead of the joining ones.
                str2 = i != size + -1 ? str2 + Hbec65465._se_v1("").intern() + ((String) arrayList.get(i)) + Hbec65465._se_v1("").intern() : str2 + Hbec65465._se_v1("").intern() + ((String) arrayList.get(i)) + Hbec65465._se_v1("").intern();
                i++;
            }
            if (size > 0) {
                String sql = str3 + str2;
                ULog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern().concat(String.valueOf(sql)));
                database.execSQL(sql);
                database.setTransactionSuccessful();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            try {
                e.printStackTrace();
            } catch (Throwable th) {
                try {
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Throwable th22) {
                    
                }
                closeDatabase();
                throw th;
            }
        } catch (Throwable th7) {
            // failures are ignored
        }
        // Shared exit: the transaction commits only if a statement ran and was marked successful,
        // then this call's reference is released.
        try {
            if (rawQuery != null) {
                rawQuery.close();
            }
            if (database != null) {
                database.endTransaction();
            }
        } catch (Throwable th4) {
            
        }
        closeDatabase();
        return false;
    }

    public final ConfigRecord getLastRecord() {
        // One record is reused across the loop, so each row read overwrites the fields from the
        // row before.
        ConfigRecord configRecord2 = new ConfigRecord();
        Cursor rawQuery = null;
        try {
            openDatabase();
            database.beginTransaction();
            rawQuery = database.rawQuery(Hbec65465._se_v1("").intern(), null);
            if (rawQuery != null) {
                String string;
                // reads rows until one has a non-null first column
                do {
                    // When the rows run out, success is marked and the record keeps the last row
                    // read, or stays empty if there were none. Example: rows with ids null, 7, 9
                    // stop at the second row and return id 7; if every id is null, the last such
                    // row is returned.
                    if (!rawQuery.moveToNext()) {
                        database.setTransactionSuccessful();
                        break;
                    }
                    string = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String string2 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String string3 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String string4 = rawQuery.getString(rawQuery.getColumnIndex(Hbec65465._se_v1("").intern()));
                    String str = String.format(Hbec65465._se_v1("").intern(), string, string2, string3, string4)
                            + Hbec65465._se_v1("").intern();
                    ULog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern().concat(String.valueOf(str)));
                    configRecord2.id = string;
                    configRecord2.value = string2;
                    configRecord2.extra = string3;
                } while (string == null);
            } else {
                // A null cursor still marks success and returns the empty record.
                database.setTransactionSuccessful();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            try {
                e.printStackTrace();
            } catch (Throwable th) {
                try {
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Throwable th22) {
                    
                }
                closeDatabase();
                throw th;
            }
        } catch (Throwable th4) {
            // failures leave the record as filled so far
        }
        // The cursor and transaction are released before the reference, so closeDatabase can close
        // the connection when this is the last user.
        try {
            if (rawQuery != null) {
                rawQuery.close();
            }
            if (database != null) {
                database.endTransaction();
            }
        } catch (Throwable th5) {
            
        }
        closeDatabase();
        return configRecord2;
    }
}
