package com.rendato.android.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object cache that keeps the last MAX_ENTRIES entries put, dropping the oldest first.
 */
public class BeanLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
	private static final int MAX_ENTRIES = 50;

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// This is checked after each put. In insertion order, the 51st entry pushes out the first
		// one put.
		return size() > MAX_ENTRIES;
	}
}
