/*
 * Windows tree look that skips painting connecting lines when the tree's JTree.lineStyle client
 * property is "None". With any other value, both leg parts paint as the inherited Windows look
 * does.
 */
package unnamed;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.tree.TreePath;

public class NoLineTreeUI extends WindowsTreeUI
{
	// legs are not painted when the tree's JTree.lineStyle property is "None"
	@Override
	protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
		TreePath path, int row, boolean isEditing, boolean hasBeenExpanded, boolean isLeaf)
	{
		if(("None" != tree.getClientProperty("JTree.lineStyle")))
			super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isEditing, hasBeenExpanded, isLeaf);
	}

	@Override
	protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path)
	{
		// This check mirrors the horizontal one, so both leg parts switch off together.
		if(("None" != tree.getClientProperty("JTree.lineStyle")))
			super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
	}

}
