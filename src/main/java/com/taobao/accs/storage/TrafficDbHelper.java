/*
 * Keeps one process-wide SQLite helper that stores traffic records and reads them back as
 * TrafficRecord objects. Writes go through enqueue, which queues SqlStatement objects in pending
 * and runs the whole queue on one opened database when more than five are waiting or the caller
 * forces it; saveRecord and flush always force. saveRecord first queries with recordExists to pick
 * one of two statements, and loadRecords reads up to 100 rows, either unfiltered or filtered by
 * today's formatted date. The instance methods that touch the database synchronize on the helper,
 * and getWritableDatabase returns null when a size check fails, which every caller treats as "do
 * nothing".
 */
package com.taobao.accs.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.taobao.accs.ut.monitor.TrafficsMonitor.TrafficRecord;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.accs.utl.StorageUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TrafficDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
     * databases, which runs the reset statements and then onCreate.
     */
    private static final int DBVERSION = 3;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper.
     */
    private static volatile TrafficDbHelper instance;
    /**
     * Static, so it is shared by every helper instance; only onCreate uses it.
     */
    private static final Lock lock = new ReentrantLock();
    private Context context;
    /**
     * The number of matching statements executed since the tables were last reset.
     */
    public int rowCount = 0;
    /**
     * A linked list of statements waiting to be executed.
     */
    LinkedList pending = new LinkedList();

    /**
     * Private: getInstance is the only way to build one.
     */
    private TrafficDbHelper(Context context, String trafficDatabase, SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
        super(context, trafficDatabase, cursorFactory, dbVersion);
        this.context = context;
    }

    /**
     * Returns an instance of the traffic database helper class.
     *
     * @param context
     *            a reference to an application context.
     */
    public static TrafficDbHelper getInstance(Context context) {

        // Only the first caller's context is used; contexts passed on later calls are ignored once
        // the instance exists.
        if (instance == null) {
            synchronized (TrafficDbHelper.class) {
                if (instance == null) {
                    instance = new TrafficDbHelper(context, StringDecoder._se_v1("").intern(), null, DBVERSION);
                }
            }
        }
        return instance;
    }

    /**
     * Enqueues an action to be executed.
     *
     * @param sql
     *            the SQL statement, either with arguments or without.
     * @param args
     *            the arguments of this SQL query, if any.
     * @param paramBoolean
     *            when this parameter is true, all pending statements are
     *            executed immediately.
     */
    private synchronized void enqueue(String sql, Object[] args, boolean paramBoolean) {

        try {
            // Add the query to this connection's list of pending actions.
            pending.add(new SqlStatement(this, sql, args));
            // Statements pile up until a sixth arrives: with five queued nothing runs, and adding
            // the sixth makes size 6 > 5, so all six run in order. A forced call runs the queue at
            // any size.
            if ((pending.size() > 5) || (paramBoolean)) {
                SQLiteDatabase db = this.getWritableDatabase();
                // When the size check fails, the new statement stays in pending and is retried
                // with the next batch, so the queue keeps growing meanwhile.
                if (db == null)
                    return;
                try {
                    // Execute all actions currently pending.
                    while (pending.size() > 0) {
                        // Removed before it runs, so a statement whose execSQL throws is dropped;
                        // the rest stay queued and the exception ends the batch.
                        SqlStatement ws = (SqlStatement) pending.removeFirst();
                        if (ws.args != null)
                            db.execSQL(ws.sql, ws.args);
                        else
                            db.execSQL(ws.sql);

                        // Only statements whose SQL contains the marker substring count toward
                        // rowCount; the others just run.
                        if (!ws.sql.contains(StringDecoder._se_v1("").intern()))
                            continue;

                        this.rowCount += 1;
                        // The 4001st counted statement triggers the reset. Passing 0 and 1
                        // satisfies onUpgrade's oldVersion < newVersion guard; the break leaves
                        // any remaining statements in pending for the next batch.
                        if (this.rowCount > 4000) {
                            // Too many matching statements: reset the tables and stop for now.
                            ALog.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            onUpgrade(db, 0, 1);
                            this.rowCount = 0;
                            break;
                        }

                    }
                } finally {
                    // The database is closed after every batch, including one cut short by an
                    // exception; the next getWritableDatabase call reopens it.
                    db.close();
                }
            }

        } catch (Exception localException) {
            // Failures are only logged, so callers never learn that a statement was not applied.
            ALog.d(StringDecoder._se_v1("").intern(), localException.toString());
        }

    }

    /**
     * Returns true only when the query finds at least one row. It returns false for no rows, for a
     * null database and for any exception. The selection arguments are ssid, host, ip and the
     * "true"/"false" text of the boolean, in that order.
     */
    private synchronized boolean recordExists(String host, String ip, boolean bssid, String ssid) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null)
                return false;

            String table = StringDecoder._se_v1("").intern();
            String[] columns = new String[] {
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), 
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
                };
            String selection = StringDecoder._se_v1("").intern();
            String[] selectionArgs = new String[] {
                ssid,
                host,
                ip,
                String.valueOf(bssid)
            };

            // The row limit of 100 does not matter here; only whether the count is above zero is
            // used.
            c = db
                    .query(table, columns, selection, selectionArgs, null, null, null, String.valueOf(100));
            if ((c != null) && (c.getCount() > 0))
                return true;

        } catch (Exception localException) {
            ALog.w(StringDecoder._se_v1("").intern(), localException.toString());
        } finally {
            if (c != null)
                c.close();
        }
        return false;
    }

    /**
     * When paramBoolean is false, all rows are read; when true, rows are filtered by today's
     * formatted date. Returns null if the database or cursor is null, and a possibly partial list
     * if reading throws.
     */
    public List loadRecords(boolean paramBoolean) {
        Cursor c = null;
        List localArrayList = null;
        SQLiteDatabase db;
        String table;
        String[] selectionArgs;
        String selection;
        String[] columns;
        if (!paramBoolean) {
            synchronized (this) {
                try {
                    localArrayList = new ArrayList();
                    db = this.getWritableDatabase();
                        if (db == null) {
                            return null;
                        }
                    table = StringDecoder._se_v1("").intern();
                    columns = new String[] {
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern()
                    };
                    selection = null;
                    selectionArgs = null;
                    c = db
                            .query(table, columns, selection, selectionArgs, null, null, null, String.valueOf(100));
                    if (c != null) {
                        if(c.moveToFirst()){
                            do {
                            // Column 0 is not read; indexes 1 to 6 follow the order of the columns
                            // array above.
                            String service = c.getString(1);
                            String ssid = c.getString(2);
                            String appKey= c.getString(3);
                            String ip = c.getString(4);
                            // The flag is stored as text, as saveRecord writes it; Boolean.valueOf
                            // gives false for null or any value other than "true".
                            boolean success = Boolean.valueOf(c.getString(5)).booleanValue();
                            long time = c.getLong(6);
                            // Inside a do-while, continue jumps to the moveToNext test, so this
                            // row is skipped and the loop goes on.
                            if ((null == ip) || (time <= 0L))
                                continue;
                            localArrayList.add(new TrafficRecord(service,ip,appKey,success, ssid, time));
                            } while (c.moveToNext());
                        }
                    } else {
                        return null;
                    }
                } catch (Exception localException) {
                    ALog.w(StringDecoder._se_v1("").intern(), localException.toString());
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } else {
            synchronized (this) {
                try {
                    localArrayList = new ArrayList();
                    db = this.getWritableDatabase();
                    if (db == null) {
                        return null;
                    }
                    table = StringDecoder._se_v1("").intern();

                    columns = new String[] {
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern()
                    };
                    // The only argument is the current time formatted by UtilityImpl.formatDate,
                    // so the result depends on when the method is called.
                    selection = StringDecoder._se_v1("").intern();
                    selectionArgs = new String[] {
                       UtilityImpl.formatDate(System.currentTimeMillis())
                    };

                    c = db.query(table, columns, selection, selectionArgs, null, null, null, String.valueOf(100));
                    if (c != null) {
                        if(c.moveToFirst()){
                            do {
                            String service = c.getString(1);
                            String ssid = c.getString(2);
                            String appKey= c.getString(3);
                            String ip = c.getString(4);
                            boolean success = Boolean.valueOf(c.getString(5)).booleanValue();
                            long time = c.getLong(6);
                            if ((null == ip) || (time <= 0L))
                                continue;
                            localArrayList.add(new TrafficRecord(service,ip,appKey,success, ssid, time));
                            } while (c.moveToNext());
                        }
                    } else {
                        return null;
                    }
                } catch (Exception localException) {
                    ALog.w(StringDecoder._se_v1("").intern(), localException.toString());

                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
        return localArrayList;
    }

    /**
     * Forces a run: the flush statement is queued last and everything pending runs before it.
     */
    public void flush() {
        enqueue(StringDecoder._se_v1("").intern(), null, true);
    }

    /**
     * The existence check decides which of two statements is queued. Each args array is positional
     * and must match its statement's placeholders, so the arrays differ in order and length: six
     * values for the first, five beginning with time for the second. Both are forced, so any
     * earlier pending statements run too.
     */
    public void saveRecord(String service, String ssid, String appKey, boolean success, long time, String ip) {
          if(!recordExists(service, appKey, success, ip)){
              Object[] args = new Object[]{
                  ip, 
                  service, 
                  ssid, 
                  appKey, 
                  String.valueOf(success),
                  time
              };
              enqueue(StringDecoder._se_v1("").intern(),
                args,
                true);
          } else {
              Object[] args  = new Object[] {
                  time, 
                  ip, 
                  service, 
                  appKey,
                  String.valueOf(success)
              };
              enqueue(StringDecoder._se_v1("").intern(),
                args,
                true);
          }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The parent call opens the database first, which may run onCreate or onUpgrade, and only
        // then is its file path checked with StorageUtil.checkSize against 102400. When the check
        // fails, null is returned and the callers above skip their work.
        if(StorageUtil.checkSize(super.getWritableDatabase().getPath(), 102400))
         {
            return super.getWritableDatabase();
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {

        try {
            // The creation statement runs only if the static lock can be taken without waiting.
            if (lock.tryLock()) {
                database.execSQL(StringDecoder._se_v1("").intern());
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Runs nothing unless the version goes up. enqueue's reset call passes 0 and 1 so that it
        // passes this check. The nine statements run first, and onCreate then builds the schema
        // again.
        if (oldVersion < newVersion) {
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            database.execSQL(StringDecoder._se_v1("").intern());
            onCreate(database);
        }
    }
}
