/*
 * Presents a subclass-supplied list of plain child objects as Swing tree children by wrapping each
 * object in a node from createNode and caching that node per object. Count, index, enumeration and
 * iteration re-read getChildList on every call, so they always follow the current list. Inserts
 * and removals build a compound edit first, let the subclass change its list and record into that
 * edit, then end the edit and return it for undo.
 */
package com.lorrerel.ui;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public abstract class AbstractTreeNode implements TreeItem, Iterable {
  /**
   * Keys are held weakly, so an entry goes away once its child object is no longer referenced
   * elsewhere; lookups use the objects' equals and hashCode, so equal child objects share one
   * node.
   */
  private Map nodeCache = new WeakHashMap();

  protected abstract List getChildList();

  final TreeNode getNodeFor(Object object) {
    TreeNode result = (TreeNode) nodeCache.get(object);
    if (result == null) {
      result = createNode(object);
      nodeCache.put(object, result);
    }
    return result;
  }

  @Override
  public TreeNode getChildAt(int i) {
    return getNodeFor(getChildList().get(i));
  }

  @Override
  public int getChildCount() {
    return getChildList().size();
  }

  @Override
  public Enumeration children() {
    return new ChildEnumeration(this, Collections.enumeration(getChildList()));
  }

  @Override
  public Iterator iterator() {
    return new TreeNodeIterator(this, getChildList().iterator());
  }

  @Override
  public int getIndex(TreeNode node) {
    // The node must be a TreeItem, or the cast throws ClassCastException; a user object not in the
    // list gives -1 from List.indexOf.
    Object userObject = ((TreeItem) node).getUserObject();
    List children = getChildList();
    return children.indexOf(userObject);
  }

  protected final CompoundEdit createInsertEdit(int index, DefaultTreeModel treeModel) {
    return new NodeInsertEdit(this, index, treeModel);
  }

  protected final CompoundEdit createRemoveEdit(int index, DefaultTreeModel treeModel) {
    return new NodeRemoveEdit(this, index, treeModel);
  }

  protected abstract TreeNode createNode(Object newObject);

  public abstract void insertChildAt(TreeNode newNode, int index, CompoundEdit edit);

  public abstract void removeChild(TreeNode node, CompoundEdit edit);

  public final UndoableEdit insertObject(Object newObject, int index, DefaultTreeModel treeModel) {
    CompoundEdit edit = this.createInsertEdit(index, treeModel);
    TreeNode newNode = createNode(newObject);
    this.insertChildAt(newNode, index, edit);
    edit.end();
    return edit;
  }

  public final UndoableEdit removeNode(TreeNode node, DefaultTreeModel treeModel) {
    // The index has to be read before removeChild runs, because afterwards the object is no longer
    // in the list and getIndex would return -1.
    final int index = getIndex(node);
    CompoundEdit edit = this.createRemoveEdit(index, treeModel);
    this.removeChild(node, edit);
    edit.end();
    return edit;
  }

  @Override
  public final TreePath getPath() {
    return new TreePath(collectAncestors(this, 0));
  }

  public final TreeNode[] getAncestors() {
    return collectAncestors(this, 0);
  }

  /**
   * Recurses up the parent chain counting depth, allocates the array once the root's null parent
   * is reached, and fills it on the way back so the root lands first. For C under B under root A:
   * the depths are 0, 1 and 2, the null step allocates length 3, A goes to 3-3=0, B to 1 and C to
   * 2.
   */
  private TreeNode[] collectAncestors(TreeNode node, int depth) {
    TreeNode[] result;
    if (node == null) {
      if (depth == 0) {
        return null;
      }
      result = new TreeNode[depth];
    }
    else {
      result = collectAncestors(node.getParent(), depth + 1);
      result[result.length - (depth + 1)] = node;
    }
    return result;
  }
}
