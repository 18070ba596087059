package com.rendato.android;

/**
 * Field indicating if the build is a debug build.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
