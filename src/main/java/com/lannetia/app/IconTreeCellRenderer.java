/*
 * Renders each tree row with the default look for text, selection and focus, then replaces the
 * icon with the node's own. Every value must be a LeafTreeNode, and the renderer returns itself,
 * as Swing's default renderer does.
 */
package com.lannetia.app;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import unnamed.LeafTreeNode;

final class IconTreeCellRenderer extends DefaultTreeCellRenderer {
    IconTreeCellRenderer(IconTreePanel owner) {
    }

    @Override
    public final Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        final LeafTreeNode treeNode = (LeafTreeNode) value;
        final Icon icon = treeNode.getIcon();
        this.setIcon(icon);

        return this;
    }
}
