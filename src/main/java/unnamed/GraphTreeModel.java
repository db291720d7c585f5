/*
 * Presents a document's DecisionGraph as a Swing tree model whose root is the document itself. The
 * root's children are the vertices with no in-edges by the inDegree test. Below that, a node's
 * children are the non-junctor vertices reached over forward edges, with junctors passed through.
 * getChild, getChildCount and getIndexOfChild each repeat the same level-by-level walk, so
 * children are ordered by level and then by out-edge order. Nodes are built once in the
 * constructor, so a changed graph needs a new model, which OutlineModelUpdater supplies.
 */
package unnamed;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class GraphTreeModel implements TreeModel {
  private Vector topLevelNodes;
  private Vector treeModelListeners;
  /**
   * One GraphTreeNode per vertex id, made in the constructor; getChild hands out these shared
   * instances.
   */
  private HashMap nodeByKey;
  /**
   * Read by GraphTreeNode's constructor and, through node.model, by the tree methods to reach the
   * graph.
   */
  FLDocument document;

  public GraphTreeModel(OutlinePanel outline, FLDocument document) {
    super();
    treeModelListeners = new Vector();
    this.document = document;
    topLevelNodes = new Vector();
    nodeByKey = new HashMap();
    DecisionGraph graph = document.getGraph();
    for (Iterator i = document.getGraph().vertices().iterator(); i.hasNext();) {
      Vertex v = (Vertex)i.next();
      GraphTreeNode node = new GraphTreeNode(this, v);
      nodeByKey.put(v.getId(), node);
      // Vertices for which inDegree(v, true) is zero become the root's children, in vertex
      // iteration order.
      if (graph.inDegree(v, true) == 0)
        topLevelNodes.add(node);
    }
  }
  public final void addTreeModelListener(TreeModelListener listener) {
    treeModelListeners.addElement(listener);
  }

  /**
   * Counts non-junctor targets in walk order and returns the one whose count equals i: if A has
   * edges to B, junctor J and C, and J leads to D, then B is 0, C is 1 and D is 2.
   */
  public final Object getChild(Object parent, int i) {
    if (parent instanceof FLDocument)
      return topLevelNodes.elementAt(i);
    int index = 0;
    GraphTreeNode node = (GraphTreeNode)parent;
    HashMap nodeByVertex = nodeByKey;
    GraphTreeModel self = node.model;
    DecisionGraph graph = self.document.getGraph();
    Vector nextLevel = new Vector();
    Vector currentLevel = new Vector();
    currentLevel.add(node.element);
    Vector level;
    // pass-through vertices are descended into level by level; their targets count as children
    for (level = currentLevel; true; level = currentLevel) {
      for (Iterator i2 = level.iterator(); i2.hasNext();) {
        Vertex v = (Vertex)i2.next();
        for (Iterator j = graph.outEdges(v).iterator(); j.hasNext();) {
          Edge2 edge = (Edge2)j.next();
          // Back edges never yield children.
          if (graph.isBackEdge(edge)) {}
          else {
            Vertex target = graph.targetOf(edge);
            // Junctor targets are not counted; they are queued so their own targets are examined
            // on the next level.
            if (graph.isJunctor(target))
              nextLevel.add(target);
            else if (index == i) {
              return nodeByVertex.get(target.getId());
            } else {
              index++;
            }
          }
        }

      }

      // No junctors were queued, so every child has been passed; an index past the last child
      // returns the string "ERROR".
      if (nextLevel.size() == 0)
        return "ERROR";
      // The two vectors trade roles; the level just walked is cleared and refilled as the next
      // level.
      Vector previous = currentLevel;
      currentLevel = nextLevel;
      nextLevel = previous;
      nextLevel.clear();
    }

  }

  /**
   * Same walk as getChild, counting every non-junctor target; a vertex reached by two paths is
   * counted twice.
   */
  public final int getChildCount(Object parent) {
    if (parent instanceof FLDocument)
      return topLevelNodes.size();
    int result = 0;
    GraphTreeNode node = (GraphTreeNode)parent;
    GraphTreeModel self = node.model;
    DecisionGraph graph = self.document.getGraph();
    Vector nextLevel = new Vector();
    Vector currentLevel = new Vector();
    currentLevel.add(node.element);
    Vector level;
    for (level = currentLevel; true; level = currentLevel) {
      for (Iterator i2 = level.iterator(); i2.hasNext();) {
        Vertex v = (Vertex)i2.next();
        for (Iterator i = graph.outEdges(v).iterator(); i.hasNext();) {
          Edge2 edge = (Edge2)i.next();
          if (graph.isBackEdge(edge)) {}
          else {
            Vertex target = graph.targetOf(edge);
            if (graph.isJunctor(target))
              nextLevel.add(target);
            else
              result++;
          }
        }

      }

      if (nextLevel.size() == 0)
        return result;
      Vector previous = currentLevel;
      currentLevel = nextLevel;
      nextLevel = previous;
      nextLevel.clear();
    }

  }

  /**
   * For the root, indexOf relies on GraphTreeNode's inherited identity equals, so only nodes from
   * this model match. Other children are matched by vertex equals; the first position wins, and -1
   * means not found. child must be a GraphTreeNode.
   */
  public final int getIndexOfChild(Object parent, Object child) {
    if (parent instanceof FLDocument)
      return topLevelNodes.indexOf(child);
    int count = 0;
    GraphTreeNode node = (GraphTreeNode)parent;
    HashMap nodeByVertex = nodeByKey;
    GraphTreeModel self = node.model;
    DecisionGraph graph = self.document.getGraph();
    Vector nextLevel = new Vector();
    Vector currentLevel = new Vector();
    currentLevel.add(node.element);
    Vector level;
    for (level = currentLevel; true; level = currentLevel) {
      for (Iterator i = level.iterator(); i.hasNext();) {
        Vertex v = (Vertex)i.next();
        for (Iterator i2 = graph.outEdges(v).iterator(); i2.hasNext();) {
          Edge2 edge = (Edge2)i2.next();
          if (graph.isBackEdge(edge)) {}
          else {
            Vertex childVertex = graph.targetOf(edge);
            if (graph.isJunctor(childVertex))
              nextLevel.add(childVertex);
            else if (((GraphTreeNode)child).element.equals(childVertex)) {
              return count;
            } else {
              count++;
            }
          }
        }

      }

      if (nextLevel.size() == 0)
        return -1;
      Vector previous = currentLevel;
      currentLevel = nextLevel;
      nextLevel = previous;
      nextLevel.clear();
    }

  }

  public final Object getRoot() {
    {
      return document;
    }
  }

  /**
   * A node is a leaf when all its out-edges are back edges, or it has none; a junctor target makes
   * it a non-leaf without being walked.
   */
  public final boolean isLeaf(Object treeNode) {
    if (treeNode instanceof FLDocument)
      return false;
    GraphTreeNode node = (GraphTreeNode)treeNode;
    GraphTreeModel self = node.model;
    DecisionGraph graph = self.document.getGraph();
    for (Iterator i = graph.outEdges(node.element).iterator(); i.hasNext();) {
      Edge2 e = (Edge2)i.next();
      if (!graph.isBackEdge(e))
        return false;
    }

    return true;
  }

  public final void removeTreeModelListener(TreeModelListener listener) {
    treeModelListeners.removeElement(listener);
  }

  /**
   * Only logs the change; nodes are not edited through this path.
   */
  public final void valueForPathChanged(TreePath path, Object newValue) {
    System.out.println("*** valueForPathChanged : " + path + " --> " + newValue);
  }
}
