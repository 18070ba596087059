/*
 * Replaces the analytics and push SDK's missing CapptainStorage: a spool in one SQLite table,
 * rows numbered by "id", columns and default values from the given ContentValues. SQL errors go
 * to the ErrorListener instead of the caller.
 */
package com.evriza.capptain.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CapptainStorage {

	public interface ErrorListener {
		public void onError(String operation, SQLException ex);
	}

	/**
	 * The rows in spooling order; close it when done.
	 */
	public final class Scanner implements Iterable<ContentValues> {
		private final Cursor cursor;

		Scanner(Cursor cursor) {
			this.cursor = cursor;
		}

		@Override
		public Iterator<ContentValues> iterator() {
			return new Iterator<ContentValues>() {
				@Override
				public boolean hasNext() {
					return cursor != null && cursor.getPosition() < cursor.getCount() - 1;
				}

				@Override
				public ContentValues next() {
					if (!hasNext())
						throw new NoSuchElementException();
					cursor.moveToNext();
					ContentValues values = new ContentValues();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER)
							values.put(cursor.getColumnName(i), cursor.getLong(i));
						else
							values.put(cursor.getColumnName(i), cursor.getString(i));
					}
					return values;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}

		public void close() {
			if (cursor != null)
				cursor.close();
		}
	}

	private final String table;
	private final ContentValues defaults;
	private final ErrorListener listener;
	private final SQLiteOpenHelper helper;

	public CapptainStorage(Context context, String dbFile, int version, final String table,
			final ContentValues defaults, ErrorListener listener) {
		this.table = table;
		this.defaults = defaults;
		this.listener = listener;
		helper = new SQLiteOpenHelper(context, dbFile, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (String column : defaults.keySet()) {
					Object value = defaults.get(column);
					sql.append(", ").append(column).append(value instanceof Long || value instanceof Integer ? " INTEGER" : " TEXT");
				}
				db.execSQL(sql.append(")").toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
				onCreate(db);
			}
		};
	}

	/**
	 * @return the new row's id, null on error.
	 */
	public Long put(ContentValues values) {
		ContentValues row = new ContentValues(defaults);
		row.putAll(values);
		try {
			return helper.getWritableDatabase().insertOrThrow(table, null, row);
		} catch (SQLException ex) {
			listener.onError("put", ex);
			return null;
		}
	}

	public void delete(long id) {
		try {
			helper.getWritableDatabase().delete(table, "id = ?", new String[] { String.valueOf(id) });
		} catch (SQLException ex) {
			listener.onError("delete", ex);
		}
	}

	public boolean isEmpty() {
		try {
			return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table) == 0;
		} catch (SQLException ex) {
			listener.onError("isEmpty", ex);
			return true;
		}
	}

	public void clear() {
		try {
			helper.getWritableDatabase().delete(table, null, null);
		} catch (SQLException ex) {
			listener.onError("clear", ex);
		}
	}

	public void close() {
		helper.close();
	}

	/**
	 * On error, a scanner over no rows.
	 */
	public Scanner getScanner() {
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().query(table, null, null, null, null, null, "id");
		} catch (SQLException ex) {
			listener.onError("getScanner", ex);
		}
		return new Scanner(cursor);
	}
}
