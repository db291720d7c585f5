/*
 * Each iterator() call delegates to windowIterator, so iteration sees the current window list.
 */
package com.lorrerel.app;

import java.util.Iterator;

final class DocumentIterable implements Iterable {
	private AppDocument owner;
	
	DocumentIterable(AppDocument owner) {
		this.owner = owner;
	}
	
	@Override
	public final Iterator iterator() {
		return owner.windowIterator();
	}
}
