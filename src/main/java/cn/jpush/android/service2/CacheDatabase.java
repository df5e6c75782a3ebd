/*
 * Stores cached records in SQLite through one process-wide instance, which is built from the
 * application context. Writes (insertEntry, updateEntry, deleteEntry) take the inherited write
 * lock with acquire(true), and the reads in findEntry and queryIds take acquire(false); each is
 * paired with a release in finally. queryRecords and queryRange take no lock and return an open
 * Cursor that the caller must close. Content goes through FileUtils.scrambleString on both write
 * and read. readEntry turns the current Cursor row into a CacheEntry by relying on the order of
 * the shared projection.
 */
package cn.jpush.android.service2;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.validate.FileUtils;

public class CacheDatabase extends DatabaseHelper {
	    private CacheDatabase(Context context) {
	    	super(context, _se_v1("").intern(), null, 1);
	    }
	    
	    /**
	     * volatile is needed for double-checked locking, so that a thread that skips the lock
	     * still sees a fully constructed instance.
	     */
	    private static volatile CacheDatabase instance;
	    private static final Object instanceLock = new Object();
	    public static CacheDatabase getInstance(Context context) {
	    	// The unsynchronized check avoids the lock once the instance exists, and the second
	    	// check inside the lock stops two threads that both saw null from building two
	    	// instances.
	    	if (instance == null) {
	    		synchronized(instanceLock) {
	    			if (instance == null) instance = new CacheDatabase(context.getApplicationContext());
	    		}
	    	}
	    	return instance;
	    }
	    
	    /**
	     * Shared by the projections of queryRecords, queryRange and findEntry; readEntry reads
	     * positions 1 to 7, so reordering this array changes which value lands in which CacheEntry
	     * field.
	     */
	    private static final String[] columns = {_se_v1("").intern(), _se_v1("").intern(), _se_v1("").intern(), _se_v1("").intern(), 
	    	_se_v1("").intern(), _se_v1("").intern(), _se_v1("").intern(), _se_v1("").intern()};

	    /**
	     * Reads the row the cursor already points at and never moves it, so callers must position
	     * it first, as findEntry does with moveToFirst; returns null for a null or empty cursor,
	     * and also on any read error after logging a warning.
	     */
	    public static CacheEntry readEntry(Cursor cs) {
	    	String tag =_se_v1("").intern();
	    	if(cs == null || cs.getCount() == 0) {
	    		Logger.d(tag,"");
	    		return null;
	    	}
            try {
	    		CacheEntry entry = new CacheEntry();
	    		entry.setRecordId(cs.getLong(1));
	    		entry.setType(cs.getInt(2));
	    		entry.setStatus(cs.getInt(3));
	    		entry.setRetries(cs.getInt(4));
	    		// The stored text is passed through scrambleString again on the way out, matching
	    		// the call in insertEntry and updateEntry.
	    		entry.setContent(FileUtils.scrambleString(cs.getString(5)));
	    		entry.setCreateTime(cs.getLong(6));
	    		entry.setSendTime(cs.getLong(7));
	    		Logger.i(tag, entry.toString());
	    		return entry;
            } catch(Exception e) {
            	e.getStackTrace();
            	Logger.w(tag, _se_v1("").intern() + e.getMessage());
            	return null;
            }
	    }
	    
	    /**
	     * Returns the number of rows deleted, or 0 when the write lock can't be taken or the
	     * delete throws, so 0 can't tell failure from no matching row.
	     */
	    public int deleteEntry(long recordId) {
	    	if(!acquire(true)) return 0;

            try {
            	String whereClause = _se_v1("").intern() + recordId;
            	return getWritableDatabase().delete(_se_v1("").intern(), whereClause, null);
            } catch(Exception e) {
            	return 0;
            } finally {
            	release(true);
            }
	    }
	    
	    /**
	     * Returns the row id from SQLiteDatabase.insert, which reports its own errors as -1, while
	     * a failed lock or a thrown exception yields 0.
	     */
	    public long insertEntry(long recordId, int type, int status, int retries, String content, long createTime, long sendTime) {
	    	if(!acquire(true)) return 0;

            try {
            	ContentValues values = new ContentValues();
                values.put(_se_v1("").intern(), recordId);
                values.put(_se_v1("").intern(), type);
                values.put(_se_v1("").intern(), status);
                values.put(_se_v1("").intern(), retries);
                values.put(_se_v1("").intern(),FileUtils.scrambleString(content));
                values.put(_se_v1("").intern(), createTime);
                values.put(_se_v1("").intern(), sendTime);

                return getWritableDatabase().insert(_se_v1("").intern(), null, values);
            } catch(Exception e) {
            	return 0;
            } finally {
            	release(true);
            }	    	
	    }
	    
	    
	    /**
	     * No lock is taken here; the returned Cursor stays open and is the caller's to close, and
	     * null means the query threw.
	     */
	    public Cursor queryRecords(int type, long deadline) {
            String selection = _se_v1("").intern() + type + _se_v1("").intern() + _se_v1("").intern() + _se_v1("").intern() + deadline;
	    	try {
	            return getReadableDatabase().query(true, _se_v1("").intern(), 
	            		columns, selection, null, null, null, null, null);
	    	} catch(Exception e) {
                Logger.w(_se_v1("").intern(),_se_v1("").intern() + e.getMessage());
	    		return null;
	    	}
	    }
	    
