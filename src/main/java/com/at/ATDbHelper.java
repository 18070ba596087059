/*
 * Stores URL records, each with a timestamp and an integer id, in one SQLite table and reads them
 * back as ATTagOperation objects. onCreate builds the table on the first open of the database;
 * writes use the writable connection and reads use the readable one. Failures are swallowed and
 * show up only as a false return, an empty list or zero.
 */
package com.at;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ATDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "com.at.db";
	private static final String AT_TABLE_NAME = "tb_waitTask";
	private static final int DATABASE_VERSION = 1;
	static final String TIME_STAMPES = "time_stamps";
	static final String URL = "url";
	static final String ID = "_id";
	private static final String AT_TABLE_CREATE =
        "CREATE TABLE IF NOT EXISTS " + AT_TABLE_NAME + " (" +
        TIME_STAMPES + " INTEGER NOT NULL , " +
        URL + " TEXT NOT NULL , " +
        ID + " INTEGER PRIMARY KEY );";
	/**
	 * Despite its name, this clause selects rows by _id, so deleteUrl removes a row by its primary
	 * key.
	 */
	private static final String WHERE_URL = "_id=?";
	private static final String ORDER_BY = TIME_STAMPES + " ASC";
	/**
	 * getWaitTask reads cursor columns by position: index 0 is the id, 1 the URL and 2 the
	 * timestamp, so reordering this array changes what it reads.
	 */
	private static final String[] COLUMNS = { ID, URL, TIME_STAMPES };

	public ATDbHelper(final Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(AT_TABLE_CREATE);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	public boolean insertUrl(final String val) {
		return insertUrl(new ATTagOperation(val));
	}
	public boolean insertUrl(final ATTagOperation atObj) {
		boolean z = false;
		// True means only that no exception escaped; SQLiteDatabase.insert returns -1 instead of
		// throwing on a failed insert, and that value is not checked.
		try {
			final SQLiteDatabase ctldb = getWritableDatabase();
			ctldb.insert(AT_TABLE_NAME , null, atObj.getContentValue (0));
			z = true;
		} catch (final Exception e) {}
		return z;
	}
	public boolean deleteUrl (final int id) {
		boolean z = true;
		try {
			final SQLiteDatabase ctldb = getWritableDatabase();
			// Still returns true when no row has the given id; false comes only from an exception.
			ctldb.delete (AT_TABLE_NAME , WHERE_URL , new String [] {Integer.toString (id)});
		} catch (final Exception e) {
			z = false;
		}
		return z;
	}
	public boolean isOpen () {
		return getReadableDatabase ().isOpen ();
	}
	public ArrayList<ATTagOperation> getWaitTask () {
		final SQLiteDatabase ctldb = getReadableDatabase ();
		Cursor c = null;
		final ArrayList<ATTagOperation> result = new ArrayList<ATTagOperation> ();
		try {
			// Rows come back oldest timestamp first, and the list keeps that order. If the query
			// or a read throws, the rows gathered so far are returned.
			c = ctldb.query (AT_TABLE_NAME , COLUMNS , null , null , null , null , ORDER_BY);
			if (c != null) {
				if (c.getCount () > 0) {
					c.moveToFirst ();
					do {
						final String val = c.getString (1);
						result.add (new ATTagOperation (val , c.getInt (0) , c.getLong (2)));
					} while (c.moveToNext ());
				}
				c.close ();
			}
		} catch (final Exception e) {
		} finally {
			if (c != null)
				c.close ();
		}
		return result;
	}
	public boolean closedb () {
		boolean z = false;
		try {
			getWritableDatabase ().close ();
			z = true;
		} catch (final Exception e) {}
		return z;
	}

	public void outPrintRecord () {
		final SQLiteDatabase ctldb = getReadableDatabase ();
		Cursor c;
		try {
			c = ctldb.query (AT_TABLE_NAME , COLUMNS , null , null , null , null , null);
			if (c != null) {
				if (c.getCount () > 0) {
					c.moveToFirst ();
					int n = 1;
					do {
						++n;
					} while (c.moveToNext ());
				}
			}
			c.close ();
		} catch (final Exception e) {
		}
	}
	public int getCount() {
		final SQLiteDatabase ctldb = getReadableDatabase ();
		int result = 0;
		Cursor c = null;
		try {
			// Gives 0 both for an empty table and when the query throws.
			c = ctldb.query (AT_TABLE_NAME , COLUMNS , null , null , null , null , ORDER_BY);
			if (c != null) {
				if (c.getCount () > 0)
					result = c.getCount ();
			}
			c.close ();
		} catch (final Exception e) {
		} 
		finally {
			if(c != null)
				c.close ();
		}
		return result;
	}
}
