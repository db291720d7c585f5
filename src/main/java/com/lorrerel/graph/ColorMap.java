/*
 * Keeps one VisitColor per key in a hash map; a key never set, or set to null, reads back as
 * WHITE.
 */
package com.lorrerel.graph;

import java.util.HashMap;

// Maps keys to colors; unknown keys are white

public final class ColorMap {
	private HashMap colors = new HashMap();

	public final void setColor(Object pKey, VisitColor pColor2) {
		colors.put(pKey, pColor2);
	}

	public final VisitColor getColor(Object pKey) {
		VisitColor result = (VisitColor) colors.get(pKey);
		if (result == null) {
			result = VisitColor.WHITE;
		}
		return result;
	}
}
