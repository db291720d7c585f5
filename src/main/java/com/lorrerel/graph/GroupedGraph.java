/*
 * Keeps a directed graph of vertices and edges with numeric ids. When groups are on, it nests
 * vertices into groups by mirroring each vertex into a second, group-less GroupedGraph held in
 * parentGraph, where a root vertex and the edges from each group's mirror to its members' mirrors
 * form the nesting tree. A vertex and its mirror point at each other through setParent, so group
 * queries walk the tree graph and map back through getParent. Each mutator takes an optional
 * UndoableEdit and appends its own edit object to it, so passing null makes the change without
 * recording it. Attribute access goes through OverlayStore, and toElement and the Element
 * constructor write and read the graph as XML, with group membership stored on each group's vertex
 * element.
 */
package com.lorrerel.graph;

import com.lorrerel.AttributeMap;
import com.lorrerel.CollectionUtil;
import com.lorrerel.FlatIterable;
import com.lorrerel.IteratorIterable;
import com.lorrerel.NamedEdit;
import com.lorrerel.OverlayStore;
import com.lorrerel.StorageException;
import com.lorrerel.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementConvertible;
import unnamed.XmlUtils;

/**
 * One class plays two roles: the user-facing graph, and, when built through the private boolean
 * constructor with groups off, the tree graph behind it. Only the tree instance has rootVertex and
 * tag set.
 */
