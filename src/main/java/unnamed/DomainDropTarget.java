/*
 * Drives drag-and-drop reordering of the domain tree, whose class rows sit under domain rows.
 * dragOver picks the row to highlight through the shared cell renderer and keeps it in dropRow, so
 * the old and the new row are both repainted. drop computes the new parent and index and passes
 * them to moveNode, which records the move as one document edit, refreshes the tree and reselects
 * the moved node.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

import com.lorrerel.ui.AbstractTreeNode;
import com.lorrerel.ui.TreeItem;
import com.lannetia.app.DocumentCompoundEdit;

final class DomainDropTarget extends DropTargetAdapter {
    private DomainTree panel;
    /**
     * Highlighted drop row, or -1 for none.
     */
    private int dropRow = 0;

    DomainDropTarget(DomainTree panel) {
        this.panel = panel;
    }

    /**
     * Drag feedback: highlights the drop row and accepts with ACTION_NONE where a drop would be
     * refused.
     */
    public final void dragOver(DropTargetDragEvent dtde) {
        int dropRow = -1;
        if (DomainTree.isCurrentTree(this.panel)) {
            boolean operatingOnClass;
            // The first selected row is the dragged row, so dragging expects a selection.
            int selRow = this.panel.getSelectionRows()[0];
            if (this.isRootRow(selRow)) {
                dtde.acceptDrag(DnDConstants.ACTION_NONE);
            } else {
                if (this.isClassRow(selRow)) {
                    operatingOnClass = true;
                } else {
                    operatingOnClass = false;
                }
                int dragOverRow = this.panel.dragRowAt(dtde);
                if (this.isRootRow(dragOverRow)) {
                    dragOverRow = -1;
                    dtde.acceptDrag(DnDConstants.ACTION_NONE);
                } else if (operatingOnClass) {
                    dropRow = dragOverRow;
                } else if (dragOverRow >= 0) {
                    // A dragged domain highlights the last row of the hovered domain: a domain at
                    // row 4 expanded over rows 5 to 7 gives 7, and an empty domain gives its own
                    // row.
                    DomainNode dragOverNode = this.nodeAt(dragOverRow);
                    DomainNode selNode = this.nodeAt(selRow);
                    int count = dragOverNode.getChildCount();
                    EntityTreeNode lastNode = (EntityTreeNode) (count == 0 ? dragOverNode : dragOverNode.getChildAt(count - 1));
                    dropRow = this.panel.getRowForPath(lastNode.getPath());
                    if (selNode == dragOverNode) {
                        dtde.acceptDrag(DnDConstants.ACTION_NONE);
                        dropRow = -1;
                    }
                }
                // Repaint the old row before dropRow changes and the new one after, so the old
                // highlight is erased.
                if (dropRow != this.dropRow) {
                    this.panel.cellRenderer.setSelectedRow(dropRow);
                    this.repaintDropRow();
                    this.dropRow = dropRow;
                    this.repaintDropRow();
                }
                if (dragOverRow == selRow) {
                    dtde.acceptDrag(DnDConstants.ACTION_NONE);
                }
            }
        } else {
            dtde.rejectDrag();
        }
    }

    public final void drop(DropTargetDropEvent event) {
        this.clearDropTarget();
        int selectedRow = this.panel.getSelectionRows()[0];
        int dropRow = this.panel.dropRowAt(event);
        // The dragged row and the target row must both exist, must differ, and must fail
        // isRootRow.
        if (!this.isRootRow(selectedRow) && !this.isRootRow(dropRow) && dropRow >= 0 && dropRow != selectedRow) {
            int dropIndex;
            EntityTreeNode dropNode = this.panel.nodeForRow(dropRow);
            if (this.isClassRow(selectedRow)) {
                EntityClassTreeNode classNode = (EntityClassTreeNode) this.panel.nodeForRow(selectedRow);
                DomainNode oldParent = (DomainNode) classNode.getParent();
                DomainNode newParent = null;
                if (dropNode instanceof EntityClassTreeNode) {
                    newParent = (DomainNode) dropNode.getParent();
                    dropIndex = newParent.getIndex(dropNode);
                    // The class lands just after the target. In the same domain, moving down from
                    // index 1 onto 3: after removal the target is at 2, so 3 is right. Moving up
                    // from 3 onto 1, or into another domain, gives 2.
                    if (oldParent != newParent || dropRow < selectedRow) {
                        dropIndex++;
                    }
                } else {
                    newParent = (DomainNode) dropNode;
                    // A domain row as target puts the class first in that domain.
                    dropIndex = 0;
                }
                event.dropComplete(this.moveNode(DomainTree.resources.getString("fl.move.class.node"), classNode, oldParent, newParent, dropIndex));
            } else if (selectedRow >= 0) {
                DomainNode domainNode = (DomainNode) this.panel.nodeForRow(selectedRow);
                // Domains are reordered only among the root's children; a class row stands for its
                // domain.
                DomainNode toNode = dropNode instanceof EntityClassTreeNode ? (DomainNode) dropNode.getParent() : (DomainNode) dropNode;
                if (toNode != domainNode) {
                    int toIndex = this.panel.rootNode.getIndex(toNode);
                    // The same rule applies here: a domain at index 0 dropped on 2 gives 2, which
                    // is just past the target after removal; a domain at 2 dropped on 0 gives 1.
                    dropIndex = dropRow < selectedRow ? toIndex + 1 : toIndex;
                    event.dropComplete(this.moveNode(DomainTree.resources.getString("fl.move.domain"), domainNode, this.panel.rootNode, this.panel.rootNode, dropIndex));
                }
            }
        }
    }

    private boolean moveNode(String presentationName, TreeItem item, AbstractTreeNode fromParent, AbstractTreeNode toParent, int toIndex) {
        boolean moved = true;
        int itemIndex = fromParent.getIndex(item);
        // An item that would stay at its own index is not moved, and false is returned.
        if (fromParent == toParent && itemIndex == toIndex) {
            moved = false;
        }
        if (moved) {
            // Removal and insertion share one compound edit, which is registered with the document
            // once.
            DocumentCompoundEdit onlyMoves = new DocumentCompoundEdit(this.panel.getDocument(), presentationName);
            fromParent.removeChild(item, onlyMoves);
            toParent.insertChildAt(item, toIndex, onlyMoves);
            onlyMoves.end();
            Runnable refreshRunnable = this.panel.createMoveTask(toParent, fromParent);
            onlyMoves.setCallback(refreshRunnable);
            this.panel.getDocument().addUndoableEdit(this.panel, onlyMoves);
            refreshRunnable.run();
            // The moved item is now at toIndex of its new parent, so that path is selected.
            TreeItem newTreeNode = (TreeItem) toParent.getChildAt(toIndex);
            TreePath newPath = newTreeNode.getPath();
            this.panel.getSelectionModel().setSelectionPath(newPath);
        }
        return moved;
    }

    public final void dragExit(DropTargetEvent dte) {
        this.clearDropTarget();
    }

    private DomainNode nodeAt(int row) {
        DomainNode node = null;
        if (this.isClassRow(row)) {
            EntityClassTreeNode classNode = (EntityClassTreeNode) this.panel.nodeForRow(row);
            node = (DomainNode) classNode.getParent();
        } else {
            node = (DomainNode) this.panel.nodeForRow(row);
        }
        return node;
    }

    private boolean isRootRow(int row) {
        boolean isRoot = false;
        if (row >= 0) {
            EntityTreeNode node = this.panel.nodeForRow(row);
            // Root here means a node that reports editable; -1 gives false.
            isRoot = node.isEditable();
        }
        return isRoot;
    }

    private boolean isClassRow(int row) {
        boolean isClass = false;
        if (row >= 0) {
            EntityTreeNode node = this.panel.nodeForRow(row);
            isClass = node instanceof EntityClassTreeNode;
        }
        return isClass;
    }

    private void repaintDropRow() {
        if (this.dropRow >= 0) {
            this.panel.repaint(this.panel.getRowBounds(this.dropRow));
        }
    }

    private void clearDropTarget() {
        // Repaint before clearing dropRow, since repaintDropRow reads it.
        this.panel.cellRenderer.setSelectedRow(-1);
        this.repaintDropRow();
        this.dropRow = -1;
    }
}
