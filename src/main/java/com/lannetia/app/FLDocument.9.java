package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.graph.CycleDetectedException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.ElementKeys;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex2;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import com.lannetia.logicgraph.operator.VertexOperator;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import unnamed.LabelMarkers;
import unnamed.LayoutException;
import unnamed.NamedCompoundEdit;
import unnamed.Notification;
import unnamed.NotificationCenter;

public class FLDocument extends com.lorrerel.app.BaseDocument {
    DecisionGraph graph;
    private EntityDomains domainManager;
    private ElementId hoistKey;
    Set selection;
    Set incrementalAdded;
    Set incrementalRemoved;
    boolean needsLayout;
    Vector pendingUndoableEdits;
    boolean hoistingInProgress;
    ResourceBundle bndl = FLRes.StringResources.bundle;
    private EntityClass defaultEntityClass;
    private boolean displayLocked;
    private boolean inScriptedOperate;
    JPopupMenu groupMenu;
    JPopupMenu edgeMenu;
    JPopupMenu junctorMenu;
    JPopupMenu entityMenu;

    public final void selectEdgeSource() {
        // Only works with exactly one selected element. The source is selected only if it is
        // visible in the current hoist, otherwise the selection is left unchanged.
        if (selection.size() == 1) {
            ElementId elementId = getSingleSelection();
            if (hasNode(elementId)) {
                Vertex2 source = graph.getSource(graph.getEdge(elementId));
                if (isVisibleInHoist(source)) {
                    setSelectionTo(source.getId());
                    getView().revealSelection();
                }
            }
        }
    }

