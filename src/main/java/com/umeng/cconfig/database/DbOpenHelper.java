/*
 * Gives the process one shared SQLite helper. getInstance stores the application context, then the
 * lazily loaded InstanceHolder builds the helper from that context on first access. The database
 * is at version 1. onCreate runs one statement taken from Hbec65465._se_v1, and onUpgrade does
 * nothing.
 */
package com.umeng.cconfig.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.Hbec65465;

public final class DbOpenHelper extends SQLiteOpenHelper {

    private String createSql;

    static Context appContext;

    /**
     * appContext must be set before InstanceHolder is first touched, because the holder reads it
     * only once, when it initializes. Later calls ignore their argument and return the same
     * instance.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        return InstanceHolder.INSTANCE;
    }

    private DbOpenHelper(Context context) {
        super(context, Hbec65465._se_v1("").intern(), null, 1);
        createSql = null;
    }

    // Package-visible entry point for the holder class
    DbOpenHelper(Context context, byte unused) {
        this(context);
    }

    private static final class InstanceHolder {
        static final DbOpenHelper INSTANCE = new DbOpenHelper(appContext, (byte) 0);
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        try {
            createSql = Hbec65465._se_v1("")
                    .intern();
            // Any SQLException is caught and dropped, so the database still opens even if this
            // statement fails.
            paramSQLiteDatabase.execSQL(createSql);
        } catch (SQLException localSQLException) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    }
}
