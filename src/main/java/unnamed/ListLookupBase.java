package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Force model that looks up a list of nodes for each node.
 */
abstract class ListLookupBase extends ForceBase {
  /**
   * Retrieves the list stored for the graph node of the given node.
   *
   * @param forcedNode the node for which the list is looked up.
   * @param context the layout context.
   *
   * @return the stored list, or an empty list if there is none.
   */
  protected final List getCandidates(LayoutNode forcedNode,
      LayoutContext2 context) {
    // retrieve the graph
    context.getSimulation().getGraph();

    // retrieve the lookup
    ValueReader bindings = getLookup();

    // With no lookup, every node gets an empty list instead of null.
    if (bindings == null) {
      return Collections.EMPTY_LIST;
    }

    List list = (List) bindings.getValue(forcedNode.getGraphNode());

    // A node with no entry also gets the shared empty list, which must not be changed.
    return (list == null) ? Collections.EMPTY_LIST : list;
  }

  /**
   * Accesses the node value map that retrieves nodes to compute forces for.
   *
   * @return the map, or null if there is none
   */
  protected abstract ValueReader getLookup();
}
