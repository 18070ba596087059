/*
 * Static front for the shared CacheStore instance that checks external storage state before
 * delegating. Saves run only when storage is mounted read-write, and reads run only when it is
 * mounted at all. clearCache runs without any check.
 */
package com.garlelio.splashscreen;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pelrevan.utils.CacheStore;

public class CacheImage {
	private static CacheStore cache = CacheStore.getInstance();
	
	/**
	 * Checks if external storage is available to at least read
	 */
	public static boolean isCacheAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isCacheWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	
	public static boolean saveCacheFile(Bitmap bmp) {
		if (isCacheWritable() == false)
			return false;
		// True here reflects only the storage check; the result of the CacheStore save is not
		// inspected.
		cache.saveCacheFile(bmp);
		return true;
	}

	public static String getHtmlCacheFile() {
		if (isCacheAvailable() == false)
			return null;
		return cache.getHtmlCacheFile();
	}

	public static boolean saveCacheFile(String dataHtml) {
		if (isCacheWritable() == false)
			return false;
		cache.saveCacheFile(dataHtml);
		return true;
	}
	
	/**
	 * Gets a Bitmap object from cache
	 */
	public static Bitmap getCacheFile() {
		// Null here means storage is neither mounted nor mounted read-only.
		if (isCacheAvailable() == false)
			return null;
		return cache.getCacheFile();
	}
	
	public static void clearCache() {
		cache.clearCache();
	}
}
