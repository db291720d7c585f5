/*
 * Handles drags of an entity class from the domain tree onto the diagram. dragOver hit-tests the
 * pointer, highlights what is under it and sets the drop target's default actions to show whether
 * a drop there would be accepted. drop repeats the hit test, selects the target, picks successor,
 * predecessor or split mode and asks the holder to add or insert the entity. dragExit and a failed
 * drop warn through the holder, and the static dragging flag is set while a drag is over the
 * diagram.
 */
package com.lannetia.app;

import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.InputEvent;

import com.lorrerel.Marker;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;

import unnamed.DiagramPanel;
import unnamed.DomainTree;
import unnamed.Point2;

final class DiagramDropHandler extends DropTargetAdapter {
    public DiagramDropHandler(
        final DocumentHolder owner, final DropTarget dropTarget) {
        super();
        this.owner = owner;
        this.dropTarget = dropTarget;
    }

    public final void dragEnter(final DropTargetDragEvent dtde) {
        this.owner.dismissPopups();
    }

    public final void dragOver(final DropTargetDragEvent dtde) {
        // The flag is raised on every dragOver and cleared by dragExit and drop, so it marks a
        // drag that is currently over the diagram.
        DocumentHolder.dragging = true;
        // Drags are only taken while the domain tree is the active inspector; with any other
        // inspector the drag is rejected outright.
        if (DomainTree.isCurrentTree(this.owner.getActiveInspector())) {
            final EntityClass entityClass = this.owner.getActiveInspector()
                .getSelectedEntityClass();
            // Without a selected entity class there is nothing to create, so the drag is refused.
            if (entityClass == null) {
                dtde.acceptDrag(DnDConstants.ACTION_NONE);
            } else {
                // An edge under the pointer stands for the element its key names, so hoveredNode
                // is an element or null.
                this.hoveredItem = findItemAt(dtde.getLocation());
                if (this.hoveredItem instanceof ElementId) {
                    this.hoveredNode = (ElementId) this.hoveredItem;
                } else if (this.hoveredItem instanceof EdgeKey) {
                    this.hoveredNode = ((EdgeKey) this.hoveredItem).getId();
                } else this.hoveredNode = null;

                final FLDocument doc = this.owner.getDocument2();
                // On a connectable element a drop is accepted only if that element isn't already
                // selected. dragExit later reads back the default actions set here.
                if (doc.isConnectable(this.hoveredNode)) {
                    if (doc.isSelected(this.hoveredNode)) {
                        doc.setHighlighted(this.hoveredNode, false);
                        this.dropTarget.setDefaultActions(DnDConstants.ACTION_NONE);
                        dtde.acceptDrag(DnDConstants.ACTION_NONE);
                    } else {
                        doc.setHighlighted(this.hoveredNode, true);
                        this.dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE);
                    }
                } else {
                    // Empty space accepts the drop and clears any highlight.
                    if (this.hoveredNode == null) {
                        this.dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE);
                        doc.setHighlighted((Marker) null, false);
                    } else {
                        // A non-connectable element accepts the drop unless it is a collapsed
                        // group. The highlight goes on the hovered item itself, which may be the
                        // edge.
                        if (!doc.isCollapsedGroup(this.hoveredNode)) {
                            doc.setHighlighted(this.hoveredItem, true);
                            this.dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE);
                            return;
                        } else {
                            doc.setHighlighted(this.hoveredNode, false);
                            this.dropTarget.setDefaultActions(DnDConstants.ACTION_NONE);
                            dtde.acceptDrag(DnDConstants.ACTION_NONE);
                        }
                    }
                }
            }
        } else dtde.rejectDrag();
    }

    public final void dragExit(final DropTargetEvent dte) {
        final FLDocument doc = this.owner.getDocument2();
        DocumentHolder.dragging = false;
        doc.setHighlighted((Marker) null, false);

        final int defaultActions = dte.getDropTargetContext()
            .getDropTarget()
            .getDefaultActions();
        // ACTION_NONE means the last dragOver refused the spot. The warning is shown only if the
        // pointer is still over the component, since getMousePosition returns null otherwise.
        if (defaultActions == DnDConstants.ACTION_NONE) {
            boolean inComponent = false;
            final Point mousePosition = dte.getDropTargetContext()
                .getComponent()
                .getMousePosition();
            if (mousePosition != null) inComponent = true;
            if (inComponent) DocumentHolder.warnCannotCreate(this.owner, doc, this.hoveredNode);
        }
    }

    public final void drop(final DropTargetDropEvent dtde) {
        DocumentHolder.dragging = false;
        // Unlike dragOver, this requires that no domain node is selected, rather than that an
        // entity class is selected.
        if (DomainTree.isCurrentTree(this.owner.getActiveInspector())
            && this.owner.getActiveInspector().getSelectedDomainNode() == null) {
            final FLDocument doc = this.owner.getDocument2();
            this.hoveredItem = findItemAt(dtde.getLocation());

            ElementId target = null;
            if (this.hoveredItem instanceof ElementId) {
                target = (ElementId) this.hoveredItem;
            } else if (this.hoveredItem instanceof EdgeKey) {
                target = ((EdgeKey) this.hoveredItem).getId();
            }

            boolean success = false;
            // hoveredNode here is the value left by the last dragOver, not recomputed for this
            // point. A drop on empty space clears the selection and always counts as success.
            if (target != null) {
                if (doc.isConnectable(target) && !doc.isSelected(target)) {
                    doc.setSelectionTo(target);
                    success = true;
                } else if ((this.hoveredNode != null) && !doc.isConnectable(target)
                    && !doc.isCollapsedGroup(this.hoveredNode)) {
                    doc.setSelectionTo(target);
                    success = true;
                }
            } else {
                doc.clearSelection();
                success = true;
            }

            if (success) {
                boolean addSuccessor = this.owner.getDocument2()
                    .isAddEntityAsSuccessor();
                boolean addSplit = false;
                // An edge with a special type sets the mode itself and the modifier keys are then
                // ignored. For example, a "predecessor" edge sets addSuccessor to false.
                final String drawMethod = DiagramPanel.getSpecialEdgeType(this.hoveredItem);
                if (drawMethod != null) {
                    if (drawMethod.equals("split")) {
                        addSplit = true;
                    } else if (drawMethod.equals("successor")
                        || drawMethod.equals("predecessor")) {
                        addSuccessor = drawMethod.equals("successor");
                    }
                } else if (target != null) {
                    final int dragModifiers = DomainTree.getDragModifiers();
                    // Alt without Shift flips the successor mode, and only Alt with Shift on a
                    // splittable target asks for a split.
                    if ((dragModifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK))
                        == InputEvent.ALT_DOWN_MASK) addSuccessor = !addSuccessor;
                    else if (doc.hasNode(target)
                        && ((dragModifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK))
                            == (InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK))) addSplit = true;
                }
                // Split mode inserts into the selection; otherwise the entity is added after or
                // before it.
                if (addSplit) this.owner.insertEntity();
                else this.owner.addEntity(addSuccessor);
            }
            // The highlight is cleared whatever the outcome, and dropComplete reports the result
            // before any warning is shown.
            doc.setHighlighted((Marker) null, false);
            dtde.dropComplete(success);
            if (!success) DocumentHolder.warnCannotCreate(this.owner, doc, target);
        } else dtde.dropComplete(false);
    }

    /**
     * Maps a point in component coordinates into diagram coordinates through the panel's scale,
     * then returns whatever selectable item the panel reports at that point.
     */
    private Marker findItemAt(final Point point) {
        final DiagramPanel diagram = this.owner.getDiagramPanel();
        final Point2 pt = diagram.scale(new Point2(point));
        return diagram.getSelectableAt(pt);
    }

    private DocumentHolder owner;
    private final DropTarget dropTarget;
    /**
     * Item and element from the most recent hit test, shared between dragOver, dragExit and drop.
     */
    private Marker hoveredItem;
    private ElementId hoveredNode;
}
