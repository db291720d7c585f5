package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Edit menu's selection commands on A -> B -> C: Find (the toolbar's field), Select Successors
 * and Predecessors from an entity, Select Head and Tail of an edge, Reverse Selected Edges.
 */
public class SelectionJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void successorsPredecessorsHeadTailReverse() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,A,b\nb,B,c\nc,C,\n");
		final Vertex a = RunningApp.entityTitled(doc, "A");
		final Vertex b = RunningApp.entityTitled(doc, "B");
		final Vertex c = RunningApp.entityTitled(doc, "C");
		final Edge2 ab = doc.getGraph().outEdges(a).iterator().next();
		final Edge2 bc = doc.getGraph().outEdges(b).iterator().next();

		// Find "B" as the toolbar's field runs it: the shown entity B is found and selected.
		RunningApp.onEdt(() -> {
			unnamed.SearchOptions options = FLApplication.getApplication().getSearchOptions();
			doc.readData(doc.createData("B", options), -1, options);
			return null;
		});
		assertEquals(Collections.singleton(b.getId()), RunningApp.onEdt(() -> new HashSet<>(doc.getImmutableSelection())));

		// One found item shown on its own may be an edge, found by its annotation.
		assertTrue(RunningApp.onEdt(() -> doc.readData(new Vector<Object>(Collections.singleton(ab.getId())), 0,
				FLApplication.getApplication().getSearchOptions())));
		assertEquals(Collections.singleton(ab.getId()), RunningApp.onEdt(() -> new HashSet<>(doc.getImmutableSelection())));

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(a.getId());
			doc.addSelectionDownstream();
			return null;
		});
		assertEquals(ids(a, b, c, ab, bc), RunningApp.onEdt(() -> new HashSet<>(doc.getImmutableSelection())));

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(c.getId());
			doc.addSelectionUpstream();
			return null;
		});
		assertEquals(ids(a, b, c, ab, bc), RunningApp.onEdt(() -> new HashSet<>(doc.getImmutableSelection())));

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(ab.getId());
			doc.selectHead();
			return null;
		});
		assertEquals(Collections.singleton(b.getId()), RunningApp.onEdt(() -> new HashSet<>(doc.getImmutableSelection())));
		RunningApp.onEdt(() -> {
			doc.setSelectionTo(ab.getId());
			doc.selectEdgeSource();
			return null;
		});
		assertEquals(Collections.singleton(a.getId()), RunningApp.onEdt(() -> new HashSet<>(doc.getImmutableSelection())));

		RunningApp.onEdt(() -> {
			doc.setSelectionTo(bc.getId());
			doc.reverseSelectedEdges();
			return null;
		});
		assertTrue(doc.getGraph().sourceOf(bc) == c && doc.getGraph().targetOf(bc) == b);
	}

	private static HashSet<ElementId> ids(Object... elements) {
		HashSet<ElementId> ids = new HashSet<>();
		for (Object e : Arrays.asList(elements))
			ids.add(e instanceof Vertex ? ((Vertex) e).getId() : ((Edge2) e).getId());
		return ids;
	}
}
