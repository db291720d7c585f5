/*
 * An ApplicationException that only passes its reason text to the parent constructor.
 */
package com.lorrerel.graph;

import com.lorrerel.ApplicationException;

public final class DuplicateElementException extends ApplicationException {
	public DuplicateElementException(String pReason) {
		super(pReason);
	}
}