	    /**
	     * Unlocked like queryRecords; the caller owns and closes the returned Cursor, and null
	     * means the query threw.
	     */
	    public Cursor queryRange(long minTime, long maxTime) {
            // the upper bound is the sum of both arguments
            String selection = _se_v1("").intern() + (maxTime + minTime) + "" + minTime;
            try {
	            return getReadableDatabase().query(true, _se_v1("").intern(), 
	            		columns,  selection, null, null, null, null, null);
	    	} catch(Exception e) {
                Logger.w("", "" + e.getMessage());
	    		return null;
	    	}
	    }
	    
	    
	    public CacheEntry findEntry(long recordId, int type) {
	    	// Unlike the other methods, a failed read lock raises an exception instead of
	    	// returning a default, and query errors propagate because there is no catch.
	    	if(!acquire(false)) throw sneakyThrow(new Exception(_se_v1("").intern()));
	    	
	    	Cursor cs = null;
	    	try {
                String selection = _se_v1("").intern() + recordId + _se_v1("").intern() + _se_v1("").intern() + _se_v1("").intern() + type;
                cs = getReadableDatabase().query(true, _se_v1("").intern(), 
	            		columns, selection, null, null, null, null, null);
                if(cs != null) cs.moveToFirst();
                // readEntry copies the row into a new object before finally closes the cursor, so
                // the returned entry stays usable.
                return readEntry(cs);
	    	} finally {
	    		if(cs != null) cs.close();
	    		release(false);
	    	}
	    }


		/**
		 * Returns null if the read lock isn't taken or no rows match; otherwise it returns one int
		 * per row from the single requested column.
		 */
		public int[] queryIds() {
            String selection = _se_v1("").intern();
	    	if(!acquire(false)) return null;

			Cursor cs = null;
			int[] ret = null;
			boolean writeLocked = false;
			try {
                cs = getReadableDatabase().query(true, _se_v1("").intern(), new String[]{
                        _se_v1("").intern()
                }, selection, null, null, null, null, null);
				if(cs != null && cs.getCount() > 0) {
						ret = new int[cs.getCount()];
                        cs.moveToFirst();
                        // count > 0 guarantees a first row; with 3 rows, values fill ret[0] to
                        // ret[2], and the third moveToNext returns false, which ends the loop
                        // exactly at the end of the array.
                        for(int i = 0; ; i++) {
                                ret[i] = cs.getInt(0);
                                if(!cs.moveToNext()) break;
                        }
                }
				
				// clean up the table once the ids have been read
				writeLocked = acquire(true);
				// The write lock is requested while the read lock is still held; if it isn't
				// granted, the statement is skipped but the ids are still returned.
				if(writeLocked) {
					getWritableDatabase().execSQL(_se_v1("").intern());
				}
				
				return ret;
			} catch(Exception e) {
				// On failure it returns whatever was read so far, which may be null or a partly
				// filled array.
				return ret;
			} finally {
				if(cs != null) cs.close();	
				// The read lock is released first, then the write lock only if it was acquired,
				// which keeps acquire and release calls matched.
				release(false);
				if(writeLocked) release(true);
			}
		}
		
		/**
		 * Overwrites every column, including the record id, on rows matching recordId; returns the
		 * updated row count, or 0 on lock failure or exception.
		 */
		public long updateEntry(long recordId, int type, int status, int retries, String content, long createTime, long sendTime) {
	    	if(!acquire(true)) return 0;
	    	
	    	try {
	    		String whereClause = _se_v1("").intern() + recordId;
	    		ContentValues values = new ContentValues();
	    		values.put(_se_v1("").intern(), recordId);
	             values.put(_se_v1("").intern(), type);
	             values.put(_se_v1("").intern(), status);
	             values.put(_se_v1("").intern(), retries);
	             values.put(_se_v1("").intern(),FileUtils.scrambleString(content));
	             values.put(_se_v1("").intern(), createTime);
	             values.put(_se_v1("").intern(), sendTime);
	             
				return getWritableDatabase().update(_se_v1("").intern(), values, whereClause, null);
	    	} catch(Exception e) {
	    		return 0;
	    	} finally {
	    		release(true);
	    	}
		}


      
        
	    /**
	     * Creation errors are logged at verbose level and swallowed, so the helper carries on even
	     * if the statement failed.
	     */
	    @Override
	    public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(_se_v1("").intern());
	    	} catch(Exception e) {
                Logger.v(_se_v1("").intern(), _se_v1("").intern());
	    	}
	    }
	    
	    
	    /**
	     * Runs one statement and then calls onCreate, so the creation statement runs again after
	     * it.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(_se_v1("").intern());
            onCreate(db);
	    }

	    // throws a checked exception without declaring it
	    @SuppressWarnings("unchecked")
	    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	    	// The generic cast is erased, so the original Throwable is thrown unchanged; the
	    	// RuntimeException return type only lets callers write throw sneakyThrow(...) so that
	    	// the compiler treats the call as ending the path.
	    	throw (T) thrown;
	    }
}
