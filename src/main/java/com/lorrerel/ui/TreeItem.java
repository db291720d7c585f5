/*
 * A tree node that can also report its own path and wrapped object.
 */
package com.lorrerel.ui;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public interface TreeItem extends TreeNode {

  TreePath getPath();

  Object getUserObject();
}
