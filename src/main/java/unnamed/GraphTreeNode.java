/*
 * Wraps a Vertex for the outline tree with a label fixed at construction: the title plus the
 * entity class name in brackets when the document reports a parent for its id, otherwise the
 * vertex's toString.
 */
package unnamed;

import com.lorrerel.graph.Vertex;
import com.lannetia.decisiongraph.DecisionGraph;

final class GraphTreeNode {
  Vertex element;
  private String label;
  final GraphTreeModel model;

  GraphTreeNode(GraphTreeModel parent, Vertex vertex) {
    super();
    model = parent;
    DecisionGraph graph = parent.document.getGraph();
    element = vertex;
    if (parent.document.hasParent(element.getId()))
      label = graph.getTitle(element) + " [" + graph.getEntityClass(element).getName() + "]";
    else
      label = element.toString();
  }

  public final String toString() {
    return label;
  }

}
