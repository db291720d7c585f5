/*
 * Orders arcs by the barycenter of their tail node. Each value is cut to an int first, so tails
 * within the same integer tie.
 */
package unnamed;

import java.util.Comparator;

final class StartIndexComparator implements Comparator {
	private final CrossingMinimizer layout;
	
	StartIndexComparator(CrossingMinimizer owner) {
		layout = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return (int) CrossingMinimizer.getBarycenters(layout)[((Arc) o1).getTail().index()]
				- (int) CrossingMinimizer.getBarycenters(layout)[((Arc) o2).getTail().index()];
	}
}
