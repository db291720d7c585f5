/*
 * Abstract base for component tree nodes that carry a title and an icon fixed at construction.
 * toString returns the title, so a JTree's default renderer, which shows a node's toString,
 * displays it as the node text.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

///////////////////////////////////////////////////////////////////////////////
abstract class IconTreeNode implements ComponentTreeNode {

    ///////////////////////////////////////////////////////////////////////////
    protected IconTreeNode(String title, Icon icon) {
        this.title = title;
        this.icon = icon;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void addChild(ComponentTreeNode child) {
        parent = child;
    }

    ///////////////////////////////////////////////////////////////////////////
    public TreeNode getParent() {
        return parent;
    }

    ///////////////////////////////////////////////////////////////////////////
    public String getTitle() {
        return title;
    }

    ///////////////////////////////////////////////////////////////////////////
    public Icon getIcon() {
        return icon;
    }

    ///////////////////////////////////////////////////////////////////////////
    public String toString() {
        // Goes through getTitle, so a subclass overriding getTitle also changes the shown text.
        return getTitle();
    }

    private ComponentTreeNode parent;
    private String title;
    private Icon icon;
}
