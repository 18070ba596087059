/*
 * Replaces the page-tag library's missing ATTagOperation: one hit, queued by ATTag or read back
 * from ATDbHelper's table (url, time stamp, row id).
 */
package com.at;

import android.content.ContentValues;

public class ATTagOperation {
	/** The id of a hit that is not in the table. */
	public static final int NULL = -1;

	private String url;
	private ATParams params;
	private final int id;
	private final long timestamp;

	public ATTagOperation(String url) {
		this(url, false, NULL);
	}

	/** sendOnly: ATTag gives true in the never-offline mode; which hits are stored is ATTag's choice. */
	public ATTagOperation(String url, boolean sendOnly, int id) {
		this.url = url;
		this.id = id;
		this.timestamp = System.currentTimeMillis();
	}

	/** Keeps a copy of the parameters: the caller may refill its own before this hit is sent. */
	public ATTagOperation(ATParams params, boolean sendOnly, int id) {
		this((String) null, sendOnly, id);
		this.params = (ATParams) params.clone();
	}

	public ATTagOperation(String url, int id, long timestamp) {
		this.url = url;
		this.id = id;
		this.timestamp = timestamp;
	}

	public int getId() {
		return id;
	}

	public ATParams getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** True when there is neither a URL nor parameters to send. */
	public boolean isEmpty() {
		return params == null && (url == null || url.length() == 0);
	}

	/** The row to insert; _id is left to SQLite unless a stored id is given. */
	public ContentValues getContentValue(int rowId) {
		final ContentValues values = new ContentValues();
		values.put(ATDbHelper.TIME_STAMPES, timestamp);
		values.put(ATDbHelper.URL, url);
		if (rowId > 0) {
			values.put(ATDbHelper.ID, rowId);
		}
		return values;
	}
}
