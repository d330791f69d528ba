/*
 * Match that has no value for any label and always returns null.
 */
package com.amazon.coral.util.http.uri;

public class NullMatch implements Match {

	public Iterable<CharSequence> getLabelValues(String label) {
		return null;
	}
}
