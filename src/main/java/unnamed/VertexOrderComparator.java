/*
 * Orders vertices by ascending graph type id, computing the result by subtracting the second
 * vertex's id from the first's.
 */
package unnamed;

import com.lorrerel.graph.Vertex;

import java.util.Comparator;

final class VertexOrderComparator implements Comparator {
	VertexOrderComparator(LogicGraph g) {
		owner = g;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Vertex v1 = (Vertex) o1;
		Vertex v2 = (Vertex) o2;
		return owner.getTypeId(v1) - owner.getTypeId(v2);
	}

	private LogicGraph owner;
}
