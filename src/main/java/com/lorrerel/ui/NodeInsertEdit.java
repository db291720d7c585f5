/*
 * Compound edit for a child insertion under a tree node that, after undoing or redoing its child
 * edits, reports the removed or reinserted index to the tree model.
 */
package com.lorrerel.ui;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

public final class NodeInsertEdit extends CompoundEdit
{
	private AbstractTreeNode	owner;
	private int					index;
	private DefaultTreeModel	model;

	public NodeInsertEdit(AbstractTreeNode _owner, int _index, DefaultTreeModel _model)
	{
		super();
		owner = _owner;
		index = _index;
		model = _model;
	}

	public final void undo()
	{
		// Fetched before super.undo(), while the child is still at this index.
		TreeNode node = owner.getNodeFor(owner.getChildList().get(index));
		super.undo();
		model.nodesWereRemoved(owner, new int[]
			{ index }, new TreeNode[]
			{ node });
	}

	public final void redo()
	{
		super.redo();
		model.nodesWereInserted(owner, new int[]
			{ index });
	}
}
