/*
 * Orders port assignments at a target end. It uses side indexes relative to reference 2, sorted
 * ascending, but only when the raw side codes differ. Codes that differ yet map to the same index
 * fall through to the position check. Within a side, any comparison involving a free assignment
 * returns 0. Two fixed ones are ordered by position: larger X first on side 0, larger Y first on
 * side 1, smaller Y first on side 3, and smaller X first otherwise.
 */
package unnamed;

import java.util.Comparator;

final class ReversePortOrderComparator implements Comparator {
	ReversePortOrderComparator() {
		super();
	}

	@Override
	public final int compare(final Object o, final Object o2) {
		final PortAssignment first = (PortAssignment) o;
		final PortAssignment second = (PortAssignment) o2;
		if (first == second) {
			return 0;
		}
		int result = 0;
		final int sideIndex = PortOptimizer.sideIndex(2, 1, 2, 8, 4, 1, first);
		final int otherSideIndex = PortOptimizer.sideIndex(2, 1, 2, 8, 4, 1, second);
		// Raw side codes are compared, not indexes, so two equal codes skip straight to the
		// position check.
		if (first.getSide() != second.getSide()) {
			result = sideIndex - otherSideIndex;
		}
		if (result != 0) {
			return result;
		}
		// A free first assignment is equal to anything on its side, as is a free second one below,
		// so free assignments keep their relative order under a stable sort.
		if (!first.isFixed()) {
			return 0;
		}
		if (second.isFixed()) {
			double difference = 0.0;
			switch (sideIndex) {
			case 0: {
				difference = second.getX() - first.getX();
				break;
			}
			case 1: {
				difference = second.getY() - first.getY();
				break;
			}
			case 3: {
				difference = first.getY() - second.getY();
				break;
			}
			default: {
				difference = first.getX() - second.getX();
				break;
			}
			}
			if (difference > 0.0) {
				return 1;
			}
			if (difference < 0.0) {
				return -1;
			}
			return 0;
		} else {
			return 0;
		}
	}
}
