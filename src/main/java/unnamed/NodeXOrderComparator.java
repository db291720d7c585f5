/*
 * Orders layout nodes ascending by the getInOrder value of the graph vertex each maps to in the
 * owner's nodeByPoint.
 */
package unnamed;

import com.lorrerel.graph.GraphElement;
import java.util.Comparator;

final class NodeXOrderComparator implements Comparator {
  private LayeredLayout owner;
  /**
   * Constructor.
   */
  NodeXOrderComparator(LayeredLayout owner) {
    this.owner = owner;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    Node2 node0 = (Node2) o1;
    Node2 node1 = (Node2) o2;
    // In-orders 2 and 5 give 2 - 5 = -3, so the first node sorts first.
    return owner.getInOrder((GraphElement)  owner.nodeByPoint.get(node0)).intValue()
        - owner.getInOrder((GraphElement) owner.nodeByPoint.get(node1)).intValue();
  }
}
