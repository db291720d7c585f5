/*
 * Holds four separate lists, each created empty with room for 120 elements, for package code to
 * fill directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class PortListBuckets {
	final List firstBuffer;
	final List secondBuffer;
	final List thirdBuffer;
	final List fourthBuffer;

	PortListBuckets() {
		super();
		this.firstBuffer = new ArrayList(120);
		this.secondBuffer = new ArrayList(120);
		this.thirdBuffer = new ArrayList(120);
		this.fourthBuffer = new ArrayList(120);
	}
}
