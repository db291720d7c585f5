package com.lorrerel.graph;

import com.lorrerel.LorrerelException;

/**
 * Thrown when an element is added more than once.
 */
public final class DuplicateElementException extends LorrerelException {
	public DuplicateElementException(String pReason) {
		super(pReason);
	}
}
