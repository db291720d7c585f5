/*
 * Orders port assignments at a source end. Sides come from PortOptimizer.sideIndex relative to
 * reference 1, and an assignment on a higher side index sorts first. On the same side, fixed
 * assignments sort before free ones and two free ones are equal. Two fixed ones are ordered by
 * position: larger X first on side 0, larger Y first on side 1, smaller Y first on side 3, and
 * smaller X first otherwise.
 */
package unnamed;

import java.util.Comparator;

final class PortOrderComparator implements Comparator {
	PortOrderComparator() {
		super();
	}

	@Override
	public final int compare(final Object o, final Object o2) {
		final PortAssignment first = (PortAssignment) o;
		final PortAssignment second = (PortAssignment) o2;
		// The same instance is equal without computing either side.
		if (first == second) {
			return 0;
		}
		final int sideIndex = PortOptimizer.sideIndex(1, 2, 1, 8, 4, 2, first);
		final int otherSideIndex = PortOptimizer.sideIndex(1, 2, 1, 8, 4, 2, second);
		if (sideIndex == otherSideIndex) {
			if (first.isFixed() && second.isFixed()) {
				double difference = 0.0;
				switch (sideIndex) {
				case 0: {
					difference = first.getX() - second.getX();
					break;
				}
				case 1: {
					difference = first.getY() - second.getY();
					break;
				}
				case 3: {
					difference = second.getY() - first.getY();
					break;
				}
				default: {
					difference = second.getX() - first.getX();
					break;
				}
				}
				if (difference > 0.0) {
					return -1;
				}
				if (difference < 0.0) {
					return 1;
				}
				return 0;
			} else {
				if (first.isFixed()) {
					return -1;
				}
				if (second.isFixed()) {
					return 1;
				}
				return 0;
			}
		} else {
			// Reversed difference, so for example index 3 sorts before index 1.
			return otherSideIndex - sideIndex;
		}
	}
}
