/*
 * Yields only the vertices that the logic graph reports as junctors. It finds each one a step
 * early, so hasNext needs no search.
 */
package unnamed;

import com.lorrerel.ReadOnlyIterator;
import com.lorrerel.graph.Vertex;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class JunctorIterator extends ReadOnlyIterator {
	JunctorIterator(LogicGraph g) {
		graph = g;
		nodes = g.vertices().iterator();
		advance();
	}

	@Override
	public final boolean hasNext() {
		return nextNode != null;
	}

	/**
	 * Searches only while nextNode is empty, and leaves it null once the vertices run out.
	 */
	private void advance() {
		while (nextNode == null && nodes.hasNext()) {
			Vertex node = (Vertex) nodes.next();
			if (graph.isJunctor(node))
				nextNode = node;
		}
	}

	@Override
	public final Object next() {
		if (!hasNext())
			throw new NoSuchElementException();
		Vertex result = nextNode;
		// Cleared first, or advance would not search.
		nextNode = null;
		advance();
		return result;
	}

	private Iterator nodes;
	private Vertex nextNode;
	private LogicGraph graph;
}
