/*
 * Checks that GroupedGraph changes recorded into a CompoundEdit undo and redo as one step. The
 * changes tested are removing a vertex held in a group, collapsing nested groups, and attribute
 * writes made inside an overlay. Each test ends the edit before it undoes, and it checks that the
 * same objects come back, not only equal state.
 */
package com.lorrerel.graph;

import static org.junit.Assert.*;

import javax.swing.undo.CompoundEdit;

import org.junit.Test;

public class GroupedGraphTest {

	@Test
	public void removingAGroupedVertexUndoesAndRedoesAsOneEdit() throws Exception {
		GroupedGraph g = new GroupedGraph();
		Vertex group = g.addVertex(null);
		g.makeGroupVertex(group, null);
		Vertex a = g.addVertex(null);
		Vertex b = g.addVertex(null);
		Edge2 ab = g.addEdge(a, b, null);
		// Vertex a belongs to a group, so undo must also restore its parent link.
		g.setParentVertex(a, group, null);

		CompoundEdit edit = new CompoundEdit();
		// Removing a also removes its edge ab, which drops the in-degree of b to 0.
		g.removeVertex(a, false, edit);
		// A CompoundEdit refuses undo while it is still in progress, so end must come first.
		edit.end();
		assertNull(g.getVertex(a.getId()));
		assertNull(g.getEdge(ab.getId()));
		assertEquals(0, g.getInDegree(b));

		// assertSame shows that undo puts back the original vertex and edge objects.
		edit.undo();
		assertSame(a, g.getVertex(a.getId()));
		assertSame(ab, g.getEdge(ab.getId()));
		assertSame(b, g.getTarget(ab));
		assertEquals(1, g.getInDegree(b));
		assertSame(group, g.getParentGroup(a));

		edit.redo();
		assertNull(g.getVertex(a.getId()));
		assertEquals(0, g.getInDegree(b));
	}

	@Test
	public void collapsingAGroupHidesWhatItHoldsUntilUndone() throws Exception {
		GroupedGraph g = new GroupedGraph();
		Vertex outer = g.addVertex(null);
		g.makeGroupVertex(outer, null);
		Vertex inner = g.addVertex(null);
		g.makeGroupVertex(inner, null);
		g.setParentVertex(inner, outer, null);
		Vertex a = g.addVertex(null);
		Vertex b = g.addVertex(null);
		g.setParentVertex(a, inner, null);
		Edge2 ab = g.addEdge(a, b, null);

		CompoundEdit edit = new CompoundEdit();
		// Collapsing outer also hides the vertices in the nested group inner, but b stays visible
		// because it lies outside both groups.
		g.setCollapsed(outer, true, false, edit);
		edit.end();
		assertTrue(g.isHidden(a));
		assertTrue(g.isHidden(inner));
		assertFalse(g.isHidden(b));
		// A hidden vertex is shown by its outermost collapsed group, so a maps to outer and not to
		// inner.
		assertSame(outer, g.getVisibleVertex(a));
		// ab is not counted as a self loop, because its target b stays visible outside the group.
		assertFalse(g.isSelfLoop(ab));

		edit.undo();
		assertFalse(g.isHidden(a));
		assertSame(a, g.getVisibleVertex(a));
	}

	@Test
	public void overlayWritesApplyOnlyWhenCommittedAndUndoAsOne() throws Exception {
		GroupedGraph g = new GroupedGraph();
		Vertex v = g.addVertex(null);
		g.setElementAttribute(v, "confidence", Double.valueOf(0.5), null);

		// Writes inside an overlay can be read at once, and rollback throws them away.
		g.beginOverlay2();
		g.setElementAttribute(v, "confidence", Double.valueOf(0.9), null);
		assertEquals(0.9, (Double) g.getElementAttribute(v, "confidence"), 0.0);
		g.rollbackOverlay2();
		assertEquals(0.5, (Double) g.getElementAttribute(v, "confidence"), 0.0);

		g.beginOverlay2();
		g.setElementAttribute(v, "confidence", Double.valueOf(0.7), null);
		g.setElementAttribute(v, "confidence", Double.valueOf(0.8), null);
		CompoundEdit edit = new CompoundEdit();
		// Both overlay writes go into one edit, so undo goes back to 0.5 and not to 0.7.
		g.commitOverlay2(edit);
		edit.end();
		assertEquals(0.8, (Double) g.getElementAttribute(v, "confidence"), 0.0);

		edit.undo();
		assertEquals(0.5, (Double) g.getElementAttribute(v, "confidence"), 0.0);
		edit.redo();
		assertEquals(0.8, (Double) g.getElementAttribute(v, "confidence"), 0.0);
	}
}
