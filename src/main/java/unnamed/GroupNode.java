/*
 * Tree node holding a fixed list of ComponentTreeNode children; it is never a leaf and has no
 * component. The constructor copies the children and calls addChild(this) on each, and every
 * TreeNode query then reads that one list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class GroupNode extends IconTreeNode implements ComponentTreeNode
{
	private List	_children	= new ArrayList();

	public GroupNode(final String name, final Collection children)
	{
		this(name, null, children);
	}

	/**
	 * Every child must be a ComponentTreeNode, or the cast throws ClassCastException after the
	 * list is already filled.
	 */
	private GroupNode(final String name, final Icon icon, final Collection children)
	{
		super(name, null);
		_children.addAll(children);
		for (final Iterator iter = children.iterator(); iter.hasNext();)
		{
			final ComponentTreeNode child = (ComponentTreeNode)iter.next();
			child.addChild(this);
		}
	}

	@Override
	public TreeNode getChildAt(
			final int childIndex)
	{
		return (TreeNode)_children.get(childIndex);
	}

	@Override
	public int getChildCount()
	{
		return _children.size();
	}

	@Override
	public int getIndex(
			final TreeNode node)
	{
		// Gives -1 for a node not in the list.
		return _children.indexOf((ComponentTreeNode)node);
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public Enumeration children()
	{
		return Collections.enumeration(_children);
	}

	@Override
	public JComponent getComponent()
	{
		return null;
	}

}
