package com.lannetia.app;

import com.lorrerel.CollectionUtil;
import com.lorrerel.Marker;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.CycleDetectedException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.UnreachableException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.HitPart;
import com.lorrerel.ui.AppPopupMenu;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import unnamed.ColorIcon2;
import unnamed.DateRangeShape;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.SearchOptions;
import unnamed.ShapeException;

public class FLDocument extends BaseDocument {
    DecisionGraph graph;
    private EntityDomains domainManager;
    private ElementId hoistKey;
    Set selection;
    private boolean renderWithFindShading;
    private Marker connectTargetKey;

    ResourceBundle bndl = FLRes.INSTANCE.bundle;
    private EntityClass defaultEntityClass;
    private EntityClass defaultPreviewEntityClass;
    DocumentActivityListener _stopRenderWithFindShading = new DocumentActivityListener(this);

    /**
     * anItemToShow is an index into aVector, with -1 meaning no single item. With -1 and a
     * non-null vector, every found item is selected. Returns true only when something was
     * selected.
     */
    @Override
    public final boolean readData(Vector aVector, int anItemToShow, SearchOptions anOptions) {
        setRenderWithFindShading(true);

        if (anItemToShow != -1) {
            ElementId itemToShow = (ElementId) aVector.elementAt(anItemToShow);
            Vertex vertex;

            // The element is looked up by findVertex first, then by findVertexById.
            if ((vertex = graph.findVertex(itemToShow)) == null)
                vertex = graph.findVertexById(itemToShow);

            if (vertex != null) {
                setSelectionTo(itemToShow);
                getDocumentLayout().scrollToSelection();
                return true;
            }
        } else if (aVector != null) {            // Select all found items
            // Only the presence of the option key matters, not its value.
            boolean expandAll = anOptions.get(FindOption.ZOOM_TO_SHOW_ALL.getKey()) != null;
            setSelection(new HashSet(aVector));
            getDocumentLayout().zoomToSelection(expandAll);
            return true;
        } else {
            clearSelection();
        }
        return false;
    }

    @Override
    public final void onClose() {
        setRenderWithFindShading(false);
        clearSelection();
    }

    public final boolean getRenderWithFindShading() {
        return renderWithFindShading;
    }

    public final void setRenderWithFindShading(boolean aFlag) {
        // The equality guard keeps add and remove calls paired, so the listener is never
        // registered twice on the layout.
        if (renderWithFindShading != aFlag) {
            renderWithFindShading = aFlag;
            if (renderWithFindShading) {
                getDocumentLayout().addKeyListener(_stopRenderWithFindShading);
                getDocumentLayout().addMouseListener(_stopRenderWithFindShading);
            } else {
                getDocumentLayout().removeKeyListener(_stopRenderWithFindShading);
                getDocumentLayout().removeMouseListener(_stopRenderWithFindShading);
            }
            getDocumentLayout().repaint();
        }
    }


    /**
     * Acts only when the target changes. The previous target is restored: a shown node is
     * redisplayed, and any other marker is placed without highlight. A null markerId just clears
     * the target.
     */
    public final void setConnectTargetKey(Marker markerId, boolean aBlink) {
        if (WeightedChooser.notEqual(connectTargetKey, markerId)) {
            Diagram v = (Diagram) getDocumentController();

            if (connectTargetKey != null) {
                if (connectTargetKey instanceof ElementId && isShownNode((ElementId) connectTargetKey))
                    v.showNode((ElementId) connectTargetKey, true);
                else
                    v.placeItem(connectTargetKey, false, false);
            }

            if (markerId != null)
                v.placeItem(markerId, true, aBlink);

            connectTargetKey = markerId;
        }
    }

