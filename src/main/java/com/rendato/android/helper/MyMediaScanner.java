package com.rendato.android.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Adds a saved picture to the gallery: the scan starts as soon as the object is built.
 */
public class MyMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private final MediaScannerConnection connection;
	private final File file;

	public MyMediaScanner(Context context, File file) {
		this.file = file;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// The scan can only be asked once the connection is up; connect() in the constructor leads
		// here.
		connection.scanFile(file.getAbsolutePath(), "image/jpeg");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The connection serves this one file only, so it is closed as soon as the scan ends.
		connection.disconnect();
	}
}
