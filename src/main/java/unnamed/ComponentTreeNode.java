/*
 * Tree node that also supplies a display title and a Swing component, and can accept child nodes.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public interface ComponentTreeNode extends TreeNode
{
    public String getTitle();

    public JComponent getComponent();

    public void addChild(ComponentTreeNode child);
}
