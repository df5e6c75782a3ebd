/*
 * Stores resolved host entries in SQLite as one host row plus child rows for two address lists,
 * which are tied back to the host by the host's row id. The package-level methods findHost,
 * loadAll, insertHost and removeHost all hold one static lock. The private helpers run only inside
 * those locked calls. Each locked call opens the database, does its work and closes everything in
 * a finally block, so no connection stays open between calls. insertHost first calls removeHost
 * for the same key and host, then writes the host row and its children in one transaction.
 * Exceptions are swallowed, and callers get null, a partial list or 0 instead.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

class DnsDatabaseHelper
extends SQLiteOpenHelper {
    /**
     * Static, so calls through different helper instances are serialized as well; the private
     * helpers take no lock of their own.
     */
    private static final Object lock = new Object();

    /**
     * Writes one child row through the caller's open database, so it joins the caller's
     * transaction; returns the new row id, -1 when SQLite's insert reports failure, or 0 when it
     * throws.
     */
    private long insertIp(SQLiteDatabase sQLiteDatabase, IpRecord ipRecord) {
        ContentValues contentValues = new ContentValues();
        // The ttl field carries the owning host's row id, which insertHost sets just before this
        // call.
        Long ttl = ipRecord.ttl;
        contentValues.put(StringDecoder._se_v1("").intern(), ttl);
        String address = ipRecord.address;
        String table = StringDecoder._se_v1("").intern();
        contentValues.put(table, address);
        String value = ipRecord.value;
        contentValues.put(StringDecoder._se_v1("").intern(), value);
        try {
            return sQLiteDatabase.insert(table, null, contentValues);
        }
        catch (Exception exception) {
            return 0L;
        }
    }

    /**
     * Reads the first child list for one host: a single bound argument, the host id, selects the
     * rows, and each row becomes an IpRecord.
     */
    private List loadIps(long l) {
        ArrayList<IpRecord> arrayList = new ArrayList<IpRecord>();
        SQLiteDatabase sQLiteDatabase = null;
        Cursor cursor = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            cursor = sQLiteDatabase.query(StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf(l)}, null, null, null);
            // The count check keeps the do-while from reading an empty cursor, so no matching rows
            // gives an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    IpRecord ipRecord = new IpRecord();
                    ipRecord.id = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ipRecord.ttl = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ipRecord.address = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ipRecord.value = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    arrayList.add(ipRecord);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception exception) {
            // a failed read returns what was collected so far
        }
        finally {
            // The cursor is closed before the database that produced it.
            if (cursor != null) {
                cursor.close();
            }
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
        return arrayList;
    }

    /**
     * Same shape as loadIps, but rebuilds the second child list for the host id.
     */
    private List loadRecords(long l) {
        ArrayList<IpRecord> arrayList = new ArrayList<IpRecord>();
        SQLiteDatabase sQLiteDatabase = null;
        Cursor cursor = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            cursor = sQLiteDatabase.query(StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf(l)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    IpRecord ipRecord = new IpRecord();
                    ipRecord.id = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ipRecord.ttl = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ipRecord.address = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ipRecord.value = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    arrayList.add(ipRecord);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception exception) {
            // a failed read returns what was collected so far
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
        return arrayList;
    }

    private void deleteRecord(IpRecord ipRecord) {
        this.deleteRecordById(ipRecord.id);
    }

    /**
     * Schema version 1; SQLiteOpenHelper calls onUpgrade when the stored version differs from
     * this.
     */
    DnsDatabaseHelper(Context context) {
        super(context, StringDecoder._se_v1("").intern(), null, 1);
    }

    private List loadIpsFor(HostRecord hostRecord) {
        return this.loadIps(hostRecord.id);
    }

    private List loadRecordsFor(HostRecord hostRecord) {
        long l = hostRecord.id;
        return this.loadRecords(l);
    }

    private void deleteIpsFor(HostRecord hostRecord) {
        this.deleteIpsById(hostRecord.id);
    }

    /**
     * Returns only the first row matching both key and host, with both child lists attached, or
     * null when nothing matches. An exception part way through still returns the partly filled
     * record.
     */
    HostRecord findHost(String key, String host) {
        synchronized (lock) {
            HostRecord hostRecord = null;
            Cursor cursor = null;
            SQLiteDatabase sQLiteDatabase = null;
            try {
                sQLiteDatabase = this.getReadableDatabase();
                // The two selection arguments are bound in order: key first, then host.
                cursor = sQLiteDatabase.query(StringDecoder._se_v1("").intern(), null,
                        StringDecoder._se_v1("").intern(), new String[]{key, host}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    hostRecord = new HostRecord();
                    hostRecord.id = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    hostRecord.host = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    hostRecord.cacheKey = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    // The stored date text is turned back into an epoch-seconds string, and
                    // unparsable text becomes the current time.
                    hostRecord.timestamp = TimeUtils.toEpochSeconds(cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())));
                    // Child lists are loaded using the id read just above, so the id must be set
                    // before these calls; the casts rely on loadIps and loadRecords building
                    // ArrayLists.
                    hostRecord.ipv4Records = (ArrayList) this.loadIpsFor(hostRecord);
                    hostRecord.ipv6Records = (ArrayList) this.loadRecordsFor(hostRecord);
                    hostRecord.primaryExtra = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    hostRecord.secondaryExtra = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                }
            }
            catch (Exception exception) {
                // a partly read record is still returned
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.close();
                }
            }
            return hostRecord;
        }
    }

    /**
     * Rebuilds every stored host. Each host row triggers two more queries for its child lists, so
     * n hosts cost 1 + 2n queries.
     */
    List loadAll() {
        synchronized (lock) {
            ArrayList<HostRecord> arrayList = new ArrayList<HostRecord>();
            Cursor cursor = null;
            SQLiteDatabase sQLiteDatabase = null;
            try {
                sQLiteDatabase = this.getReadableDatabase();
                cursor = sQLiteDatabase.query(StringDecoder._se_v1("").intern(), null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        HostRecord hostRecord = new HostRecord();
                        hostRecord.id = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        hostRecord.host = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        hostRecord.cacheKey = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        hostRecord.timestamp = TimeUtils.toEpochSeconds(cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())));
                        hostRecord.ipv4Records = (ArrayList) this.loadIpsFor(hostRecord);
                        hostRecord.ipv6Records = (ArrayList) this.loadRecordsFor(hostRecord);
                        hostRecord.primaryExtra = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        hostRecord.secondaryExtra = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        arrayList.add(hostRecord);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception exception) {
                // a failed read returns what was collected so far
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.close();
                }
            }
            return arrayList;
        }
    }

    /**
     * Returns the new host row id, or 0 if anything in the transaction throws.
     */
    long insertHost(HostRecord hostRecord) {
        synchronized (lock) {
            // any stored record for the same key and host is replaced
            this.removeHost(hostRecord.cacheKey, hostRecord.host);
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase sQLiteDatabase = null;
            long l = 0L;
            try {
                sQLiteDatabase = this.getWritableDatabase();
                sQLiteDatabase.beginTransaction();
                // The timestamp is saved as formatted date text, not as raw seconds.
                contentValues.put(StringDecoder._se_v1("").intern(), hostRecord.host);
                contentValues.put(StringDecoder._se_v1("").intern(), hostRecord.cacheKey);
                // For example, "90" becomes the text for 90000 ms, and a non-numeric string is
                // formatted as time zero, because parseSeconds maps it to 0.
                contentValues.put(StringDecoder._se_v1("").intern(), TimeUtils.formatSeconds(hostRecord.timestamp));
                contentValues.put(StringDecoder._se_v1("").intern(), hostRecord.primaryExtra);
                contentValues.put(StringDecoder._se_v1("").intern(), hostRecord.secondaryExtra);
                l = sQLiteDatabase.insert(StringDecoder._se_v1("").intern(), null, contentValues);
                // The id is set even when insert returns -1, and those children then carry -1 as
                // their link.
                hostRecord.id = l;
                ArrayList ips = hostRecord.ipv4Records;
                if (ips != null) {
                    for (IpRecord ipRecord : (ArrayList<IpRecord>) ips) {
                        // Each child gets the host row id in its ttl field, which links it to the
                        // host; the child's own id is then replaced by its new row id.
                        ipRecord.ttl = l;
                        ipRecord.id = this.insertIp(sQLiteDatabase, ipRecord);
                    }
                }
                ArrayList records = hostRecord.ipv6Records;
                if (records != null) {
                    for (IpRecord ipRecord : (ArrayList<IpRecord>) records) {
                        ipRecord.ttl = l;
                        ipRecord.id = this.insertRecord(sQLiteDatabase, ipRecord);
                    }
                }
                // Only reached when nothing threw. endTransaction in the finally block then
                // commits; otherwise it rolls back. Child inserts catch their own exceptions, so a
                // failed child insert does not stop the commit.
                sQLiteDatabase.setTransactionSuccessful();
            }
            catch (Exception exception) {
                // Resetting to 0 tells the caller the write was rolled back, even if the host
                // insert had already returned an id.
                l = 0L;
            }
            finally {
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.endTransaction();
                    sQLiteDatabase.close();
                }
            }
            return l;
        }
    }

    private void deleteIp(IpRecord ipRecord) {
        this.deleteIpById(ipRecord.id);
    }

    /**
     * Counterpart of insertIp for the second child list, with the same return values: the new id,
     * -1, or 0 on an exception.
     */
    private long insertRecord(SQLiteDatabase sQLiteDatabase, IpRecord ipRecord) {
        ContentValues contentValues = new ContentValues();
        Long ttl = ipRecord.ttl;
        contentValues.put(StringDecoder._se_v1("").intern(), ttl);
        String address = ipRecord.address;
        contentValues.put(StringDecoder._se_v1("").intern(), address);
        String value = ipRecord.value;
        contentValues.put(StringDecoder._se_v1("").intern(), value);
        try {
            return sQLiteDatabase.insert("", null, contentValues);
        }
        catch (Exception exception) {
            return 0L;
        }
    }

    /**
     * Each delete helper opens and closes its own writable database and removes rows matching one
     * id argument. Failures are ignored.
     */
    private void deleteRecordById(long l) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            sQLiteDatabase.delete(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), new String[]{String.valueOf(l)});
        }
        catch (Exception exception) {
            // deletion failures are ignored
        }
        finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
    }

    private void deleteIpsById(long l) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            sQLiteDatabase.delete(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), new String[]{String.valueOf(l)});
        }
        catch (Exception exception) {
            // deletion failures are ignored
        }
        finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
    }

    private void deleteIpById(long l) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            sQLiteDatabase.delete(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), new String[]{String.valueOf(l)});
        }
        catch (Exception exception) {
            // deletion failures are ignored
        }
        finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
    }

    /**
     * The three statements run in order; if one throws, the remaining ones are skipped and the
     * error is dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.execSQL(StringDecoder._se_v1("").intern());
            sQLiteDatabase.execSQL(StringDecoder._se_v1("").intern());
            sQLiteDatabase.execSQL(StringDecoder._se_v1("").intern());
        }
        catch (Exception exception) {
            // schema creation failures are ignored
        }
    }

    /**
     * Looks the host up by key and host, then deletes by the host's id and by each child's own id;
     * when no row matches it does nothing. The nested findHost takes the same lock again, which
     * Java monitors allow.
     */
    void removeHost(String key, String host) {
        synchronized (lock) {
            HostRecord hostRecord = this.findHost(key, host);
            if (hostRecord != null) {
                // Children are deleted using the ids that findHost loaded, so they must be read
                // before any rows are deleted.
                this.deleteIpsFor(hostRecord);
                ArrayList ips = hostRecord.ipv4Records;
                if (ips != null) {
                    for (IpRecord ipRecord : (ArrayList<IpRecord>) ips) {
                        this.deleteIp(ipRecord);
                    }
                }
                ArrayList records = hostRecord.ipv6Records;
                if (records != null) {
                    for (IpRecord ipRecord : (ArrayList<IpRecord>) records) {
                        this.deleteRecord(ipRecord);
                    }
                }
            }
        }
    }

    /**
     * When the versions differ, runs three statements in one transaction and then calls onCreate
     * to rebuild the schema; when they are equal, nothing happens.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int n, int n2) {
        if (n != n2) {
            try {
                sQLiteDatabase.beginTransaction();
                sQLiteDatabase.execSQL(StringDecoder._se_v1("").intern());
                sQLiteDatabase.execSQL(StringDecoder._se_v1("").intern());
                sQLiteDatabase.execSQL(StringDecoder._se_v1("").intern());
                sQLiteDatabase.setTransactionSuccessful();
                sQLiteDatabase.endTransaction();
                this.onCreate(sQLiteDatabase);
            }
            catch (Exception exception) {
                // upgrade failures are ignored
            }
        }
    }
}
