/*
 * Checks that LogicGraph's entity and junctor iterables each yield only vertices of their own
 * kind, in the order they were added.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;

public class LogicGraphIterablesTest {

	/**
	 * Copies an iterable into a list so it can be compared with Arrays.asList, order included.
	 */
	private static List<Vertex> list(Iterable<Vertex> vertices) {
		List<Vertex> result = new ArrayList<Vertex>();
		for (Vertex v : vertices)
			result.add(v);
		return result;
	}

	@Test
	public void entityAndJunctorIterablesYieldTheirOwnKind() throws Exception {
		LogicGraph g = new LogicGraph(new DecisionGraphOperatorFamily());
		Vertex a = g.addEntity(null, null, null);
		Vertex effect = g.addEntity(null, null, null);
		Edge2 edge = g.connect(a, effect, null, null);
		// Inserting the junctor into the edge from a to effect adds a third vertex that must show
		// up only in junctorIterable.
		Vertex junctor = g.insertJunctor(edge, null, null);

		assertEquals(Arrays.asList(a, effect), list(g.entityIterable()));
		assertEquals(Arrays.asList(junctor), list(g.junctorIterable()));
	}
}
