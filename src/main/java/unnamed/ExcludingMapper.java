/*
 * Maps each edge to itself, unless the graph reports it as a back edge, which maps to null.
 */
package unnamed;

import com.lorrerel.ValueMapper;
import com.lorrerel.graph.Edge2;

final class ExcludingMapper extends ValueMapper {
	ExcludingMapper(LogicGraph g) {
		owner = g;
	}

	@Override
	public final Object apply(Object o) {
		Edge2 e = (Edge2) o;
		return owner.isBackEdge(e) ? null : e;
	}

	private LogicGraph owner;
}
