/*
 * Orders nodes by their current center x in the graph. It returns only the sign of the difference,
 * so fractional gaps are not lost to an int cast.
 */
package unnamed;

import java.util.Comparator;

final class PositionComparator implements Comparator {
	private final LayoutGraph context;
	
	PositionComparator(CurveLayout layout, LayoutGraph graph) {
		context = graph;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		double difference = context.getCenterX((Node2) o1) - context.getCenterX((Node2) o2);
		if(difference > 0) {
			return 1;
		} else if(difference < 0) {
			return -1;
		} else {
			return 0;
		}
	}
}
