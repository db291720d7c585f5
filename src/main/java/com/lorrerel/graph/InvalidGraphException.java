/*
 * An ApplicationException that carries only the reason text passed to its constructor.
 */
package com.lorrerel.graph;

import com.lorrerel.ApplicationException;

public final class InvalidGraphException extends ApplicationException {
	public InvalidGraphException(String pReason) {
		super(pReason);
	}
}
