package com.lorrerel;

import java.util.NoSuchElementException;

/**
 * Read-only <code>Iterator</code> implementation for strings.
 * <p>
 * Supports access to the individual <code>Character</code> objects in a <code>String</code> instance.
 */
public final class StringCharacterIterator extends ReadOnlyIterator<Character> {

	private String text;
	private int position;

	/**
	 * Public constructor requires a string whose characters are to be traversed.
	 * 
	 * @param text the string whose characters are to be traversed.
	 */
	public StringCharacterIterator(String text) {
		// Rejects null up front so hasNext and next never see a null text.
		if (text == null) {
			throw new IllegalArgumentException();
		}

		this.text = text;
		this.position = 0;
	}

	/**
	 * Returns <code>true</code> if the iteration has more elements.
	 * 
	 * @return <code>true</code> if the iteration has more elements.
	 */
	@Override
	public final boolean hasNext() {
		// Uses != rather than <, which works because position only ever moves forward one step at
		// a time from 0.
		return (position != text.length());
	}

	/**
	 * Returns the next element in the iteration.
	 * 
	 * @return the next element in the iteration.
	 * 
	 * @throws NoSuchElementException if the <code>hasNext()</code> method would return <code>false</code>.
	 */
	@Override
	public final Character next() {
		// The check comes before the increment, so position never goes past text.length().
		if (hasNext() == false) {
			throw new NoSuchElementException();
		}
		// Each char is autoboxed to a Character. Surrogate pairs come out as two separate
		// elements.
		return text.charAt(position++);
	}
}