    /**
     * Elements that are missing or inactive are never reported as connectable.
     */
    public final boolean isConnected(ElementId idOne, ElementId idTwo) {
        boolean result = false;
        GraphElement one = graph.getElement(idOne);
        GraphElement two = graph.getElement(idTwo);
        if ((one != null) && (two != null) && graph.isActive(one) && graph.isActive(two)) {
            result = graph.canConnect(one, two);
        }
        return result;
    }
    /**
     * Checks a drag without changing the graph. It gives false when either element is missing,
     * when the new end is the current one, or when it is a group. Hit parts other than HEAD and
     * TAIL also give false.
     */
    public final boolean reconnectEnd(ElementId edgeId, HitPart endTipHit, ElementId newEndId) {
        boolean result = false;
        Edge2 edge = graph.getEdge(edgeId);
        GraphElement newEndVertex = graph.getElement(newEndId);
        if ((edge != null) && (newEndVertex != null)) {
            Vertex oldEndVertex = null;
            switch (endTipHit) {
                case HEAD:  oldEndVertex = graph.getHead(edge);  break;
                case TAIL:  oldEndVertex = graph.getTail(edge);  break;
            }
            if ((newEndVertex != oldEndVertex &&
                    !(newEndVertex instanceof Vertex && graph.isGroup((Vertex)newEndVertex)))) {
                switch (endTipHit) {
                    case HEAD:  result = graph.canReconnectHead(edge, newEndVertex);  break;
                    case TAIL:  result = graph.canReconnectTail(edge, newEndVertex);  break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the edge is not found, or when the graph reports an error. Otherwise it
     * checks the topmost parent of the end that is not being dragged, and returns false only when
     * that ancestor is a collapsed group.
     */
    public final boolean isReconnectable(ElementId edgeKey, HitPart endTipHit)
    {   
        boolean result = true;
        Edge2 graphElement;
        
        if ((graphElement = graph.getEdge(edgeKey)) != null) {
            Vertex vertex = null;
            
            switch (endTipHit)    {
                case HEAD:
                    vertex = graph.getTopmostParent(graph.getTail(graphElement));
                    break;
                case TAIL:
                    vertex = graph.getTopmostParent(graph.getHead(graphElement));
                    break;
            }
            
            try {
                result = !(graph.isGroup(vertex) && graph.isCollapsed(vertex));
            } catch (InvalidGraphException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    public final boolean reconnect(ElementId edgeId, HitPart endTipHit, ElementId newEndId) {
        finishEditing();
        boolean result = false;
        try {
            Edge2 edge = graph.getEdge(edgeId);
            GraphElement newEndElement = graph.getElement(newEndId);
            if ((edge != null) && (newEndElement != null)) {
                Vertex oldEndVertex = null;
                switch (endTipHit) {
                    // The new end is compared with the opposite end, so an edge is never
                    // reconnected onto the vertex at its other end.
                    case HEAD:  oldEndVertex = graph.getTail(edge);  break;
                    case TAIL:  oldEndVertex = graph.getHead(edge);  break;
                }
                if (newEndElement != oldEndVertex) {
                    // Groups cannot be edge ends; the user gets a warning and the result stays
                    // false.
                    if (newEndElement instanceof Vertex && graph.isGroup((Vertex)newEndElement)) {
                        ((Diagram) getDocumentController()).findItem("fl.warning.non.connectable");
                    } else {
                        HashSet oldShown = new HashSet();
                        HashSet newShown = new HashSet();
                        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.reconnect"), newShown, oldShown);
                        switch (endTipHit) {
                            case HEAD:  graph.reconnectHead(edge, newEndElement, oldShown, newShown, compoundChange);  break;
                            case TAIL:  graph.reconnectTail(edge, newEndElement, oldShown, newShown, compoundChange);  break;
                        }
                        // The edit is closed before it goes into the undo history, and the
                        // callback is attached afterwards and run once right away to apply the
                        // shown-set change now.
                        graph.commitCommand(compoundChange);
                        compoundChange.end();
                        addUndoableEdit(compoundChange);
                        compoundChange.setCallback(new SetSwapTask(this, oldShown, newShown));
                        compoundChange.runCallback();
                        requestLayout(true, oldShown);
                        result = true;
                    }
                }
            }
        } catch (CycleDetectedException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.cycles");
        } catch (UnreachableException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.parallel.edges");
        }
        return result;
    }

    public final boolean connect(ElementId firstNodeId, ElementId secondNodeId) {
        finishEditing();
        boolean result = false;
        try {
            HashSet newShown = new HashSet();
            DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.connect"), null, newShown);
            GraphElement one = graph.getElement(firstNodeId);
            GraphElement two = graph.getElement(secondNodeId);
            // When connect throws, the compound edit is neither ended nor added to the undo
            // history, and the result stays false.
            graph.connect(one, two, newShown, compoundChange);
            graph.commitCommand(compoundChange);
            compoundChange.end();
            addUndoableEdit(compoundChange);
            compoundChange.setCallback(new SetSwapTask(this, newShown, null));
            compoundChange.runCallback();
            requestLayout(true, newShown);
            result = true;
        } catch (ShapeException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.non.connectable");
        } catch (CycleDetectedException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.cycles");
        } catch (UnreachableException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.parallel.edges");
        }
        return result;
    }

    /**
     * Only items that are not nodes are checked; anything else gives false. A null group stands
     * for top level and is always allowed. Otherwise the group must exist, accept the vertex, and
     * not be collapsed.
     */
    private boolean canAttach(ElementId aKey, ElementId aGroupKey) {
        boolean result = false;
        if (isNotNode(aKey)) {
            if (aGroupKey == null) {
                result = true;
            } else if (hasGroup((Marker)aGroupKey)) {
                Vertex vertex = graph.getVertex(aKey);
                Vertex group = graph.getVertex(aGroupKey);
                try {
                    result = (graph.canBeGroupedWith(vertex, group) &&
                            !(graph.isCollapsed(group)));
                } catch (InvalidGraphException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * An empty selection gives true. Nodes in the selection are skipped, and the first item that
     * cannot attach ends the check.
     */
    public final boolean isAttachableTo(ElementId aGroupKey) {
        boolean result = true;
        for (Iterator i = selection.iterator(); i.hasNext(); ) {
            ElementId aKey = (ElementId)i.next();
            if (isNotNode(aKey)) {
                if (!canAttach(aKey,
                aGroupKey))    {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    private boolean isNotNode(ElementId anItemId) {
        if (!hasNode((Marker)anItemId))
            return true;
        else
            return false;
    }
    public final boolean hasParentGroup(ElementId aKey) {
        boolean result = false;
        Vertex vertex;
        if ((vertex = graph.getVertex(aKey)) != null)
            result = graph.getParentVertex(vertex) != null;
        return result;
    }

    public final Vertex getParentGroup(Vertex aVertex) {
        return graph.getParentVertex(aVertex);
    }

    /**
     * A null toMarkerId moves the vertex to top level. Returns false without changing anything
     * when the source is missing, the target is missing or not a group, or the vertex already sits
     * in the target. A collapsed target throws DocumentException unless forceChange is set.
     */
    private boolean moveToGroup(ElementId fromMarkerId, ElementId toMarkerId, boolean forceChange, UndoableEdit compoundChange) throws MissingElementException, InvalidGraphException, DocumentException {
        Vertex from;
        Vertex to;
        Vertex current;
        boolean result = false;
        if ((from = graph.getVertex(fromMarkerId)) != null) {
            result = true;
            to = null;
            if (toMarkerId != null) {
                if ((to = graph.getVertex(toMarkerId)) == null)
                    result = false;
                else if (!graph.isGroup(to))  {
                    result = false;
                } else {
                    if (forceChange == false && graph.isCollapsed(to)) {
                        throw new DocumentException("Cannot move elements to a collapsed group.");
                    }
                }
            }
            current = graph.getParentVertex(from);
            // This also covers moving a top-level vertex to top level, where both sides are null.
            if (to == current) {
                result = false;
            }
            if (result) {
                graph.moveVertex(from, to, compoundChange);
            }
        }
        return result;
    }

    public final void regroup(ElementId element, ElementId aKey, boolean layout) {
        finishEditing();
        try {
            DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.regroup"));
            // forceChange is true here, so moving into a collapsed group is accepted; an undo
            // entry is made only when the move happened.
            boolean result = moveToGroup(element, aKey, true, compoundChange);
            if (result) {
                compoundChange.end();
                addUndoableEdit(compoundChange);
                requestAnimatedLayout(true);
            }
        } catch (MissingElementException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.groups.cant.contain.themselves");
        } catch (InvalidGraphException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.target.must.be.group");
        } catch (DocumentException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.collapsed.group");
        }
    }

    public final void regroupSelectionInto(ElementId aKey) {
        Set s = getImmutableSelection();
        try {
            regroupAll(s, aKey, false, false);
        } catch (RegroupException e) {
        }
    }

    /**
     * Any graph exception ends the compound edit and undoes it, so moves already made earlier in
     * the loop are rolled back and nothing reaches the undo history. With parentsOnly set, an
     * element that is a node stops the loop by throwing RegroupException to the caller. A layout
     * and an undo entry happen only when at least one element actually moved.
     */
    public final void regroupAll(Set aSet, ElementId aKey, boolean forceChange, boolean parentsOnly) throws RegroupException {
        finishEditing();
        boolean result = false;
        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.regroup"));
        try {
            boolean performLayout = false;
            for (Iterator i = aSet.iterator(); i.hasNext(); ) {
                ElementId element = (ElementId)i.next();
                if (parentsOnly && !isNotNode(element)) {
                    throw new RegroupException("parent");
                }
                boolean didIt = moveToGroup(element, aKey, forceChange, compoundChange);
                performLayout = performLayout || didIt;
            }
            if (performLayout) {
                compoundChange.end();
                addUndoableEdit(compoundChange);
                requestAnimatedLayout(true);
            }
            result = true;
        } catch (MissingElementException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.groups.cant.contain.themselves");
        } catch (InvalidGraphException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.target.must.be.group");
        } catch (DocumentException e) {
            ((Diagram) getDocumentController()).findItem("fl.warning.collapsed.group");
        }
        if (!result) {
            compoundChange.end();
            compoundChange.undo();
        }
    }

    public final boolean canGroupWith(ElementId childId, ElementId parentId) throws InvalidGraphException {
        Vertex child = graph.getVertex(childId);
        Vertex parent = graph.findVertexById(parentId);
        // Both ids must resolve; the child is looked up with getVertex and the parent with
        // findVertexById.
        assert child != null && parent != null;
        return graph.canContain(child, parent);
    }

    public final boolean isAttachedTo(ElementId edgeId, ElementId edgeAttachId) throws InvalidGraphException {
        Edge2 edge = graph.getEdge(edgeId);
        Vertex attachVertex = graph.findVertexById(edgeAttachId);
        assert edge != null && attachVertex != null;
        // True when either end of the edge can contain the vertex.
        if (graph.canContain(graph.getHead(edge), attachVertex) ||
            graph.canContain(graph.getTail(edge), attachVertex))
            return true;
        else
            return false;
    }

    /**
     * Gives false for ids that are not groups and when the graph reports an error.
     */
    public final boolean isCollapsed(ElementId elementId) {
        boolean result = false;
        Vertex vertex;
        if ((vertex = getGroupFor((Marker)elementId)) != null) {
            try {
                result = graph.isCollapsed(vertex);
            } catch (InvalidGraphException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void setGroupCollapsed(ElementId elementId, boolean layout) {
        // Flips the current collapsed state of the group.
        setGroupCollapsedWithLayout(elementId, !isCollapsed(elementId), layout);
    }

    public final void setGroupCollapsedWithLayout(ElementId elementId, boolean value, boolean doLayout) {
        finishEditing();
        try
        {
            Vertex vertex;
            // Nothing happens when the vertex equals hoistKey or is already in the requested
            // state.
            if ((vertex = getGroupFor((Marker)elementId)) != null && !vertex.equals(hoistKey) && graph.isCollapsed(vertex) != value)
            {
                DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, value ? bndl.getString("fl.command.collapse") : bndl.getString("fl.command.expand"));
                graph.setGroupCollapsed(vertex, value, doLayout, compoundChange);
                compoundChange.addNotification("GROUPS_CHANGED");
                compoundChange.end();
                addUndoableEdit(compoundChange);
                requestAnimatedLayout(true);
                // Notifications are posted only after the edit is recorded and the layout has been
                // requested.
                compoundChange.postNotifications();
            }
        }
        catch (InvalidGraphException e)
        {
            e.printStackTrace();
        }
    }

    public final boolean isEntityVisible2(ElementId elementId) {
        boolean result = false;
        GraphElement vertex;
        if ((vertex = getContainerFor((Marker)elementId)) != null)    {
            result = graph.isShown(vertex);
        }
        return result;
    }

    public final boolean isEdgeVisible(GraphElement edge) {
        if (edge != null) {
            return graph.isShown(edge);
        } else {
            return false;
        }
    }
    private Observer groupMenuObserver;
    JPopupMenu groupMenu;
    public final JPopupMenu getGroupMenu() {
        // The domain menu listener is registered only once, on the first call; the menu itself is
        // built once and then reused.
        if (groupMenuObserver == null) {
            groupMenuObserver = new DocumentResetListener(this);
            domainManager.addMenuChangeListener(groupMenuObserver);
        }
        if (groupMenu == null) {
            groupMenu = new AppPopupMenu();
            JMenuItem hoistItem;
            String title = FLRes.INSTANCE.localize("fl.command.hoist.group");
            (hoistItem = new JMenuItem(title)).addActionListener(new DocumentActionListener(this));
            groupMenu.add(hoistItem);

            Edition.getInstance();
            JMenu colorMenu;
            String title1 = FLRes.INSTANCE.localize("fl.group.color");
            colorMenu = new JMenu(title1);
            // COLORS and COLOR_NAME_KEYS are read with the same index, so the name keys must be at
            // least as many as the colors.
            for (int i = 0; i < DateRangeShape.COLORS.length; i++) {
                ColorRGB rgb = DateRangeShape.COLORS[i];
                DocumentMenuItem menuItem;
                String title2 = FLRes.INSTANCE.localize(DateRangeShape.COLOR_NAME_KEYS[i]);
                menuItem = new DocumentMenuItem(this, title2, new ColorIcon2(rgb));
                menuItem.addActionListener(new ColorMenuItemListener(this));
                colorMenu.add(menuItem);
            }
            groupMenu.add(colorMenu);

            domainManager.installMenu(groupMenu, true);
        }
        return groupMenu;
    }


    public final EntityClass getDefaultEntityClass() { return defaultEntityClass; }

    public final EntityClass getDefaultPreviewEntityClass() { return defaultPreviewEntityClass; }

    public final void addDefaultEntity(boolean directionToChild) {
        addNamedEntity(defaultEntityClass, null, directionToChild, true, false);
    }
    public final void addEntity(EntityClass entityClass, boolean directionToChild) {
        addNamedEntity(entityClass, null, directionToChild, true, false);
    }
    public final void addDefaultEntityWithLayout(boolean directionToChild, boolean allowOrphans) {
        addNamedEntity(defaultEntityClass, null, directionToChild, true, true);
    }
    public final void addEntityWithLayout(EntityClass entityClass, boolean directionToChild, boolean allowOrphans) {
        addNamedEntity(entityClass, null, directionToChild, true, true);
    }

    public final void addDefaultNamedEntity(String vertexName, boolean directionToChild, boolean allowOrphans) {
        addNamedEntity(defaultEntityClass, vertexName, directionToChild, allowOrphans, false);
    }

    /**
     * Before anything is built, the method returns with a warning if the single selected item is a
     * collapsed group. The parent for the new vertex is then chosen in this order: the selected
     * group, the parent of whatever the new vertex was connected to, the common group of a
     * multiple selection, and finally the hoisted group. A null parent leaves the vertex at top
     * level.
     */
    public final void addNamedEntity(EntityClass entityClass, String vertexName, boolean directionToChild, boolean allowOrphans, boolean suppressLayout) {
        // Add a new entity to the graph. If a single entity or edge is selected,
        // the new entity is connected to it in the given direction.
        if (selection.size() == 1) {
            Vertex element = getGroupFor((Marker)getSingleSelection());

            if (element != null) {
                try {
                    if (graph.isCollapsed(element)) {
                        ((Diagram) getDocumentController()).findItem("fl.warning.collapsed.group.create");
                        return;
                    }
                } catch (InvalidGraphException e) {
                    e.printStackTrace();
                }
            }
        }
        finishEditing();
        HashSet newShown = new HashSet();
        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.add.entity"), null, newShown);
        Vertex vertex = graph.addEntityVertex(entityClass, newShown, compoundChange);
        Vertex parent = null;

        boolean connected = false;
        // The edit is committed only when the graph already has a root vertex or the new vertex
        // gets connected below; an unconnected vertex in an empty graph is recorded without a
        // commit.
        boolean commit = graph.getRootVertex() != null;

        if (vertexName != null) {
            graph.setVertexLabel(vertex, vertexName, compoundChange);
        }

        if (selection.size() == 1) {
            ElementId selected = (ElementId)CollectionUtil.first(selection);
            Vertex groupVertex;
            if ((groupVertex = getGroupFor((Marker)selected)) != null) {
                parent = groupVertex;
            } else if (allowOrphans) {
                Vertex selectedVertex;
                Edge2 selectedEdge;
                if ((selectedVertex = getVertexFor((Marker)selected)) != null) {
                    try {
                        if (directionToChild)
                            graph.connect(selectedVertex, vertex, newShown, compoundChange);
                        else
                            graph.connect(vertex, selectedVertex, newShown, compoundChange);
                        parent = graph.getParentVertex(selectedVertex);
                        commit = true;
                        connected = true;
                    } catch (CycleDetectedException e) {
                        // A failed connection is only printed, so the new vertex stays unconnected
                        // and parent resolution continues.
                        e.printStackTrace();
                    } catch (UnreachableException e) {
                        e.printStackTrace();
                    } catch (ShapeException e) {
                        e.printStackTrace();
                    }
                } else if ((selectedEdge = getNodeFor((Marker)selected)) != null && isLinkPresent((Marker)selected) == false) {
                    try {
                        if (directionToChild) {
                            graph.connectEdge(selectedEdge, vertex, newShown, compoundChange);
                        } else {
                            graph.connectEdge(vertex, selectedEdge, newShown, compoundChange);
                        }
                        parent = graph.getParentVertex(graph.getTail(selectedEdge));
                        commit = true;
                        connected = true;
                    } catch (CycleDetectedException e) {
                        e.printStackTrace();
                    } catch (UnreachableException e) {
                        e.printStackTrace();
                    } catch (ShapeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!connected && allowOrphans) {
            // Determine the single parent selected:
            Vertex singeParent = null;
            for (Iterator i = selection.iterator(); i.hasNext(); ) {
                ElementId element = (ElementId)i.next();
                // A second selected element that has a parent clears singeParent and ends the
                // search, so an ambiguous selection connects to nothing here.
                if (hasParent((Marker)element)) {
                    if (singeParent != null) {
                        singeParent = null;
                        break;
                    }
                    singeParent = getParentFor((Marker)element);
                }
            }
            if (singeParent != null) {
                try {
                    if (directionToChild) {
                        graph.connect(singeParent, vertex, newShown, compoundChange);
                    } else {
                        graph.connect(vertex, singeParent, newShown, compoundChange);
                    }
                    parent = graph.getParentVertex(singeParent);
                    commit = true;
                    connected = true;
                } catch (CycleDetectedException e) {
                    e.printStackTrace();
                } catch (UnreachableException e) {
                    e.printStackTrace();
                } catch (ShapeException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!connected && selection.size() > 1) {
            parent = getGroupForSelection();
        }

        if (parent == null && hoistKey != null) {
            parent = getGroupFor((Marker)hoistKey);
        }

        if (parent != null) {
            try {
                graph.moveVertex(vertex, parent, compoundChange);
            } catch (MissingElementException e) {
                e.printStackTrace();
            } catch (InvalidGraphException e) {
                e.printStackTrace();
            }
        }

        if (commit)
            graph.commitCommand(compoundChange);
        compoundChange.end();
        addUndoableEdit(compoundChange);
        compoundChange.setCallback(new SetSwapTask(this, newShown, null));
        compoundChange.runCallback();
        requestLayout(true, newShown);

        // The observer waits for the next DID_LAYOUT notification from this document, and only
        // when layout animation is on.
        if (FLApplication.getInstance().animateLayout && !suppressLayout) {
            LayoutDoneListener listener = new LayoutDoneListener(this);
            NotificationCenter.getInstance().addObserver(listener, "DID_LAYOUT", this, true);
        }
    }

    /**
     * A selected edge adds both of its end vertices; the set drops duplicates, so an edge and its
     * end selected together count as one each.
     */
    private Set getSelectedNodes() {
        Set selectedNodes = new HashSet();
        Set selection = getImmutableSelection();
        for (Iterator i = selection.iterator(); i.hasNext(); ) {
            ElementId element = (ElementId)i.next();
            Vertex vertex;
            Edge2 edge;
            if ((vertex = getVertexFor((Marker)element)) != null) {
                selectedNodes.add(vertex);
            } else if ((edge = getNodeFor((Marker)element)) != null)    {
                selectedNodes.add(graph.getHead(edge));
                selectedNodes.add(graph.getTail(edge));
            }
        }
        return selectedNodes;
    }

    public final void insertDefaultEntity() { insertEntityWithoutLayout(defaultEntityClass, false); }
    public final void insertDefaultEntityWithoutLayout(boolean suppressLayout) { insertEntityWithoutLayout(defaultEntityClass, true); }

    public final void insertEntity(EntityClass entityClass) { insertEntityWithoutLayout(entityClass, false); }

    /**
     * Works only when exactly one item is selected and it is an edge; otherwise nothing changes.
     */
    public final void insertEntityWithoutLayout(EntityClass entityClass, boolean suppressLayout) {
        // Insert a new entity into the single selected edge.
        if (selection.size() != 1)
            return;
        Edge2 edge = graph.getEdge(getSingleSelection());
        if (edge == null) {
            return;
        }
        HashSet newShown = new HashSet();
        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.insert.entity"), null, newShown);
        graph.insertEntity(entityClass, edge, newShown, compoundChange);
        graph.commitCommand(compoundChange);
        compoundChange.end();
        addUndoableEdit(compoundChange);
        compoundChange.setCallback(new SetSwapTask(this, newShown, null));
        compoundChange.runCallback();
        requestLayout(true, newShown);
        if (FLApplication.getInstance().animateLayout && !suppressLayout) {
            InsertLayoutDoneListener anObserver = new InsertLayoutDoneListener(this);
            NotificationCenter notificationCenter = NotificationCenter.getInstance();
            notificationCenter.addObserver(anObserver, "DID_LAYOUT", this, true);
        }
    }
    @Nullable
    private Vertex getGroupForSelection() {
        Vertex result = null;
        Set selectedNodes;
        int size;

        // One selected node gives its parent, several give their common parent, and none gives
        // null.
        if ((size = (selectedNodes = getSelectedNodes()).size()) == 1) {
            Vertex vertex = null;
            // The set has one element here, so the loop just fetches it.
            for (Iterator i = selectedNodes.iterator(); i.hasNext(); ) {
                vertex = (Vertex)i.next();
            }
            result = graph.getParentVertex(vertex);
        } else if (size > 1) {
            result = graph.findCommonParent(selectedNodes);
        }
        return result;
    }

    /**
     * Counts enclosing groups: 0 for a top-level vertex, 2 for a vertex inside a group that is
     * itself inside a group.
     */
    public final int getDepth(Vertex aVertex) {
        int result = 0;
        Vertex vertex = aVertex;
        while ((vertex = graph.getParentVertex(vertex)) != null)
            result++;
        return result;
    }

}