    public final void reverseSelectedEdges() {
        HashSet<ElementId> edgeIds = new HashSet<>();
        // An empty selection changes nothing and shows no warning.
        if (selection.isEmpty()) {
            return;
        }
        for (ElementId elementId : (Set<ElementId>) selection) {
            if (hasNode(elementId)) {
                edgeIds.add(elementId);
            }
        }
        // Reverse the edges tentatively to check that the reversed graph stays valid.
        graph.prepareEdgeReversal(edgeIds);
        // The edges are reversed in place only to validate the result. Back edges are not
        // validated, and the first failure stops the check, so only one warning is shown.
        for (ElementId edgeId : edgeIds) {
            graph.getEdge(edgeId).reverse();
        }
        boolean cycles = false;
        boolean parallelEdges = false;
        boolean badJunctors = false;
        for (ElementId edgeId : edgeIds) {
            if (isBackEdge(edgeId)) {
                continue;
            }
            try {
                graph.validateEdge(graph.getEdge(edgeId));
            } catch (CycleDetectedException e) {
                cycles = true;
                break;
            } catch (ParallelEdgeException e) {
                parallelEdges = true;
                break;
            } catch (LayoutException e) {
                badJunctors = true;
                break;
            }
        }
        // The edges are put back before any warning return, so a rejected reversal leaves the
        // graph as it was. The real reversal below goes through the compound edit so it can be
        // undone.
        for (ElementId edgeId : edgeIds) {
            graph.getEdge(edgeId).reverse();
        }
        if (cycles) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.cycles");
            return;
        }
        if (parallelEdges) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.parallel.edges");
            return;
        }
        if (badJunctors) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.bad.junctor");
            return;
        }
        DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.reverse.edges"));
        for (ElementId edgeId : edgeIds) {
            graph.reverseEdge(graph.getEdge(edgeId), compoundEdit);
        }
        graph.completeEdit(compoundEdit);
        compoundEdit.end();
        addUndoableEdit(compoundEdit);
        requestLayout(true, new HashSet(selection));
    }

    public final void swapSelectedElements() {
        ElementId first = null;
        boolean swapped = false;
        // Only the first two elements in selection order are looked at; the break below ends the
        // loop after the second. With a single element the loop ends with swapped false, and the
        // warning is shown.
        for (ElementId element : (Set<ElementId>) selection) {
            if (first == null) {
                first = element;
                continue;
            }
            if (isEntityOrGroupItem(first) && isEntityOrGroupItem(element)) {
                swapElements(graph.getEntityVertex(first), graph.getEntityVertex(element));
                swapped = true;
            } else if (isGroup(first) && isGroup(element)) {
                swapElements(graph.getGroupVertex(first), graph.getGroupVertex(element));
                swapped = true;
            } else if (isSymbolLike(first) && isSymbolLike(element)) {
                swapElements(graph.getSymbolVertex(first), graph.getSymbolVertex(element));
                swapped = true;
            } else if (hasNode(first) && hasNode(element)) {
                swapped = true;
                // Edges can only be swapped when both are back edges or neither is. Otherwise the
                // warning is shown.
                if (isBackEdge(first) != isBackEdge(element)) {
                    swapped = false;
                } else {
                    Edge2 firstEdge = graph.getEdge(first);
                    Edge2 secondEdge = graph.getEdge(element);
                    DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.swap.elements"));
                    graph.swapEdges(firstEdge, secondEdge, compoundEdit);
                    graph.completeEdit(compoundEdit);
                    compoundEdit.end();
                    addUndoableEdit(compoundEdit);
                    requestAnimatedLayout(true);
                }
            }
            break;
        }
        if (!swapped) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.select.two.elements");
        }
    }

    private void swapElements(Vertex2 v1, Vertex2 v2) {
        DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.swap.elements"));
        graph.swapVertices(v1, v2, compoundEdit);
        graph.completeEdit(compoundEdit);
        compoundEdit.end();
        addUndoableEdit(compoundEdit);
        requestAnimatedLayout(true);
    }

    public final void swapSelectedEdges() {
        // Anything but exactly two selected elements is ignored without a warning.
        if (selection.size() != 2) {
            return;
        }
        HashSet<ElementId> elements = new HashSet<>(selection);
        Iterator<ElementId> iterator = elements.iterator();
        ElementId first = iterator.next();
        ElementId second = iterator.next();
        if (hasNode(first) && hasNode(second)) {
            boolean firstBack = isBackEdge(first);
            boolean secondBack = isBackEdge(second);
            // Exactly one of the two edges must be a back edge. Two of the same kind give a
            // warning.
            if (!(firstBack ^ secondBack)) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.edges.same.kind");
                return;
            }
            Edge2 firstEdge = graph.getEdge(first);
            Edge2 secondEdge = graph.getEdge(second);
            // Exchange the back-edge flags tentatively and validate the edge that stops being a back edge.
            graph.setBackEdgeFlag(firstEdge, !firstBack, null);
            graph.setBackEdgeFlag(secondEdge, !secondBack, null);
            boolean cycles = false;
            boolean parallelEdges = false;
            boolean badJunctors = false;
            try {
                graph.validateEdge(firstBack ? firstEdge : secondEdge);
            } catch (CycleDetectedException e) {
                cycles = true;
            } catch (ParallelEdgeException e) {
                parallelEdges = true;
            } catch (LayoutException e) {
                badJunctors = true;
            }
            graph.setBackEdgeFlag(firstEdge, firstBack, null);
            graph.setBackEdgeFlag(secondEdge, secondBack, null);
            if (cycles) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.cycles");
                return;
            }
            if (parallelEdges) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.parallel.edges");
                return;
            }
            if (badJunctors) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.bad.junctor");
                return;
            }
            DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.swap.edges"));
            // The copied selection is reused to collect the elements that setBackEdge affects, and
            // only those are laid out again.
            elements.clear();
            graph.setBackEdge(firstEdge, !firstBack, elements, compoundEdit);
            graph.setBackEdge(secondEdge, !secondBack, elements, compoundEdit);
            graph.completeEdit(compoundEdit);
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            requestLayout(true, elements);
        }
    }

    public final boolean isRenderingAllowed() {
        DocumentHolder cc = ((Diagram) getDocumentController()).getDocumentHolder();
        assert cc != null;
        return cc.isRenderingAllowed();
    }

    public final boolean isLabelable(Marker marker) {
        // A visible annotation can always be labelled. Otherwise only entities, group items and
        // groups can be labelled.
        if (isAnnotationVisible(marker)) {
            return true;
        }
        ElementId nodeId = ElementKeys.of(marker);
        return nodeId != null && (isEntityOrGroupItem(nodeId) || isGroup(nodeId));
    }

    public final boolean isLabelEditable(Marker edgeLabel) {
        boolean isEditableEdgeLabel = false;
        if (hasNode(edgeLabel) && LabelMarkers.isLabel(edgeLabel)) {
            ElementId edgeId = ElementKeys.of(edgeLabel);
            // An edge label can be edited only when its edge is annotated. Labels of entities,
            // group items and groups can always be edited.
            isEditableEdgeLabel = isEdgeAnnotated(edgeId);
        }
        ElementId nodeId = ElementKeys.of(edgeLabel);
        return isEditableEdgeLabel ||
               (nodeId != null && (isEntityOrGroupItem(nodeId) || isGroup(nodeId)));
    }

    @Nullable
    public final String getLabel(Marker label) {
        assert isLabelable(label);
        String result = null;
        ElementId elementId = ElementKeys.of(label);
        // A visible annotation shows its note text, otherwise the vertex title. The result is null
        // when there is no vertex.
        if (isAnnotationVisible(label)) {
            result = getNoteText(elementId, true);
        } else {
            Vertex2 node = graph.getVertex(elementId);
            if (node != null) {
                result = graph.getTitle(node);
            }
        }
        return result;
    }

    @Nullable
    public final boolean isNoteLabel(Marker label) {
        assert isLabelable(label);
        return isAnnotationVisible(label);
    }

    public final void setLabel(String aNewString, Marker label) {
        ElementId edgeId = ElementKeys.of(label);
        // The same test as getLabel decides whether the note text or the entity title is written.
        if (isAnnotationVisible(label)) {
            setNoteText(aNewString, edgeId);
        } else {
            setEntityTitle(aNewString, edgeId);
        }
    }

    public final ElementId getHoistKey() {
        return hoistKey;
    }

    final void setHoistKey(ElementId hoistKey) {
        // A null key means nothing is hoisted.
        this.hoistKey = hoistKey; // could be null
        ((Diagram) getDocumentController()).getDocumentHolder().updateSelectionDisplay(this.hoistKey);
    }

    private void hoistGroup(ElementId groupId) {
        if (isGroup(groupId)) {
            DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(FLDocument.this, bndl.getString("fl.command.hoist.group"));
            compoundEdit.addEdit(new HoistGroupEdit(FLDocument.this, hoistKey, groupId));
            // A collapsed group is expanded inside the same compound edit, so undo collapses it
            // again. If expanding fails, the group is still hoisted.
            if (isCollapsed(groupId)) {
                try {
                    graph.setGroupCollapsed(graph.getGroupVertex(groupId), false, false, compoundEdit);
                } catch (InvalidGraphException _ex) {
                    // leave the group as it is
                }
            }
            compoundEdit.addNotificationName("HOIST_CHANGED");
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            // The edit is registered before the hoist key changes. Notifications are posted last,
            // after the layout request.
            setHoistKey(groupId);
            hoistingInProgress = true;
            requestLayout(true, new HashSet());
            compoundEdit.postNotifications();
        }
    }

    public final void hoistSelectedGroup() {
        // Only the first group found in the selection is hoisted.
        Iterator it = getImmutableSelection().iterator();
        while (it.hasNext()) {
            ElementId groupId = (ElementId) it.next();
            if (isGroup(groupId)) {
                hoistGroup(groupId);
                break;
            }
        }
    }

    public final void hoistParent() {
        hoistAncestor(1);
    }

    public final void hoistAncestor(int generations) {
        if (hoistKey != null) {
            Vertex2 groupVertex = graph.getParent(graph.getVertex(hoistKey));
            // Only group vertices use up a generation, because the decrement runs only after
            // isGroupVertex passes. With generations 2 and parents group A, plain vertex, group B,
            // the walk stops at B. With too few group ancestors, or generations zero or less, it
            // reaches null and unhoists.
            while (groupVertex != null && (!graph.isGroupVertex(groupVertex) || --generations != 0)) {
                groupVertex = graph.getParent(groupVertex);
            }
            if (groupVertex != null) {
                hoistGroup(groupVertex.getId());
            } else {
                unhoist();
            }
        }
    }

    public final void unhoist() {
        if (hoistKey != null) {
            DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(FLDocument.this, bndl.getString("fl.command.unhoist"));
            compoundEdit.addEdit(new HoistGroupEdit(FLDocument.this, hoistKey, null));
            compoundEdit.addNotificationName("HOIST_CHANGED");
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            setHoistKey(null);
            hoistingInProgress = true;
            requestLayout(true, new HashSet());
            compoundEdit.postNotifications();
        }
    }

    public final boolean isVisibleInHoist(GraphElement element) {
        // With no hoisted group, everything is visible.
        if (hoistKey == null) {
            return true;
        }
        try {
            // An edge counts as visible when either end can group with the hoisted group. An
            // InvalidGraphException makes the element not visible.
            if (element instanceof Edge2) {
                Vertex2 source = graph.getSource((Edge2)element);
                Vertex2 sink = graph.getTarget((Edge2)element);
                return canGroupWith(source.getId(), hoistKey) || canGroupWith(sink.getId(), hoistKey);
            }
            return canGroupWith(element.getId(), hoistKey);
        } catch (InvalidGraphException e) {
            return false;
        }
    }

    public final void newDocumentFromSelection() {
        FLDocument otherDoc;
        if (hasSelection() && (otherDoc = (FLDocument) FLApplication.getInstance().getActiveDocument()) != null) {
            if (hasSelection()) {
                otherDoc.rememberSelectionBeforeLayout();

                FLApplication.refresh();

                Set otherSelection = new HashSet();
                DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(otherDoc, otherDoc.bndl.getString("fl.command.new.document.from.selection"), null, otherSelection, true);
                // Elements are copied from this document's selection closure into the active
                // document. The returned errors are resource keys, each shown in its own dialog,
                // even when nothing was copied.
                Collection errors = otherDoc.graph.copyElements(graph, domainManager, otherDoc.domainManager, otherDoc.defaultEntityClass, null, getSelectionClosure(), otherSelection, compoundEdit);
                // Nothing is recorded for undo when no element was copied.
                if (otherSelection.size() > 0) {
                    otherDoc.graph.completeEdit(compoundEdit);
                    compoundEdit.end();
                    otherDoc.addUndoableEdit(compoundEdit);
                    compoundEdit.addTask(new SetSwapTask(otherDoc, otherSelection, null));
                    compoundEdit.runTasks();
                    otherDoc.requestLayout(true, otherSelection);
                }
                for (Iterator iterator = errors.iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    JOptionPane.showMessageDialog(((Diagram) otherDoc.getDocumentController()).getWindow(), otherDoc.bndl.getString(key));
                }
            }
        }
    }

    public final void beginPendingEdits() {
        // A second begin keeps the edits already collected.
        if (pendingUndoableEdits == null) {
            pendingUndoableEdits = new Vector();
        }
    }

    public final void endPendingEdits(String commandName) {
        if (pendingUndoableEdits != null && ((Diagram) getDocumentController()) != null && ((Diagram) getDocumentController()).getDocumentHolder() != null) {
            // The field is cleared before the compound edit is added, so isCollectingEdits is
            // already false at that point. With no controller or document holder the method does
            // nothing, and edits keep being collected.
            Vector saveUndoableEdits = pendingUndoableEdits;
            pendingUndoableEdits = null;
            // An empty collection adds no undo entry.
            if (saveUndoableEdits.size() > 0) {
                NamedCompoundEdit compoundEdit = new NamedCompoundEdit(commandName);
                for (Iterator iter = saveUndoableEdits.iterator(); iter.hasNext();) {
                    UndoableEdit undoableEdit = (UndoableEdit) iter.next();
                    compoundEdit.addEdit(undoableEdit);
                }
                compoundEdit.end();
                addUndoableEdit(compoundEdit);
            }
        }
    }

    public final boolean isCollectingEdits() {
        return pendingUndoableEdits != null;
    }

    public final void lockDisplay() {
        // This assumes a controller and document holder exist, while unlockDisplay checks for
        // them.
        displayLocked = true;
        ((Diagram) getDocumentController()).getDocumentHolder().getSidebar().setDisplayLocked(true);
    }

    public final void unlockDisplay() {
        displayLocked = false;
        if ((Diagram) getDocumentController() != null && ((Diagram) getDocumentController()).getDocumentHolder() != null) {
            ((Diagram) getDocumentController()).getDocumentHolder().getSidebar().setDisplayLocked(false);
            ((Diagram) getDocumentController()).updateLayout();
            // A layout needed while the display was locked is requested now through a NEED_LAYOUT
            // notification.
            if (needsLayout) {
                NotificationCenter.getInstance().postNotification(new Notification("NEED_LAYOUT", this));
            }
        }
    }

    public final void setInScriptedOperate(boolean value) {
        inScriptedOperate = value;
    }

    public final boolean isInScriptedOperate() {
        return inScriptedOperate;
    }

    public final boolean closeDocument(boolean confirmFirst) {
        Diagram diagram = (Diagram) getDocumentController();
        DocumentHolder cc = diagram.getDocumentHolder();

        cc.clearState();
        // With confirmFirst false, the document closes without asking the user.
        boolean closing = !confirmFirst;
        if (!closing) {
            closing = diagram.confirmClose(cc);
        }
        if (closing) {
            hoistGroup(null);
            selectAll();
            clearSelection();
            cc.getOverlay().setVisible(false);
        }
        return closing;
    }

    // With incremental layout, an added edge also brings in the vertex at its end.
    private void setIncrementalChanges(Set added, Set removed) {
        if (added != null && isLayoutIncremental()) {
            // An added back edge brings in its target, any other edge its source. Without
            // incremental layout the set is stored as given, null included.
            HashSet withEnds = new HashSet<>(added);
            for (ElementId element : (Set<ElementId>) added) {
                if (hasNode(element)) {
                    Edge2 edge = graph.getEdge(element);
                    if (isBackEdge(element)) {
                        GraphElement end = graph.getTarget(edge);
                        if (!withEnds.contains(end.getId())) {
                            withEnds.add(end.getId());
                        }
                        continue;
                    }
                    GraphElement end = graph.getSource(edge);
                    if (!withEnds.contains(end.getId())) {
                        withEnds.add(end.getId());
                    }
                }
            }
            incrementalAdded = withEnds;
        } else {
            incrementalAdded = added;
        }
        incrementalRemoved = removed;
    }

    private void insertJunctorOnSelectedEdges(VertexOperator operator) {
        rememberSelectionBeforeLayout();
        DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(this, bndl.getString("fl.command.insert.junctor"));
        HashSet inserted = new HashSet<>();
        boolean insertedAny = false;
        for (ElementId element : (Set<ElementId>) selection) {
            Edge2 edge;
            // Selected elements that are not edges are skipped. The edit is recorded only if at
            // least one junctor was inserted.
            if ((edge = edgeOf(element)) != null) {
                Vertex2 junctor = graph.insertJunctor(edge, inserted, compoundEdit);
                graph.setOperator(junctor, operator, compoundEdit);
                insertedAny = true;
            }
        }
        if (insertedAny) {
            graph.completeEdit(compoundEdit);
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            // The swap task runs after the edit is registered. It is given the inserted elements,
            // which are also laid out.
            compoundEdit.addTask(new SetSwapTask(this, inserted, null));
            compoundEdit.runTasks();
            requestLayout(true, inserted);
        }
    }
}
