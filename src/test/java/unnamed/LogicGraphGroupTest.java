/*
 * Checks group collapsing in LogicGraph: collapsing a group hides its member vertices and the
 * edges between them, and maps each member to the group through visibleVertexOf, while an edge
 * leaving the group stays shown. With nested groups a vertex resolves to the outermost collapsed
 * group. A collapse recorded in a CompoundEdit is checked to undo fully.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.swing.undo.CompoundEdit;

import org.junit.Test;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;

public class LogicGraphGroupTest {

	@Test
	public void collapsingAGroupHidesItsMembersBehindTheGroupAndUndoShowsThemAgain() throws Exception {
		LogicGraph g = new LogicGraph(new DecisionGraphOperatorFamily());
		Vertex inner = g.addEntity(null, null, null);
		Vertex sibling = g.addEntity(null, null, null);
		Vertex outside = g.addEntity(null, null, null);
		Edge2 insideEdge = g.connect(inner, sibling, null, null);
		Edge2 leavingEdge = g.connect(sibling, outside, null, null);
		Vertex group = g.addGroup(null, null);
		// Both ends of insideEdge become members, while sibling's edge to outside crosses the
		// group border.
		g.moveToGroup(inner, group, null);
		g.moveToGroup(sibling, group, null);

		assertFalse(g.isHidden(inner));
		assertSame(inner, g.visibleVertexOf(inner));

		CompoundEdit edit = new CompoundEdit();
		// Passing true for the first flag collapses the group, as isCollapsed confirms below.
		g.setGroupFlags(group, true, false, edit);
		edit.end();
		assertTrue(g.isCollapsed(group));
		assertTrue(g.isHidden(inner));
		assertTrue(g.isHidden(sibling));
		assertFalse(g.isHidden(outside));
		assertSame(group, g.visibleVertexOf(sibling));
		// an edge inside the collapsed group folds into it; one leaving it stays shown
		assertTrue(g.isElementHidden(insideEdge));
		assertFalse(g.isElementHidden(leavingEdge));

		// Undo reverses the collapse together with the hiding of members and inner edges that came
		// with it.
		edit.undo();
		assertFalse(g.isCollapsed(group));
		assertFalse(g.isHidden(inner));
		assertSame(sibling, g.visibleVertexOf(sibling));
		assertFalse(g.isElementHidden(insideEdge));
	}

	@Test
	public void aVertexInANestedCollapsedGroupShowsAsTheOutermostCollapsedGroup() throws Exception {
		LogicGraph g = new LogicGraph(new DecisionGraphOperatorFamily());
		Vertex entity = g.addEntity(null, null, null);
		Vertex outer = g.addGroup(null, null);
		Vertex inner = g.addGroup(null, null);
		g.moveToGroup(inner, outer, null);
		g.moveToGroup(entity, inner, null);

		// Collapsing only the inner group maps the entity to it and leaves the inner group itself
		// visible.
		g.setGroupFlags(inner, true, false, null);
		assertSame(inner, g.visibleVertexOf(entity));
		assertFalse(g.isHidden(inner));

		// Once the outer group is collapsed too, the outer one wins for the entity and the inner
		// group becomes hidden.
		g.setGroupFlags(outer, true, false, null);
		assertSame(outer, g.visibleVertexOf(entity));
		assertTrue(g.isHidden(inner));
		// isAncestorOf relates the entity and outer across the inner group that lies between them.
		assertTrue(g.isAncestorOf(entity, outer));
	}
}
