/*
 * Keeps graph elements in a list in insertion order and also indexes them by ElementId in a hash
 * map; add and insert update both, get and contains use only the index, and size and iteration use
 * only the list.
 */
package com.lorrerel.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.lorrerel.IteratorAdapter;

public final class ElementList implements Iterable {
	private HashMap index = new HashMap();
	private ArrayList list = new ArrayList();

	public final int size() {
		return list.size();
	}

	@Override
	public final Iterator iterator() {
		return new IteratorAdapter(list.iterator());
	}

	public final int add(GraphElement pElement) {
		return insert(list.size(), pElement);
	}

	public final int insert(int pPos, GraphElement pElement) {
		index.put(pElement.getId(), pElement);
		list.add(pPos, pElement);
		return pPos;
	}

	public final GraphElement get(ElementId pId) {
		return (GraphElement) index.get(pId);
	}

	/**
	 * Finds the position by a linear scan that compares ids, then drops the element from both the
	 * index and the list; returns that position, or -1 with nothing changed when no element has
	 * the id.
	 */
	public final int remove(GraphElement pElement) {
		int result = -1;
		ElementId id = pElement.getId();
		int num = list.size();
		for (int i = 0; i < num; i++) {
			GraphElement element = (GraphElement) list.get(i);
			if (element.getId().equals(id)) {
				result = i;
				break;
			}
		}
		if (result != -1) {
			GraphElement element = (GraphElement) list.get(result);
			index.remove(element.getId());
			list.remove(result);
		}
		return result;
	}

	public final boolean contains(GraphElement pElement) {
		ElementId id = pElement.getId();
		return index.get(id) != null;
	}
}
