/*
 * Orders arcs ascending by the getOutOrder value of the graph edge each maps to in the owner's
 * edgeByPath.
 */
package unnamed;

import com.lorrerel.graph.GraphElement;
import java.util.Comparator;

final class YOrderComparator implements Comparator {
  private LayeredLayout owner;
  /**
   * Constructor.
   */
  YOrderComparator(LayeredLayout owner) {
    this.owner = owner;
  }
  
  @Override
  public final int compare(Object o1, Object o2) {
    Arc arc0 = (Arc)o1;
    Arc arc1 = (Arc)o2;
    // Equal out-orders give 0, leaving the pair's relative order to the sorting routine.
    return owner.getOutOrder((GraphElement) owner.edgeByPath.get(arc0)).intValue()- owner.getOutOrder((GraphElement) owner.edgeByPath.get(arc1)).intValue();
  }
}
