/*
 * Orders nodes by the float stored at their index in the given array. Only the sign of the
 * difference is returned, and equal values tie.
 */
package unnamed;

import java.util.Comparator;

final class ValueComparator implements Comparator {
	private float[] values;
	
	ValueComparator(float[] values) {
		this.values = values;
	}

	public final int compare(Object o1, Object o2) {
		float difference = values[((Node2) o1).index()] - values[((Node2) o2).index()];
		if(difference > 0.0f) {
			return 1;
		} else if(difference < 0.0f) {
			return -1;
		} else {
			return 0;
		}
	}
}
