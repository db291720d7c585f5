/*
 * Orders arcs by the barycenter of their head node. Each value is cut to an int first, so heads
 * within the same integer compare equal.
 */
package unnamed;

import java.util.Comparator;

final class EndIndexComparator implements Comparator {
	private final CrossingMinimizer layout;
	
	EndIndexComparator(CrossingMinimizer owner) {
		layout = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return (int) CrossingMinimizer.getBarycenters(layout)[((Arc) o1).getHead().index()]
				- (int) CrossingMinimizer.getBarycenters(layout)[((Arc) o2).getHead().index()];
	}
}
