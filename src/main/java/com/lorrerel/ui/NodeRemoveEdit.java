/*
 * Compound edit for a child removal under a tree node that, after undoing or redoing its child
 * edits, reports the reinserted or removed index to the tree model.
 */
package com.lorrerel.ui;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

public final class NodeRemoveEdit extends CompoundEdit
{
	private AbstractTreeNode	owner;
	private int					index;
	private DefaultTreeModel	model;

	public NodeRemoveEdit(AbstractTreeNode _owner, int _index, DefaultTreeModel _model)
	{
		super();
		owner = _owner;
		index = _index;
		model = _model;
	}

	public final void undo()
	{
		super.undo();
		model.nodesWereInserted(owner, new int[]
			{ index });
	}

	public final void redo()
	{
		// Fetched before super.redo(), while the child is still at this index.
		TreeNode node = owner.getNodeFor(owner.getChildList().get(index));
		super.redo();
		model.nodesWereRemoved(owner, new int[]
			{ index }, new TreeNode[]
			{ node });
	}
}
