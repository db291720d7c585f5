/*
 * Builds a BitSlot for one key part, passing the part itself and its declared length to the
 * BitSlot constructor.
 */
package com.lorrerel.app.license;

import unnamed.BitSlot;

final class FieldLengthAdapter extends BitSlot {

	FieldLengthAdapter(final KeyPart p) {
		super(p, p.length);
	}
}
