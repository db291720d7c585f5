/*
 * Holds one key's nodes plus its arcs inside and across the group, filled by GroupMover.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class GroupBucket {
	List nodes = new ArrayList(32);
	List internalEdges = new ArrayList(32);
	List externalEdges = new ArrayList(16);

	public GroupBucket() {
	}
}
