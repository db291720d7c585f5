/*
 * Walks the characters of a StringIterable's text by index, returning one per next call.
 */
package com.lorrerel;

import java.util.Iterator;

final class StringIterator implements Iterator<Character> {
	private int index;
	private StringIterable source;

	StringIterator(StringIterable source) {
		this.source = source;
		this.index = 0;
	}

	public final boolean hasNext() {
		return (index < source.text.length());
	}

	/**
	 * Past the end, charAt throws StringIndexOutOfBoundsException, not NoSuchElementException.
	 */
	public final Character next() {
		return source.text.charAt(index++);
	}

	public final void remove() {
		throw new AssertionError("remove() is not supported");
	}
}
