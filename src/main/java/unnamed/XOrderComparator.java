/*
 * Orders arcs ascending by the getInOrder value of the graph edge each maps to in the owner's
 * edgeByPath.
 */
package unnamed;

import com.lorrerel.graph.GraphElement;
import java.util.Comparator;

final class XOrderComparator implements Comparator {
  private LayeredLayout owner;
  /**
   * Constructor.
   */
  XOrderComparator(LayeredLayout owner) {
    this.owner = owner;
  }
  
  @Override
  public final int compare(Object o1,Object o2) {
    Arc arc0 = (Arc)o1;
    Arc arc1 = (Arc)o2;
    // In-orders 7 and 4 give 3, so the second arc sorts first.
    return owner.getInOrder((GraphElement)owner.edgeByPath.get(arc0)).intValue()- owner.getInOrder((GraphElement) owner.edgeByPath.get(arc1)).intValue();
  }
}