public class GroupedGraph
	implements Graph, ElementConvertible
{
	/**
	 * newId shares this counter between vertices and edges, so the ids it issues do not repeat
	 * within one instance.
	 */
	private int nextId;
	AttributeMap attributes;
	ElementList vertices;
	ElementList edges;
	/**
	 * Null when groups are off; otherwise it holds each vertex made a group, in the order the
	 * groups were made.
	 */
	ElementList groupVertices;
	/**
	 * The tree graph, non-null exactly when groups are on; supportsGroups tests this field.
	 */
	private GroupedGraph parentGraph;
	/**
	 * Non-null only between beginOverlay2 and commitOverlay2 or rollbackOverlay2; while it is set,
	 * the attribute setters record no edits of their own.
	 */
	private OverlayStore overlay;
	/**
	 * Set only on the tree graph, to its first vertex; the mirror of every top-level vertex hangs
	 * directly under it.
	 */
	private Vertex rootVertex;
	private String tag;
	private ElementFactory listener;

	/**
	 * Creates one EmptyMarker when the class is loaded; the instance is not kept.
	 */
	static
	{
		new EmptyMarker();
	}

	private GroupedGraph(boolean groups)
	{
		init(groups, new AttributeMap());
	}

	public GroupedGraph()
	{
		this(true);
	}

	/**
	 * The tree graph is built with groups off, so its own addVertex skips attachToParent and the
	 * root gets no mirror; the root is its first vertex, with id 1.
	 */
	private void init(boolean groups, AttributeMap a)
	{
		nextId = 1;
		attributes = a;
		vertices = new ElementList();
		edges = new ElementList();
		if (groups)
		{
			groupVertices = new ElementList();
			parentGraph = new GroupedGraph(false);
			Vertex root = parentGraph.addVertex(null);
			assert (parentGraph.ownsElement(root));
			parentGraph.rootVertex = root;
			parentGraph.tag = "groupTree";
		}
	}

	private ElementId newId()
	{
		// Post-increment: with nextId 5 this returns id 5 and leaves the counter at 6.
		return new ElementId(nextId++);
	}

	private boolean ownsElement(GraphElement element)
	{
		assert (element != null);
		// Checks only the element's graph back-reference, not whether the element is still in
		// vertices or edges.
		if (this == element.getGraph())
			return true;
		return false;
	}

	@Override
	public String toString()
	{
		return super.toString() + " tag:" + tag;
	}

	public final LinkedList getTopLevelVertices()
	{
		// Holds every vertex of this graph, not only the top-level ones: each tree vertex except
		// the root, in the order DelegatingGraph.topologicalSort gives, mapped back through
		// getParent. Empty when groups are off.
		LinkedList result = new LinkedList();
		if (parentGraph != null)
		{
			LinkedList l = DelegatingGraph.topologicalSort(parentGraph);
			for (Iterator i = l.iterator(); i.hasNext();)
			{
				Vertex v = (Vertex) i.next();
				if (v != parentGraph.rootVertex)
				{
					v = parentGraph.toParentVertex(v);
					result.add(v);
				}
			}
		}
		return result;
	}

	public final void beginOverlay2() throws GraphParseException
	{
		// Only one overlay may be open at a time; a second begin throws instead of nesting.
		if (overlay != null)
		{
			throw new GraphParseException("beginOverlay() called with overlay already in effect.");
		}
		overlay = new OverlayStore();
	}

	public final void rollbackOverlay2() throws GraphParseException
	{
		if (overlay == null)
		{
			throw new GraphParseException("rollbackOverlay() called with no overlay in effect.");
		}
		// Drops the overlay store without creating any edit.
		overlay = null;
	}

	public final void commitOverlay2(UndoableEdit e) throws GraphParseException
	{
		if (overlay == null)
		{
			throw new GraphParseException("commitOverlay() called with no overlay in effect.");
		}
		// The overlay's collected changes become one edit; when e is null that edit is dropped,
		// and the overlay still closes.
		UndoableEdit e2 = overlay.createEdit();

		if (e != null)
		{
			mergeEdit(e, e2);
		}
		overlay = null;
	}

	public final void requireOverlay() throws GraphParseException
	{
		if (overlay == null)
		{
			throw new GraphParseException("Overlay must be in effect.");
		}
	}

	private void mergeEdit(UndoableEdit e, UndoableEdit e2)
	{
		// Uses UndoableEdit.addEdit, so e2 is kept only if e accepts it, as an in-progress
		// CompoundEdit does; the returned boolean is not checked.
		e.addEdit(e2);
	}

	// ------------------------------------------------------------
	// Graph attributes
	// ------------------------------------------------------------

	public final Map getAttributes()
	{
		// Values are resolved by OverlayStore for the current overlay, which is null when none is
		// open.
		return OverlayStore.getOverlays(overlay, attributes);
	}

	@Override
	public final Object getAttribute(String n)
	{
		return OverlayStore.getOverlay(overlay, attributes, n);
	}

	public final void setAttribute(String n, Object v, UndoableEdit e)
	{
		// The old value is read before the write so that the recorded edit can restore it.
		Object oldValue = OverlayStore.getOverlay(overlay, attributes, n);

		boolean changed = OverlayStore.setOverlay(overlay, attributes, n, v);

		// An edit is recorded only when the value changed, no overlay is open and a target edit
		// was given; under an overlay, commitOverlay2 adds the overlay's single edit instead.
		if (changed && overlay == null && e != null)
		{
			mergeEdit(e, new SetGraphAttributeEdit(this, n, v, oldValue));
		}
	}

	// ------------------------------------------------------------
	// Element attributes
	// ------------------------------------------------------------

	public final Map getAttributes(GraphElement e)
	{
		assert (ownsElement(e));
		return OverlayStore.getOverlays(overlay, e.getAttributes());
	}

	@Override
	public final Object getElementAttribute(GraphElement e, String n)
	{
		assert (ownsElement(e));
		return OverlayStore.getOverlay(overlay, e.getAttributes(), n);
	}

	@Override
	public final void setElementAttribute(GraphElement e, String n, Object v, UndoableEdit edit)
	{
		assert (ownsElement(e));
		AttributeMap a = e.getAttributes();
		Object oldValue = OverlayStore.getOverlay(overlay, a, n);

		boolean changed = OverlayStore.setOverlay(overlay, a, n, v);

		if (changed && overlay == null && edit != null)
		{
			mergeEdit(edit, new SetElementAttributeEdit(this, e, n, v, oldValue));
		}
	}

	public final void setElementAttributes(GraphElement e, AttributeMap a, UndoableEdit edit)
	{
		assert (ownsElement(e));
		// A null map is ignored. Each entry goes through setElementAttribute, so each changed
		// value adds its own edit rather than one combined edit.
		if (a != null)
		{
			Map map = a.getValues();
			for (Iterator i = map.keySet().iterator(); i.hasNext();)
			{
				String name = (String) i.next();
				Object value = map.get(name);
				setElementAttribute(e, name, value, edit);
			}
		}
	}

	// ------------------------------------------------------------
	// Topology
	// ------------------------------------------------------------

	@Override
	public final Vertex getRoot()
	{
		// Null on a grouped graph; only its tree graph has a root.
		return rootVertex;
	}

	public final Vertex addVertex(UndoableEdit edit)
	{
		Vertex v = new Vertex(this, newId());
		vertices.add(v);
		// Every new vertex starts at the top level. The mirror's edits are merged into edit before
		// AddVertexEdit, so a compound undo, which runs its steps in reverse, undoes AddVertexEdit
		// before the mirror's edits.
		attachToParent(v, edit);
		if (edit != null)
		{
			mergeEdit(edit, new AddVertexEdit(this, v));
		}
		return v;
	}

	private void attachToParent(Vertex v, UndoableEdit edit)
	{
		if (parentGraph != null)
		{
			Vertex p = parentGraph.addVertex(edit);
			parentGraph.addEdge(parentGraph.rootVertex, p, edit);
			// The mirror and v are linked both ways; toParentVertex and getParent depend on this
			// pairing.
			p.setParent(v);
			v.setParent(p);
		}
	}

	private void clearVertexEdges(Vertex v, UndoableEdit edit)
	{
		assert (ownsElement(v));
		if ((getInDegree(v) + getOutDegree(v)) > 0)
		{
			final String desc = "Clear Vertex";

			CompoundEdit next = null;
			if (edit != null)
			{
				next = new NamedEdit(desc);
			}
			// Edge lists are copied before removal because removeEdge changes the vertex's own
			// edge collections while they would be iterated.
			if (getOutDegree(v) > 0)
			{
				List list = CollectionUtil.toList(getOutEdges(v));
				for (Iterator i = list.iterator(); i.hasNext();)
				{
					Edge2 e = (Edge2) i.next();
					removeEdge(e, next);
				}
			}
			// In-edges are read after the out pass, so a self-loop, which sits in both lists, is
			// removed only once.
			if (getInDegree(v) > 0)
			{
				List list = CollectionUtil.toList(getInEdges(v));
				for (Iterator i = list.iterator(); i.hasNext();)
				{
					Edge2 e = (Edge2) i.next();
					removeEdge(e, next);
				}
			}
			// next is non-null exactly when edit is, so it is closed and merged only in that case.
			if (edit != null)
			{
				next.end();
				mergeEdit(edit, next);
			}
		}
	}

	private void moveVertexQuietly(Vertex v, Vertex newParent, UndoableEdit edit)
	{
		// Exceptions from setParentVertex are printed and swallowed, so the caller carries on even
		// when a move is rejected.
		try
		{
			setParentVertex(v, newParent, edit);
		}
		catch (MissingElementException f)
		{
			f.printStackTrace();
		}
		catch (InvalidGraphException h)
		{
			h.printStackTrace();
		}
	}

	public final void removeVertex(Vertex v, boolean removeChildren, UndoableEdit edit)
	{
		assert (ownsElement(v));
		// Does nothing when v is no longer in vertices, so a repeated removal adds no edit.
		if (vertices.contains(v))
		{
			RemoveVertexEdit next = null;
			if (edit != null)
			{
				next = new RemoveVertexEdit(this, v);
			}
			// Order: edges first; then children, either removed or handed to v's own parent group
			// by unmakeGroupVertex; then v moves to the top level and its mirror leaves the tree;
			// last, v leaves vertices. Every step records into next.
			clearVertexEdges(v, next);
			if (parentGraph != null)
			{
				if (hasVertex(v))
				{
					try
					{
						if (removeChildren)
						{
							// The child list is copied first because each recursive removal edits
							// the tree; child groups take their own contents with them.
							List a = CollectionUtil.toList(getChildren(v));
							for (Iterator i = a.iterator(); i.hasNext();)
							{
								removeVertex((Vertex) i.next(), removeChildren, next);
							}
						}
						unmakeGroupVertex(v, next);
					}
					catch (InvalidGraphException h)
					{
						h.printStackTrace();
					}
				}
				moveVertexQuietly(v, null, next);
				parentGraph.removeVertex(toParentVertex(v), false, next);
			}
			// The position that vertices.remove returns is stored on the edit along with the
			// nested steps.
			int index = vertices.remove(v);
			if (edit != null)
			{
				next.index = index;
				next.end();
				mergeEdit(edit, next);
			}
		}
	}

	public final Edge2 addEdge(Vertex src, Vertex dst, UndoableEdit edit)
	{
		assert (ownsElement(src));
		assert (ownsElement(dst));
		Edge2 e = new Edge2(this, newId());
		e.setSource(src);
		e.setTarget(dst);
		src.addOutEdge(e);
		dst.addInEdge(e);
		edges.add(e);
		if (edit != null)
		{
			mergeEdit(edit, new AddEdgeEdit(this, e));
		}
		return e;
	}

	public final void removeEdge(Edge2 e, UndoableEdit edit)
	{
		assert (ownsElement(e));
		// Does nothing when e is not in edges, so a repeated removal adds no edit.
		if (edges.contains(e))
		{
			RemoveEdgeEdit next = null;
			if (edit != null)
			{
				next = new RemoveEdgeEdit(this, e);
			}

			// The three positions are kept on the edit: in the edge list, in the source's out-list
			// and in the target's in-list.
			int egIndex = edges.remove(e);
			int oeIndex = e.getSource().removeOutEdge(e);
			int ieIndex = e.getTarget().removeInEdge(e);

			if (edit != null)
			{
				next.index = egIndex;
				next.outIndex = oeIndex;
				next.inIndex = ieIndex;
				mergeEdit(edit, next);
			}
		}
	}

	public final void reconnectEdge(Edge2 e, Vertex src, Vertex dst, UndoableEdit edit)
	{
		assert (ownsElement(e));
		assert (ownsElement(src));
		assert (ownsElement(dst));

		Vertex oldSrc = e.getSource();
		Vertex oldDst = e.getTarget();

		// Nothing happens, and no edit is added, when both endpoints are unchanged.
		if (oldSrc != src || oldDst != dst)
		{

			MoveEdgeEdit next = null;
			if (edit != null)
			{
				next = new MoveEdgeEdit(this, e, oldSrc, oldDst, src, dst);
			}

			// -1 marks an endpoint that did not change; moving only the target leaves
			// oldSourceIndex at -1.
			int oldOutEdgeIndex = -1;
			int oldInEdgeIndex = -1;

			if (oldSrc != src)
			{
				oldOutEdgeIndex = oldSrc.removeOutEdge(e);
				src.addOutEdge(e);
				e.setSource(src);
			}
			if (oldDst != dst)
			{
				oldInEdgeIndex = oldDst.removeInEdge(e);
				dst.addInEdge(e);
				e.setTarget(dst);
			}

			if (edit != null)
			{
				next.oldSourceIndex = oldOutEdgeIndex;
				next.oldTargetIndex = oldInEdgeIndex;
				mergeEdit(edit, next);
			}
		}
	}

	// ------------------------------------------------------------
	// Groups
	// ------------------------------------------------------------

	private boolean supportsGroups()
	{
		return (parentGraph != null);
	}

	@Override
	public final boolean hasVertex(Vertex v)
	{
		assert (ownsElement(v));
		assert (supportsGroups());
		// A vertex counts as a group while its visited flag is set; makeGroupVertex sets it.
		return v.visited;
	}

	private Vertex toParentVertex(Vertex v)
	{
		assert (ownsElement(v));
		return v.getParent();
	}

	public final void makeGroupVertex(Vertex v, UndoableEdit edit) throws DuplicateElementException
	{
		assert (ownsElement(v));
		assert (supportsGroups());
		// Making a vertex a group twice throws DuplicateElementException.
		if (v == null || hasVertex(v))
		{
			throw new DuplicateElementException("Attempt to perform a non-group operation on a group vertex:" + v);
		}
		v.visited = true;
		groupVertices.add(v);
		if (edit != null)
		{
			mergeEdit(edit, new MakeGroupEdit(this, v));
		}
	}

	public final Vertex getParentGroup(Vertex v)
	{
		assert (ownsElement(v));
		assert (supportsGroups());
		// Each mirror other than the root has one in-edge in the tree, from its group's mirror or
		// from the root. A root source means v is at the top level and gives null; with v inside
		// group G, the edge from G's mirror to v's mirror yields G.
		Edge2 e = parentGraph.getFirstInEdge(toParentVertex(v));
		Vertex result = e.getSource();
		if (result == parentGraph.rootVertex)
		{
			result = null;
		}
		else
		{
			result = result.getParent();
		}
		return result;
	}

	private Collection getAncestors(Vertex start)
	{
		// Ancestors come nearest first and do not include start itself.
		Collection result = new ArrayList();
		Vertex v = getParentGroup(start);
		while (v != null)
		{
			result.add(v);
			v = getParentGroup(v);
		}
		return result;
	}

	public final Vertex findCommonAncestor(Vertex v1, Vertex v2)
	{
		// Returns the first ancestor of v1, nearest first, that is also an ancestor of v2, or null
		// when they share none. Neither vertex counts as a candidate, so if v2 sits inside v1 the
		// result is v1's parent group, not v1.
		Iterable ancestors1 = getAncestors(v1);
		Iterable ancestors2 = getAncestors(v2);
		Object result = null;
		for (Iterator i = ancestors1.iterator(); result == null && i.hasNext();)
		{
			Object ancestor1 = i.next();
			for (Iterator j = ancestors2.iterator(); result == null && j.hasNext();)
			{
				Object ancestor2 = j.next();
				if (ancestor1.equals(ancestor2))
				{
					result = ancestor1;
				}
			}
		}
		return (Vertex) result;
	}

	public final boolean isAncestorOf(Vertex ancestor, Vertex vertex)
		throws InvalidGraphException
	{
		boolean result = false;
		requireGroupVertex(vertex);
		// Walks the groups that enclose ancestor and returns true when vertex is among them, so it
		// tests whether vertex contains ancestor at any depth. vertex must be a group or null, and
		// null gives false.
		Vertex v = getParentGroup(ancestor);
		while (v != null)
		{
			if (v == vertex)
			{
				result = true;
				break;
			}
			v = getParentGroup(v);
		}
		return result;
	}

	public final boolean canMoveInto(Vertex v, Vertex newParent)
	{
		assert (ownsElement(v));
		assert (supportsGroups());
		boolean result = false;
		// Null means the top level, which always accepts; a target that is not a group gives
		// false.
		if (newParent == null)
		{
			result = true;
		}
		else
		{
			if (hasVertex(newParent))
			{
				result = isAcyclicParent(v, newParent);
			}
		}
		return result;
	}

	public final void setParentVertex(Vertex v, Vertex newParent, UndoableEdit edit)
		throws MissingElementException, InvalidGraphException
	{
		assert (ownsElement(v));
		Vertex oldParent = getParentGroup(v);
		// No-op when v already sits in newParent, including null for the top level.
		if (oldParent != newParent)
		{
			requireGroupVertex(newParent);
			if (isAcyclicParent(v, newParent))
			{
				if (parentGraph != null)
				{
					Vertex pv = toParentVertex(v);

					Vertex newParentParent;
					if (newParent == null)
					{
						newParentParent = parentGraph.rootVertex;
					}
					else
					{
						assert (ownsElement(newParent));
						newParentParent = toParentVertex(newParent);
					}

					// Only the source of the mirror's single tree in-edge changes; the target
					// stays pv, so the move is recorded as a MoveEdgeEdit on the tree graph.
					parentGraph.reconnectEdge(parentGraph.getFirstInEdge(pv), newParentParent, pv, edit);
				}
			}
			else
			{
				// Reached when newParent is v itself or lies inside v, which would close a cycle
				// in the tree.
				throw new MissingElementException("Attempt to make a group vertex a child of itself:" + v);
			}
		}
	}

	private void unmakeGroupVertex(Vertex v, UndoableEdit edit) throws InvalidGraphException
	{
		assert (ownsElement(v));
		requireGroupVertex(v);
		UnmakeGroupEdit next = null;
		if (edit != null)
		{
			next = new UnmakeGroupEdit(this, v);
		}
		// Children move to v's own parent group before v leaves groupVertices: with A containing B
		// and B containing x and y, x and y end up directly in A.
		reparentChildren(v, next);
		int index = groupVertices.remove(v);
		if (edit != null)
		{
			next.index = index;
			next.end();
			mergeEdit(edit, next);
		}
	}

	private void reparentChildren(Vertex v, UndoableEdit edit) throws InvalidGraphException
	{
		assert (ownsElement(v));
		Vertex parent = getParentGroup(v);
		// Copied first because each move reconnects one of the tree edges being listed.
		List l = CollectionUtil.toList(getChildren(v));
		for (Iterator i = l.iterator(); i.hasNext();)
		{
			Vertex child = (Vertex) i.next();
			moveVertexQuietly(child, parent, edit);
		}
	}

	public final int getGroupOrder(Vertex v) throws InvalidGraphException
	{
		requireGroupVertex(v);
		// Counts only direct children, as the out-degree of v's mirror.
		return parentGraph.getOutDegree(v.getParent());
	}

	public final Vertex findCommonGroup(Set set)
	{
		assert (supportsGroups());
		Vertex result = null;
		Set commonRoots = new HashSet();
		for (Iterator i = set.iterator(); i.hasNext();)
		{
			Vertex v = (Vertex) i.next();
			Vertex ancestorRoot = toParentVertex(v);
			commonRoots.add(ancestorRoot);
		}
		// Each vertex is replaced by its mirror before the search from the root; a result equal to
		// the root means no shared group and is returned as null.
		Vertex commonRoot = DelegatingGraph.findCommonAncestor(parentGraph, parentGraph.rootVertex, commonRoots);
		if (commonRoot != parentGraph.rootVertex)
		{
			result = parentGraph.toParentVertex(commonRoot);
		}
		return result;
	}

	private void requireGroupVertex(Vertex v) throws InvalidGraphException
	{
		assert (supportsGroups());
		// Null passes, since it stands for the top level.
		if (v != null && !hasVertex(v))
			throw new InvalidGraphException("Attempt to perform a group operation on a non-group vertex:" + v);
	}

	private boolean isAcyclicParent(Vertex v, Vertex newParent)
	{
		assert (supportsGroups());
		boolean result = false;
		if (newParent == null)
		{
			result = true;
		}
		else
		{
			// Walks up from newParent, and meeting v means newParent is v or lies inside it. For
			// v=A and newParent=B inside A, the walk visits B and then A, so the result is false.
			Vertex p = newParent;
			boolean canMove = true;
			while (p != null && !result)
			{
				if (p == v)
				{
					canMove = false;
					break;
				}
				p = getParentGroup(p);
			}
			result = canMove;
		}
		return result;
	}

	public final boolean isCollapsed(Vertex v) throws InvalidGraphException
	{
		requireGroupVertex(v);
		return v.marked;
	}

	public final void setCollapsed(Vertex v, boolean value, boolean descendants, UndoableEdit edit)
		throws InvalidGraphException
	{
		requireGroupVertex(v);
		boolean oldValue = v.marked;
		if (oldValue != value)
		{
			// The edit is merged before the flag changes, and only when it changes.
			if (edit != null)
			{
				mergeEdit(edit, new SetGroupStateEdit(this, v, oldValue, value));
			}
			v.marked = value;
		}
		// Recursion runs even when v's own flag already equalled value, and it skips children that
		// are not groups.
		if (descendants)
		{
			Iterator childrenIter = getChildren(v).iterator();
			while (childrenIter.hasNext())
			{
				Vertex child = (Vertex) childrenIter.next();
				if (hasVertex(child))
				{
					setCollapsed(child, value, descendants, edit);
				}
			}
		}
	}

	@Override
	public final Vertex getCollapsedAncestor(Vertex v)
	{
		assert (ownsElement(v));
		Vertex result = null;
		try
		{
			// The walk goes all the way up, overwriting result each time, so the outermost
			// collapsed group wins: with v in B and B in A, both collapsed, A is returned. On an
			// exception, the result found so far is returned.
			Vertex p = getParentGroup(v);
			while (p != null)
			{
				if (isCollapsed(p))
				{
					result = p;
				}
				p = getParentGroup(p);
			}
		}
		catch (InvalidGraphException h)
		{
			h.printStackTrace();
		}
		return result;
	}

	public final Vertex getVisibleVertex(Vertex v)
	{
		Vertex result = getCollapsedAncestor(v);
		if (result == null)
		{
			result = v;
		}
		return result;
	}

	@Override
	public final boolean isHidden(Vertex v)
	{
		boolean result = false;
		if (getCollapsedAncestor(v) != null)
		{
			result = true;
		}
		return result;
	}

	public final boolean isSelfLoop(Edge2 e)
	{
		// True for a real self-loop, and also whenever both ends resolve to the same visible
		// vertex, such as two vertices hidden under one collapsed group.
		return getVisibleVertex(e.getSource()) == getVisibleVertex(e.getTarget());
	}

	// ------------------------------------------------------------
	// Items
	// ------------------------------------------------------------

	public final Vertex getVertex(ElementId id)
	{
		return (Vertex) vertices.get(id);
	}

	public final Edge2 getEdge(ElementId id)
	{
		return (Edge2) edges.get(id);
	}

	public final Vertex getGroupVertex(ElementId id)
	{
		return (Vertex) groupVertices.get(id);
	}

	public final GraphElement getElement(ElementId id)
	{
		// Looks in vertices, then edges, then groupVertices; the first hit wins.
		GraphElement result = getVertex(id);
		if (result == null)
		{
			result = getEdge(id);
		}
		if (result == null)
		{
			result = getGroupVertex(id);
		}
		return result;
	}

	@Override
	public final Edge2 getFirstInEdge(Vertex v)
	{
		Edge2 result = null;
		if (getInDegree(v) > 0)
		{
			result = (Edge2) getInEdges(v).iterator().next();
		}
		return result;
	}

	public final Edge2 getFirstOutEdge(Vertex v)
	{
		Edge2 result = null;
		if (getOutDegree(v) > 0)
		{
			result = (Edge2) getOutEdges(v).iterator().next();
		}
		return result;
	}

	@Override
	public final Vertex getPredecessor(Vertex v)
	{
		Vertex result = null;
		Edge2 e = getFirstInEdge(v);
		if (e != null)
		{
			result = e.getSource();
		}
		return result;
	}

	@Override
	public final Vertex getSource(Edge2 e)
	{
		return e.getSource();
	}

	@Override
	public final Vertex getTarget(Edge2 e)
	{
		return e.getTarget();
	}

	@Override
	public final int getInDegree(Vertex v)
	{
		assert (ownsElement(v));
		return v.inDegree();
	}

	@Override
	public final int getOutDegree(Vertex v)
	{
		assert (ownsElement(v));
		return v.outDegree();
	}

	@Override
	public final Iterable getVertices()
	{
		return vertices;
	}

	public final Iterable getEdges()
	{
		return edges;
	}

	public final Iterable getGroupVertices()
	{
		return groupVertices;
	}

	public final Iterable getAllElements()
	{
		// Only vertices and edges, in that order; groupVertices is not added as a separate part.
		ArrayList<Iterable> lists = new ArrayList(2);
		lists.add(vertices);
		lists.add(edges);
		return new FlatIterable(lists);
	}

	@Override
	public final Iterable getOutEdges(Vertex v)
	{
		assert (ownsElement(v));
		return v.getOutEdges();
	}

	@Override
	public final Iterable getInEdges(Vertex v)
	{
		assert (ownsElement(v));
		return v.getInEdges();
	}

	public final Iterable getIncidentEdges(Vertex v)
	{
		assert (ownsElement(v));
		Iterable result;
		// Skips the wrapping when one side is empty. With both sides present, out-edges come
		// first, and a self-loop is listed twice, once from each list.
		if (getOutDegree(v) > 0)
		{
			if (getInDegree(v) == 0)
			{
				result = getOutEdges(v);
			}
			else
			{
				ArrayList a = new ArrayList(2);
				a.add(getOutEdges(v));
				a.add(getInEdges(v));
				result = new FlatIterable(a);
			}
		}
		else
		{
			if (getInDegree(v) > 0)
			{
				result = getInEdges(v);
			}
			else
			{
				result = Collections.emptyList();
			}
		}
		return result;
	}

	@Override
	public final Iterable getSuccessors(Vertex v)
	{
		return new IteratorIterable(new TargetIterator(getOutEdges(v)));
	}

	@Override
	public final Iterable getPredecessors(Vertex v)
	{
		return new IteratorIterable(new SourceIterator(getInEdges(v)));
	}

	@Override
	public final Iterable getChildren(Vertex v) throws InvalidGraphException
	{
		requireGroupVertex(v);
		// Children are read from the out-edges of v's mirror in the tree graph.
		return new IteratorIterable(new EdgeTargetIterator(parentGraph.getOutEdges(v.getParent())));
	}

	/**
	 * The first direct child of group v, or null when v is empty or is not a group.
	 */
	public final Vertex getFirstChild(Vertex v)
	{
		Vertex result = null;
		if (hasVertex(v))
		{
			Edge2 e = parentGraph.getFirstOutEdge(toParentVertex(v));
			if (e != null)
				result = e.getTarget().getParent();
		}
		return result;
	}

	/**
	 * The last direct child of group v, or null when v is empty or is not a group.
	 */
	public final Vertex getLastChild(Vertex v)
	{
		Vertex result = null;
		if (hasVertex(v))
		{
			for (Iterator i = parentGraph.getOutEdges(toParentVertex(v)).iterator(); i.hasNext();)
				result = ((Edge2) i.next()).getTarget().getParent();
		}
		return result;
	}

	/**
	 * Every vertex nested in group v at any depth, each group before its own children; empty when
	 * v is not a group.
	 */
	public final Iterable getNestedVertices(Vertex v)
	{
		// Pre-order depth-first: for A holding B then c, with d inside B, the result is B, d, c.
		List result = new ArrayList();
		if (hasVertex(v))
		{
			for (Iterator i = parentGraph.getOutEdges(toParentVertex(v)).iterator(); i.hasNext();)
			{
				Vertex child = ((Edge2) i.next()).getTarget().getParent();
				result.add(child);
				for (Iterator j = getNestedVertices(child).iterator(); j.hasNext();)
					result.add(j.next());
			}
		}
		return result;
	}

	// ------------------------------------------------------------
	// Load/save
	// ------------------------------------------------------------

	@Override
	public Element toElement(Document document, boolean idsOnly)
	{
		Element eltGraph = XmlUtils.createElement(document, "graph");
		// The loader rejects a majorVersion above 1; minorVersion is written but not read back
		// here.
		final int major = 1;
		final int minor = 0;
		XmlUtils.setAttribute(eltGraph, "majorVersion", major);
		XmlUtils.setAttribute(eltGraph, "minorVersion", minor);
		final boolean groups = supportsGroups();

		XmlUtils.setAttribute(eltGraph, "supportsGroups", groups);

		// The attributes child is written only when the map is non-empty; the loader treats its
		// absence as an empty map.
		if (attributes.size() > 0)
		{
			Element eltAttributes = attributes.toElement(document, false);
			eltGraph.appendChild(eltAttributes);
		}

		Element eltVertices = XmlUtils.createElement(document, "vertices");
		{
			for (Iterator i = vertices.iterator(); i.hasNext();)
			{
				Vertex v = (Vertex) i.next();
				Element eltVertex = v.toElement(document, false);
				// A group gets a grouped attribute holding its children's ids joined with a space,
				// and a collapsed attribute only when it is collapsed.
				if (v.visited)
				{
					try
					{
						List a = new ArrayList();
						for (Iterator j = getChildren(v).iterator(); j.hasNext();)
						{
							GraphElement c = (GraphElement) j.next();
							a.add(Integer.valueOf(c.getId().getValue()));
						}
						XmlUtils.setAttribute(eltVertex, "grouped", TextUtil.join(" ", a));
						boolean collapsed = isCollapsed(v);
						if (collapsed)
						{
							XmlUtils.setAttribute(eltVertex, "collapsed", true);
						}
					}
					catch (InvalidGraphException h)
					{
						h.printStackTrace();
					}
				}
				eltVertices.appendChild(eltVertex);
			}
		}
		eltGraph.appendChild(eltVertices);

		// Edges follow the vertices because the loader resolves each edge's source and target ids
		// against vertices already read.
		Element eltEdges = XmlUtils.createElement(document, "edges");
		{
			for (Iterator i = edges.iterator(); i.hasNext();)
			{
				Edge2 e = (Edge2) i.next();
				Element eltEdge = e.toElement(document, false);
				eltEdges.appendChild(eltEdge);
			}
		}
		eltGraph.appendChild(eltEdges);

		return eltGraph;
	}

	public GroupedGraph(Element eltGraph) throws StorageException, MissingElementException, DuplicateElementException, InvalidGraphException
	{
		// A missing majorVersion defaults to Integer.MAX_VALUE and is therefore rejected as too
		// new.
		Integer version = (Integer) XmlUtils.loadAttributeValue(eltGraph, "majorVersion", Integer.valueOf(Integer.MAX_VALUE));
		if (version.intValue() > 1)
		{
			throw new StorageException("The format of this file is too new. Upgrade the application.");
		}

		nextId = 0;

		// supportsGroups defaults to true when absent.
		boolean groups = XmlUtils.loadAttributeValue(eltGraph, "supportsGroups", true);

		Element eltAttributes = XmlUtils.findChild(eltGraph, "attributes");
		final AttributeMap a;
		if (eltAttributes != null)
		{
			a = new AttributeMap(eltAttributes);
		}
		else
		{
			a = new AttributeMap();
		}
		// init resets nextId to 1 and builds the empty lists and tree before any element is read.
		init(groups, a);

		Element eltVertices = XmlUtils.findChild(eltGraph, "vertices");
		assert (eltVertices != null);
		Element eltEdges = XmlUtils.findChild(eltGraph, "edges");
		assert (eltEdges != null);

		Collection c;
		Iterator i;

		c = XmlUtils.findChildren(eltVertices);
		for (i = c.iterator(); i.hasNext();)
		{
			Element eltVertex = (Element) i.next();
			Vertex v = new Vertex(this, eltVertex);
			vertices.add(v);
			// With a null edit nothing is recorded, and each loaded vertex starts at the top
			// level; grouping is applied in the third pass.
			attachToParent(v, null);
			// Tracks the highest id seen so far across vertices and edges.
			nextId = Math.max(nextId, v.getId().getValue());
		}

		c = XmlUtils.findChildren(eltEdges);
		for (i = c.iterator(); i.hasNext();)
		{
			Element eltEdge = (Element) i.next();
			Edge2 e = new Edge2(this, eltEdge);

			String n1 = XmlUtils.getAttribute(eltEdge, "source");
			// The source and target ids must name vertices read in the first pass.
			ElementId id1 = new ElementId(Integer.valueOf(n1).intValue());
			Vertex source = getVertex(id1);
			e.setSource(source);
			source.addOutEdge(e);

			String n2 = XmlUtils.getAttribute(eltEdge, "target");
			ElementId id2 = new ElementId(Integer.valueOf(n2).intValue());
			Vertex target = getVertex(id2);
			e.setTarget(target);
			target.addInEdge(e);

			edges.add(e);
			nextId = Math.max(nextId, e.getId().getValue());
		}

		// The third pass runs after every vertex exists, so a group's child list may name vertices
		// that appear later in the file.
		for (i = XmlUtils.findChildren(eltVertices).iterator(); i.hasNext();)
		{
			Element eltVertex = (Element) i.next();
			ElementId id = GraphElement.readId(eltVertex);
			Vertex v = getVertex(id);
			v.readOrder(eltVertex);
			if (groups)
			{
				if (eltVertex.hasAttribute("grouped"))
				{
					String n = XmlUtils.getAttribute(eltVertex, "grouped");
					// The vertex becomes a group before its children move in, because
					// setParentVertex requires the target to be a group. A child list that would
					// form a cycle throws MissingElementException out of the constructor.
					makeGroupVertex(v, null);
					boolean collapsed = XmlUtils.loadAttributeValue(eltVertex, "collapsed", false);
					if (collapsed)
					{
						// Set directly rather than through setCollapsed, so no edit is involved.
						v.marked = true;
					}
					ElementId[] ids = GraphElement.parseIds(n);
					for (int j = 0; j < ids.length; j++)
					{
						Vertex child = getVertex(ids[j]);
						setParentVertex(child, v, null);

					}
				}
			}
		}
		// One past the highest loaded id, so newId cannot reuse it: with ids up to 7, the next id
		// issued is 8.
		nextId++;
	}

	@Override
	public final void setListener(ElementFactory l)
	{
		// getGraphInfo returns this same field.
		listener = l;
	}

	@Override
	public final ElementFactory getGraphInfo()
	{
		return listener;
	}

	// ------------------------------------------------------------
	// Undo/redo tracing
	// ------------------------------------------------------------

	boolean isTraceEnabled()
	{
		// Always false in this class.
		return false;
	}

	void willUndo(UndoableEdit edit)
	{
		// Prints to standard error with a fixed prefix; the other three hooks do the same for
		// their own stage.
		System.err.println("$$$$ willUndo:" + edit);
	}

	void didUndo(UndoableEdit edit)
	{
		System.err.println("$$$$ didUndo:" + edit);
	}

	void willRedo(UndoableEdit edit)
	{
		System.err.println("$$$$ willRedo:" + edit);
	}

	void didRedo(UndoableEdit edit)
	{
		System.err.println("$$$$ didRedo:" + edit);
	}
}
