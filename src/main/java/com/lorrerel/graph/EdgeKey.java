/*
 * Pairs an ElementId with a payload object; equals compares both with their own equals, and
 * hashCode adds their hashes, wrapping on int overflow. A null id or payload makes hashCode throw.
 */
package com.lorrerel.graph;

import java.io.Serializable;

import com.lorrerel.Marker;

public final class EdgeKey implements Marker, Serializable, Cloneable {
	private ElementId id;
	private Object payload;

	public EdgeKey(ElementId pId, Object pPayload) {
		id = pId;
		payload = pPayload;
	}

	public final ElementId getId() {
		return id;
	}

	public final Object getPayload() {
		return payload;
	}

	@Override
	public final int hashCode() {
		return id.hashCode() + payload.hashCode();
	}

	@Override
	public final boolean equals(Object pOther) {
		if (pOther instanceof EdgeKey) {
			EdgeKey other = (EdgeKey) pOther;
			if (other.id.equals(this.id) && other.payload.equals(this.payload)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final String toString() {
		return "[AID " + id + " " + payload + "]";
	}
}
