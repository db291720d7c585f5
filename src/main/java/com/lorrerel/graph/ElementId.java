/*
 * Immutable wrapper around an int whose equality and hash code are that int, so separate instances
 * with the same value act as one map key; a value of 7 prints as [EID 7].
 */
package com.lorrerel.graph;

import java.io.Serializable;

import com.lorrerel.Marker;

// A GraphElement identifier

public final class ElementId implements Marker, Serializable, Cloneable {
	private final int value;

	public ElementId(int pValue) {
		value = pValue;
	}

	public final int getValue() {
		return value;
	}

	@Override
	public final int hashCode() {
		return value;
	}

	@Override
	public final boolean equals(Object pOther) {
		if (pOther instanceof ElementId) {
			ElementId otherId = (ElementId) pOther;
			return otherId.value == value;
		} else {
			return false;
		}
	}

	@Override
	public final String toString() {
		return "[EID " + value + "]";
	}
}
