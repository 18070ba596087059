/*
 * Makes intents usable as hash-map or set keys by comparing only their filter parts (action, data,
 * type, component, categories), ignoring extras and flags.
 */
package com.evriza.capptain;

import android.content.Intent;

public final class IntentFilterKey {
	private Intent intent;

	public IntentFilterKey(Intent intent) {
		this.intent = intent.cloneFilter();
	}

	@Override
	public final boolean equals(Object object) {
		boolean equals = false;
		if (object instanceof IntentFilterKey) {
			IntentFilterKey other = (IntentFilterKey)object;
			equals = this.intent.filterEquals(other.intent.cloneFilter());
		}
		
		return equals;
	}

	@Override
	public final int hashCode() {
		return this.intent.filterHashCode();
	}
}
