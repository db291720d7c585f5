package com.lorrerel.graph;

import com.lorrerel.LorrerelException;

/**
 * Checked exception for a graph whose structure is not valid.
 */
public final class InvalidGraphException extends LorrerelException {
	public InvalidGraphException(String pReason) {
		super(pReason);
	}
}
