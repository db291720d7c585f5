/*
 * Exposes a string's characters as an Iterable, giving each new iterator the same string.
 */
package com.lorrerel;

import java.util.Iterator;

final class StringIterable implements Iterable<Character> {
	final String text;

	StringIterable(String text) {
		this.text = text;
	}

	public final Iterator<Character> iterator() {
		return new StringIterator(this);
	}
}
