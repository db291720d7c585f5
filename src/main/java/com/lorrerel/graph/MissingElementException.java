package com.lorrerel.graph;

import com.lorrerel.LorrerelException;

/**
 * Thrown when an element that was expected is not present.
 */
public final class MissingElementException extends LorrerelException {
	public MissingElementException(String pReason) {
		super(pReason);
	}
}
