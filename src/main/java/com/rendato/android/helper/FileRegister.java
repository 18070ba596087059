/*
 * Writes the whole byte array to the file in the background, replacing any earlier content. A
 * failed write only prints its stack trace, and the task's result is always null.
 */
package com.rendato.android.helper;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a cache file off the main thread.
 */
public class FileRegister extends AsyncTask<Void, Void, Void> {

	private final File file;
	private final byte[] data;

	public FileRegister(File file, byte[] data) {
		this.file = file;
		this.data = data;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
