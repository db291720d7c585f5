/*
 * Tree node that holds a title, an icon and a Swing component, and never has children. Its child
 * count is 0, getIndex returns -1 for any node, and asking for a child or for the children
 * enumeration throws an AssertionError.
 */
package unnamed;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public final class LeafTreeNode extends IconTreeNode implements ComponentTreeNode
{
    private JComponent component;
    
    public LeafTreeNode(String title, Icon icon, JComponent component)
    {
        super(title, icon);
        this.component = component;
    }
    
    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    @Override
    public final TreeNode getChildAt(int childIndex) {
        throw new AssertionError("Children not allowed in leaf node");
    }

    @Override
    public final boolean getAllowsChildren() {
        return false;
    }

    @Override
    public final Enumeration children() {
        throw new AssertionError("Enumeration of Children not allowed in leaf node");
    }

    @Override
    public final int getIndex(TreeNode node) {
        return -1;
    }

    /**
     * Does nothing, because a leaf has nothing to expand or collapse.
     */
    public final void setExpanded(boolean expanded)
    {
    }

    @Override
    public final JComponent getComponent()
    {
        return component;
    }
}
