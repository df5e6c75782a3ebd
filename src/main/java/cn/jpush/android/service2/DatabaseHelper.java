/*
 * Extends SQLiteOpenHelper with two shared connections, one writable and one read-only, each
 * counted under its own lock. Callers pair acquire(forWrite) with release(forWrite). acquire opens
 * the connection if needed and increments its count. release decrements the count and closes the
 * connection when the count reaches zero or the connection is already closed. close() does
 * nothing, so only this counting ends connections. Opening the read connection first tries the
 * writable one, so creation and upgrades can run before the read-only open.
 */
package cn.jpush.android.service2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.Hbec65465;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private final Context appContext;
    private final String databaseName;
    private final int databaseVersion;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    /**
     * Outstanding acquires per connection, each changed under its own lock and reset to 0 whenever
     * that connection is opened anew or closed.
     */
    private volatile int readRefCount = 0, writeRefCount = 0;
    private final Object writeLock = new Object();
    private final Object readLock = new Object();
    private volatile SQLiteDatabase writableDatabase;
    private volatile SQLiteDatabase readableDatabase;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        this.appContext = context;
        this.databaseName = name;
        this.databaseVersion = version;
        this.cursorFactory = factory;
    }

    /**
     * Returns false instead of throwing when opening fails, and in that case the count is left
     * unchanged.
     */
    public boolean acquire(boolean forWrite) {
        try {
            if (forWrite) {
                synchronized (writeLock) {
                    // Opening and counting happen under the same lock, so they change together.
                    // getWritableDatabase takes this lock again, which works because Java monitors
                    // are reentrant.
                    getWritableDatabase();
                    ++writeRefCount;
                }
            } else {
                synchronized (readLock) {
                    getReadableDatabase();
                    ++readRefCount;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void release(boolean forWrite) {
        if (forWrite) {
            synchronized (writeLock) {
                // Thanks to short-circuiting, a missing or closed connection is not decremented,
                // only reset. Example: two acquires give a count of 2; the first release drops it
                // to 1 and keeps the connection, and the second drops it to 0 and closes it.
                if ((writableDatabase == null || !writableDatabase
                        .isOpen()) || (--writeRefCount <= 0)) {
                    writeRefCount = 0;
                    if (writableDatabase != null)
                        writableDatabase.close();
                    writableDatabase = null;
                }
            }

        } else {
            synchronized (readLock) {
                if ((readableDatabase == null || !readableDatabase
                        .isOpen()) || (--readRefCount <= 0)) {
                    readRefCount = 0;
                    if (readableDatabase != null)
                        readableDatabase.close();
                    readableDatabase = null;
                }
            }
        }
    }

    @Deprecated
    @Override
    public void close() {
        // 数据库由 acquire/release 的引用计数管理，此处不关闭
    }

    /**
     * Opens a separate read-only connection. The writable database is opened
     * first so that creation and upgrades have run before reading.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The unlocked check is a fast path. The volatile field is checked again under readLock,
        // so only one thread opens the connection.
        if (readableDatabase == null || !readableDatabase.isOpen()) {
            synchronized (readLock) {
                if (readableDatabase == null || !readableDatabase.isOpen()) {

                    try {
                        getWritableDatabase();
                    } catch (SQLiteException e) {

                    }

                    String path = appContext.getDatabasePath(databaseName)
                            .getPath();
                    // The read connection is opened directly by path, so the base helper's create
                    // and upgrade steps never run on it.
                    int openFlags = SQLiteDatabase.OPEN_READONLY;

                    readableDatabase = SQLiteDatabase.openDatabase(path,
                            cursorFactory, openFlags);

                    int version = readableDatabase.getVersion();
                    // A read-only connection cannot upgrade the schema, so a mismatch throws.
                    // Example: a file at version 2 while the helper expects 3.
                    if (version != databaseVersion) {
                        throw new SQLiteException(
                                Hbec65465._se_v1("").intern()
                                        + readableDatabase.getVersion()
                                        + Hbec65465._se_v1("").intern()
                                        + databaseVersion
                                        + Hbec65465._se_v1("").intern() + path);
                    }

                    // The count restarts at zero for the fresh connection; acquire increments it
                    // after this method returns.
                    readRefCount = 0;

                    // onOpen is called by hand because openDatabase, unlike the base helper, does
                    // not call it.
                    onOpen(readableDatabase);
                }

            }
        }
        return readableDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (writableDatabase == null || !writableDatabase.isOpen()) {
            synchronized (writeLock) {
                if (writableDatabase == null || !writableDatabase.isOpen()) {
                    // A new connection starts with no outstanding acquires.
                    writeRefCount = 0;
                    // super.getWritableDatabase runs onCreate or onUpgrade as needed. Write-ahead
                    // logging lets the separate read-only connection read while writes continue.
                    writableDatabase = super.getWritableDatabase();
                    writableDatabase.enableWriteAheadLogging();
                }
            }
        }
        return writableDatabase;
    }

}
