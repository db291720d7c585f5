/*
 * Keeps a logic diagram as a GroupedGraph of "entity" and "junctor" vertices, whose kind is stored
 * in each vertex's "type" attribute, joined by edges that carry forward and reverse operators and
 * an optional back-edge flag. All edits go to the mutable grouped graph, while traversal,
 * reachability and operator evaluation mostly read a FilteredGraph view built over it by
 * initGraphView. Each editing method that receives an UndoableEdit groups its changes in one
 * NamedEdit and adds that to the caller's edit. Callers can pass sets that collect the ids of the
 * elements created or removed. The graph and its OperatorFamily are written by toElement and read
 * back by the Element constructor, which also restores the entity type-id counter.
 */
package unnamed;

import com.lorrerel.AttributeMap;
import com.lorrerel.CDATAElement;
import com.lorrerel.CollectionUtil;
import com.lorrerel.IteratorIterable;
import com.lorrerel.NamedEdit;
import com.lorrerel.StorageException;
import com.lorrerel.TextUtil;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graph.VisitColor;
import com.lorrerel.graph.ColorMap;
import com.lorrerel.graph.CycleDetectedException;
import com.lorrerel.graph.DelegatingGraph;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.FilteredGraph;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphParseException;
import com.lorrerel.graph.GroupedGraph;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.UnreachableException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graph.VertexList;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.LinkEditorKit;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import com.lannetia.logicgraph.operator.Operator;
import com.lannetia.logicgraph.operator.OperatorFamily;

import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LogicGraph implements ElementConvertible {
	/**
	 * Holds every vertex, edge, group relation and attribute; every setter in this class writes
	 * here.
	 */
	private GroupedGraph mutableGraph;
	/**
	 * FilteredGraph over mutableGraph through an ExcludingMapper; topological sorts, reachability
	 * checks and operator runs read this view.
	 */
	private Graph graphView;
	private OperatorFamily operatorFamily;
	/**
	 * Last type id handed out to an entity; 0 means entity numbering is off, and addEntity and
	 * duplicateSubgraph then leave new entities without a type id.
	 */
	private int typeIdCounter;

	/**
	 * Shared result maps returned by checkStructure; callers get these same instances on every
	 * call, so changing one changes what later calls return.
	 */
	private static HashMap noProblems = new HashMap();
	private static HashMap groupNotTreeError = new HashMap();
	private static HashMap graphNotTreeError = new HashMap();
	static {
		groupNotTreeError.put("GroupNotTree", Boolean.TRUE);
		graphNotTreeError.put("GraphNotTree", Boolean.TRUE);
	}

	/**
	 * Must run after mutableGraph is assigned, because the filtered view wraps that instance; both
	 * constructors call it right after building the graph.
	 */
	private void initGraphView() {
		ExcludingMapper excludingMapper = new ExcludingMapper(this);
		graphView = new FilteredGraph(mutableGraph, excludingMapper);
	}

	public LogicGraph(OperatorFamily operatorFamily) {
		mutableGraph = new GroupedGraph();
		this.operatorFamily = operatorFamily;
		initGraphView();
	}

	public final Graph getMutableGraph() {
		return mutableGraph;
	}

	public final Graph getGraphView() {
		return graphView;
	}

	public final OperatorFamily getOperatorFamily() {
		return operatorFamily;
	}

	/**
	 * Returns the vertices of the filtered view in topological order; listing, note numbering and
	 * entity numbering all follow this order.
	 */
	public final LinkedList listVertices() {
		return DelegatingGraph.topologicalSort(graphView);
	}

	/**
	 * A depth-first visit is started from every vertex still WHITE, so parts of the view that are
	 * not connected are also covered, and the shared ColorMap keeps any vertex from being visited
	 * twice.
	 */
	public final LinkedList depthFirstOrder() {
		Graph g = graphView;
		ColorMap colorMap = new ColorMap();
		VertexList vertices = new VertexList();
		for (Vertex s : (Iterable<Vertex>) g.getVertices()) {
			if (colorMap.getColor(s) == VisitColor.WHITE) {
				DelegatingGraph.depthFirstVisitWithState(g, s, vertices, colorMap);
			}
		}
		return vertices.getVertices();
	}

	/**
	 * Returns graphNotTreeError if a non-group vertex has more than one out edge (requireOut_p
	 * true) or in edge (false), counted without back edges. It returns groupNotTreeError if a
	 * group's direct children have more than one edge to vertices that isDescendantOf does not
	 * place under the group. Otherwise it returns noProblems.
	 */
	public final HashMap checkStructure(boolean requireOut_p) {
		for (Vertex v : (Iterable<Vertex>) mutableGraph.getVertices()) {
			if (!isGroup(v) && ((requireOut_p && outDegree(v, true) > 1) || (!requireOut_p && inDegree(v, true) > 1)))
				return graphNotTreeError;
		}
		int excess;
		try {
			// An InvalidGraphException from the group walk stops the scan and is swallowed, so the
			// method then reports noProblems.
			for (Vertex v : (Iterable<Vertex>) mutableGraph.getGroupVertices()) {
				excess = 0;
				for (Vertex c : (Iterable<Vertex>) childVerticesOf(v)) {
					for (Edge2 edge : (Iterable<Edge2>) inEdges(c)) {
						Vertex u = sourceOf(edge);
						// excess++ > 0 is false for the first crossing edge and true for the
						// second, so one edge crossing a group's boundary is allowed and a second
						// one ends the check with groupNotTreeError.
						if (!isDescendantOf(u, v))
							if (excess++ > 0)
								return groupNotTreeError;
					}
					for (Edge2 edge : (Iterable<Edge2>) outEdges(c)) {
						Vertex u = targetOf(edge);
						if (!isDescendantOf(u, v))
							if (excess++ > 0)
								return groupNotTreeError;
					}
				}
			}
		} catch (InvalidGraphException ex) {
		}
		return noProblems;
	}

	public final void undo() throws GraphParseException {
		mutableGraph.beginOverlay2();
	}

	public final void redo() throws GraphParseException {
		mutableGraph.rollbackOverlay2();
	}

	public final void addEdit(UndoableEdit edit) throws GraphParseException {
		mutableGraph.commitOverlay2(edit);
	}

	public final void clearHistory() throws GraphParseException {
		mutableGraph.requireOverlay();
	}

	public final Map getProperties() {
		return mutableGraph.getAttributes();
	}

	public final Object getProperty(String name) {
		return mutableGraph.getAttribute(name);
	}

	public final void setProperty(String name, Object value, UndoableEdit edit) {
		mutableGraph.setAttribute(name, value, edit);
	}

	public final Map getElementProperties(GraphElement elem) {
		return mutableGraph.getAttributes(elem);
	}

	public final Object getElementProperty(GraphElement elem, String name) {
		return mutableGraph.getElementAttribute(elem, name);
	}

	public final void setElementProperty(GraphElement elem, String name, Object value, UndoableEdit edit) {
		mutableGraph.setElementAttribute(elem, name, value, edit);
	}

	private void setElementAttributes(GraphElement elem, AttributeMap attrs, UndoableEdit edit) {
		mutableGraph.setElementAttributes(elem, attrs, edit);
	}

	/**
	* Add a new Entity vertex
	* @return the added vertex
	*/
	public final Vertex addEntity(EntityClass entityClass, java.util.Set idSet, UndoableEdit edit) {
		// When edit is null, compoundEdit stays null, so every step below gets a null edit and
		// nothing is recorded; the same pattern is used by the other editing methods.
		CompoundEdit compoundEdit = null;
		if( edit != null ) compoundEdit = new NamedEdit( "Add Entity" );

		Vertex v = mutableGraph.addVertex( compoundEdit );
		setType( v, "entity", compoundEdit );
		// Tries generated names for i = 0, 1, 2, ... and takes the first one that no entity uses
		// as its title; if the names for 0 and 1 are taken, the name for 2 is used. Each try scans
		// all vertices.
		for (int i = 0; true; i++) {
			String title = TextUtil.generateName( i );
			boolean ok = true;
			for (Vertex u : (Iterable<Vertex>) mutableGraph.getVertices()) {
				if (isEntity(u) && WeightedChooser.equal( getTitle(u), title ) ) {
					ok = false;
					break;
				}
			}
			if (ok) {
				setTitle( v, title, compoundEdit );
				break;
			}
		}
		// Type ids are given only while numbering is on; nextTypeId pre-increments, so with the
		// counter at 4 the new entity gets id 5.
		if (typeIdCounter > 0) setTypeId( v, nextTypeId(), compoundEdit );
		setElementAttributes( v, operatorFamily.getVertexProperties(), compoundEdit );
		setForwardOperator( v, operatorFamily.getVertexOperator(), compoundEdit );
		setReverseOperator( v, operatorFamily.getNoReverseVertexOperator(), compoundEdit );
		if( entityClass != null ) {
			// The class change is recorded in compoundEdit together with the rest of "Add Entity".
			setEntityClass( v, entityClass, compoundEdit );
			setElementAttributes( v, entityClass.getEffortAttributes(), compoundEdit );
		}
		// The compound edit is closed before it is handed to the caller's edit, so it is undone
		// and redone as one step.
		if( edit != null ) {
			compoundEdit.end();
			edit.addEdit( compoundEdit );
		}
		// The id is recorded only after all attributes are set, so idSet gets exactly one entry
		// for the new vertex.
		if( idSet != null ) idSet.add( v.getId() );
		return v;
	}

	/**
	* Add a new Group
	* @return the added vertex
	*/
	public final Vertex addGroup(Set idSet, UndoableEdit edit) {
		CompoundEdit compoundEdit = null;
		if( edit != null ) compoundEdit = new NamedEdit( "Add Group" );

		Vertex v = mutableGraph.addVertex( compoundEdit );
		try {
			mutableGraph.makeGroupVertex( v, compoundEdit );
		} catch( DuplicateElementException ex ) {
			ex.printStackTrace();
		}
		if( edit != null ) {
			compoundEdit.end();
			edit.addEdit( compoundEdit );
		}
		if( idSet != null ) idSet.add( v.getId() );
		return v;
	}

	/*
	* Remove the vertex from <code>LogicGraph</code>
	*/
	public final void removeVertex(Vertex v, boolean recursive_p, Set elemSet, UndoableEdit edit) {
		// Does nothing if the vertex is already gone, which makes repeated removal through
		// recursion or dangling-junctor cleanup harmless.
		if( mutableGraph.getVertex( v.getId() ) != null ) {
			CompoundEdit compoundEdit = null;
			if( edit != null ) compoundEdit = new NamedEdit( "Remove Vertex" );

			// Always takes the first remaining edge, because removeEdge changes the vertex's edge
			// lists; removeEdge may also remove the far endpoint if it is a junctor left dangling.
			while( mutableGraph.getOutDegree( v ) > 0) {
				Edge2 e = mutableGraph.getFirstOutEdge( v );
				removeEdge( e, elemSet, compoundEdit );
			}
			while( mutableGraph.getInDegree( v ) > 0) {
				Edge2 e = mutableGraph.getFirstInEdge( v );
				removeEdge( e, elemSet, compoundEdit );
			}

			// Children are removed only when recursive_p is set; otherwise the group vertex alone
			// is removed and its children are left in the graph.
			if( isGroup( v ) && recursive_p ) {
				try {
					List vertices;
					// The children are copied to a list first because each removal changes the
					// group's child collection while it is being walked.
					vertices = CollectionUtil.toList( childVerticesOf( v ) );
					for( Iterator ci = vertices.iterator(); ci.hasNext(); ) {
						Vertex u = (Vertex)ci.next();
						removeVertex(u, recursive_p, elemSet, compoundEdit);
					}
				} catch( InvalidGraphException ex ) {
					ex.printStackTrace();
				}
			}
			// Edges and, if requested, children are already gone, so the grouped graph is asked to
			// remove only this one vertex (the false argument).
			mutableGraph.removeVertex( v, false, compoundEdit );
			if( edit != null ) {
				compoundEdit.end();
				edit.addEdit( compoundEdit );
			}
			if( elemSet != null ) elemSet.add( v.getId() );
		}
	}

	public final void removeEdge(Edge2 edge, Set elemSet, UndoableEdit edit) {
		// Skips edges that were already removed, for example by an earlier step of the same
		// removal.
		if( mutableGraph.getEdge( edge.getId() ) != null ) {
			CompoundEdit compoundEdit = null;
			if( edit != null ) compoundEdit = new NamedEdit( "Remove Edge" );

			// Both endpoints are read before removal, because the removed edge can no longer be
			// asked for its source and target.
			Vertex a = mutableGraph.getTarget( edge );
			Vertex b = mutableGraph.getSource( edge );

			mutableGraph.removeEdge( edge, compoundEdit );
			removeIfDangling( a, elemSet, compoundEdit );
			removeIfDangling( b, elemSet, compoundEdit );
			if( edit != null ) {
				compoundEdit.end();
				edit.addEdit( compoundEdit );
			}
			if( elemSet != null ) elemSet.add( edge.getId() );
		}
	}

	/**
	 * A junctor with no in edges or no out edges in the view no longer joins anything, so it is
	 * removed together with its remaining edges.
	 */
	protected void removeIfDangling(Vertex v, Set idSet, UndoableEdit edit) {
		if( isJunctor(v) && (graphView.getInDegree(v) == 0 || graphView.getOutDegree(v) == 0) )
			removeVertex(v, false, idSet, edit);
	}

	public final void removeElement(GraphElement elem, boolean recursive_p, Set elemSet, UndoableEdit edit) {
		if (elem instanceof Vertex)
			removeVertex((Vertex)elem, recursive_p, elemSet, edit);
		else if (elem instanceof Edge2)
			removeEdge((Edge2)elem, elemSet, edit);
	}

	/**
	 * Back edges get the family's edge properties and the back-edge flag but no operators; other
	 * edges get the family's edge, forward and reverse operators. elemSet receives the new edge's
	 * id.
	 */
	protected Edge2 addEdge(Vertex a, Vertex b, boolean setBack_p, java.util.Set elemSet, UndoableEdit edit) {
		CompoundEdit compoundEdit = null;
		if( edit != null ) compoundEdit = new NamedEdit( "Add Edge" );

		Edge2 e = mutableGraph.addEdge(a, b, compoundEdit);

		if( setBack_p ) {
			setElementAttributes( e, operatorFamily.getEdgeProperties(), compoundEdit );
			setBackEdge( e, true, compoundEdit );
		} else {
			setElementAttributes( e, operatorFamily.getEdgeProperties(), compoundEdit );
			setForwardOperator( e, operatorFamily.getEdgeOperator(), compoundEdit );
			setReverseOperator( e, operatorFamily.getNoEdgeOperator(), compoundEdit );
		}
		if( edit != null ) {
			compoundEdit.end();
			edit.addEdit( compoundEdit );
		}
		if( elemSet != null ) elemSet.add( e.getId() );
		return e;
	}

	/**
	* Add an edge between two elements, which may be vertices or edges.  If either element
	* is an edge, insert a vertex on that edge, between the source and target, and connect
	* to it.  If both are edges, insert two vertices and create a new edge between them.
	*/
	public final Edge2 connect(GraphElement a, GraphElement b, Set elemSet, UndoableEdit edit) throws CycleDetectedException, UnreachableException, ShapeException {
		// All checks run before any change is made, so a thrown exception leaves the graph and the
		// edit history untouched.
		requireConnectableIn(mutableGraph, a);
		requireConnectableIn(mutableGraph, b);
		// Joining an element to itself is refused as a cycle.
		if( a == b ) throw new CycleDetectedException();
		// Back edges cannot serve as an endpoint, because connecting to an edge would split it
		// with a new junctor.
		if( isBackEdgeElement( a ) || isBackEdgeElement( b ) ) throw new ShapeException();
		DelegatingGraph.checkNotAdjacent(mutableGraph, a, b);

		// Reachability is checked on the original elements in the view before any junctor is
		// inserted. When isReachable reports a path for (a, b), the new edge is created as a back
		// edge.
		boolean setBack_p = DelegatingGraph.isReachable(graphView, a, b);

		CompoundEdit compoundEdit = null;
		if( edit != null ) compoundEdit = new NamedEdit( "Connect" );

		// An edge passed as an endpoint is split here by a new junctor, and the junctor's id goes
		// into elemSet.
		Vertex u = toVertex(a, elemSet, compoundEdit);
		Vertex v = toVertex(b, elemSet, compoundEdit);

		Edge2 e = addEdge(u, v, setBack_p, elemSet, compoundEdit);

		if( edit != null ) {
			compoundEdit.end();
			edit.addEdit( compoundEdit );
		}

		return e;
	}

	/**
	 * Any element that is not a Vertex is treated as an Edge2 and split by a new junctor.
	 */
	private Vertex toVertex(GraphElement elem, Set idSet, UndoableEdit edit) {
		if( elem instanceof Vertex )
			return (Vertex)elem;
		return insertJunctor((Edge2)elem, idSet, edit);
	}

	public final boolean isConnectable(GraphElement elem) {
		return isConnectableIn(mutableGraph, elem);
	}

	/**
	 * Repeats only the cheap checks of connect (same element, back-edge endpoints, adjacency);
	 * connectability and reachability are not tested here.
	 */
	public final boolean canConnect(GraphElement a, GraphElement b) {
		if( a == b || isBackEdgeElement( a ) || isBackEdgeElement( b ) ) return false;
		return !DelegatingGraph.isAdjacent(mutableGraph, a, b);
	}

	// group vertices cannot be connected
	private static boolean isConnectableIn(Graph graph, GraphElement elem) {
		boolean b = true;
		if (elem instanceof Vertex)
			b = !graph.hasVertex((Vertex)elem);
		return b;
	}

	private static void requireConnectableIn(Graph graph, GraphElement elem) throws ShapeException {
		if (!isConnectableIn(graph, elem))
			throw new ShapeException();
	}

	/**
	 * Returns true for the current target, since moving there changes nothing, and false for the
	 * edge itself or for a destination already adjacent to the source. For a normal edge the
	 * answer is true only when the view has no path from the source to dst; back edges skip that
	 * test.
	 */
	public final boolean canMoveTarget(Edge2 e, GraphElement dst) {
		Vertex v = mutableGraph.getTarget(e);
		if (dst == v) {
			return true;
		}
		// An edge cannot end on itself.
		if (e == dst) {
			return false;
		}
		Vertex u = mutableGraph.getSource(e);
		if (DelegatingGraph.isAdjacent(mutableGraph, u, dst)) {
			return false;
		}
		// A back edge may close a cycle, so only normal edges are checked against reachability.
		return isBackEdge(e)
			? true
			: !DelegatingGraph.isReachable(graphView, u, dst);
	}

	public final boolean canMoveSource(Edge2 e, GraphElement dst) {
		Vertex u = mutableGraph.getSource(e);
		if (dst == u) {
			return true;
		}
		if (e == dst) {
			return false;
		}
		Vertex v = mutableGraph.getTarget(e);
		if (DelegatingGraph.isAdjacent(mutableGraph, dst, v)) {
			return false;
		}
		return isBackEdge(e)
			? true
			: !DelegatingGraph.isReachable(graphView, dst, v);
	}

	/**
	 * Validates the move like canMoveTarget but throws instead of returning false; for a back edge
	 * the only extra check refuses dst equal to the source, which would make a self loop.
	 */
	public final void reconnectTarget(Edge2 e, GraphElement dst, Set idSet, Set removedIds, UndoableEdit edit) throws CycleDetectedException, UnreachableException {
		if (e == dst) {
			throw new CycleDetectedException();
		}
		Vertex v = mutableGraph.getTarget(e);
		if (v == dst) {
			return;
		}
		Vertex u = mutableGraph.getSource(e);
		DelegatingGraph.checkNotAdjacent(mutableGraph, u, dst);
		if (isBackEdge(e)) {
			if (dst == u) {
				throw new CycleDetectedException();
			}
		} else {
			DelegatingGraph.checkNotReachable(graphView, u, dst);
		}
		// The change is recorded as one named edit: any junctor made from dst, the reconnection,
		// and removal of the old target if it is left dangling.
		CompoundEdit ce = null;
		if( edit != null ) ce = new NamedEdit( "Reconnect Target" );
		Vertex w = toVertex(dst, idSet, ce);
		mutableGraph.reconnectEdge(e, u, w, ce);
		// After the edge leaves v, a junctor at v may have no in or no out edges; if so it is
		// removed and its id goes into removedIds.
		removeIfDangling(v, removedIds, ce);
		if( edit != null ) {
			ce.end();
			edit.addEdit( ce );
		}
	}

	public final void reconnectSource(Edge2 e, GraphElement dst, Set idSet, Set removedIds, UndoableEdit edit) throws CycleDetectedException, UnreachableException {
		if (e == dst) {
			throw new UnreachableException();
		}
		Vertex u = mutableGraph.getSource(e);
		if (u == dst) {
			return;
		}
		Vertex v = mutableGraph.getTarget(e);
		DelegatingGraph.checkNotAdjacent(mutableGraph, dst, v);
		if (isBackEdge(e)) {
			if (dst == v) {
				throw new CycleDetectedException();
			}
		} else {
			DelegatingGraph.checkNotReachable(graphView, dst, v);
		}

		CompoundEdit ce = null;
		if( edit != null ) ce = new NamedEdit( "Reconnect Source" );

		Vertex w = toVertex(dst, idSet, ce);
		mutableGraph.reconnectEdge(e, w, v, ce);
		removeIfDangling(u, removedIds, ce);

		if( edit != null ) {
			ce.end();
			edit.addEdit( ce );
		}
	}

	/**
	 * For each edge u->v whose id is in idSet, adds the ids of edges from v back to u. New ids are
	 * collected separately and merged afterwards, because idSet cannot be added to while it is
	 * being iterated.
	 */
	public final void includeParallelEdges(HashSet idSet) {
		HashSet extraIds = new HashSet();
		for (Iterator idIter = idSet.iterator(); idIter.hasNext(); ) {
			Edge2 e = edgeOf((ElementId)idIter.next());
			Vertex u = mutableGraph.getSource(e);
			Vertex v = mutableGraph.getTarget(e);
			for (Iterator eIter = mutableGraph.getIncidentEdges(u).iterator(); eIter.hasNext(); ) {
				Edge2 e2 = (Edge2)eIter.next();
				if (!idSet.contains(e2.getId())) {
					// Only edges running from v to u are picked, so with idSet holding a->b, an
					// edge b->a is added while a second edge a->b is not.
					if (mutableGraph.getTarget(e2) == u
							&& mutableGraph.getSource(e2) == v)
					{
						extraIds.add(e2.getId());
					}
				}
			}
		}
		for (Iterator idIter = extraIds.iterator(); idIter.hasNext(); ) {
			idSet.add((ElementId)idIter.next());
		}
	}

	/**
	 * Throws UnreachableException if another edge already joins the same source to the same
	 * target, or if checkNotReachable fails for the endpoints in the view. Throws LayoutException
	 * if either endpoint is a junctor with no in or no out edges in the view.
	 */
	public final void validateEdge(Edge2 e) throws CycleDetectedException, UnreachableException, LayoutException {
		Vertex u = mutableGraph.getSource(e);
		Vertex v = mutableGraph.getTarget(e);
		// The edge's marked flag is saved and put back in the finally block, so the checks leave
		// it as it was even when they throw.
		boolean wasMarked_p = e.isMarked();
		try {
			// e itself joins u to v, so only another edge from u to v makes a parallel edge.
			for (Edge2 other : outEdges(u))
				if (other != e && mutableGraph.getTarget(other) == v)
					throw new UnreachableException();
			DelegatingGraph.checkNotReachable(graphView, u, v);
		} finally {
			e.setMarked(wasMarked_p);
		}
		// Applies the same dangling-junctor test as removeIfDangling to both endpoints, but
		// reports it instead of removing the vertex.
		if ((isJunctor(u) && (graphView.getInDegree(u) == 0 || graphView.getOutDegree(u) == 0)) || (isJunctor(v) && (graphView.getInDegree(v) == 0 || graphView.getOutDegree(v) == 0))) {
			throw new LayoutException();
		}
	}

	/**
	* Reverse the direction of an edge.
	*/
	public final void reverseEdge(Edge2 edge, UndoableEdit edit) {
		mutableGraph.reconnectEdge(edge, mutableGraph.getTarget(edge), mutableGraph.getSource(edge), edit);
	}

	public final void swapVertices(Vertex leader, Vertex follower, UndoableEdit edit) {
		// All four edge lists are copied before any reconnection, because each reconnection
		// changes the live lists of both vertices.
		ArrayList leaderInEdges = new ArrayList();
		for (Iterator iter = mutableGraph.getInEdges(leader).iterator(); iter.hasNext(); ) {
			leaderInEdges.add(iter.next());
		}
		ArrayList followerInEdges = new ArrayList();
		for (Iterator iter = mutableGraph.getInEdges(follower).iterator(); iter.hasNext(); ) {
			followerInEdges.add(iter.next());
		}
		ArrayList leaderOutEdges = new ArrayList();
		for (Iterator iter = mutableGraph.getOutEdges(leader).iterator(); iter.hasNext(); ) {
			leaderOutEdges.add(iter.next());
		}
		ArrayList followerOutEdges = new ArrayList();
		for (Iterator iter = mutableGraph.getOutEdges(follower).iterator(); iter.hasNext(); ) {
			followerOutEdges.add(iter.next());
		}
		// Parents are read before anything moves, because the later steps rebuild the nesting from
		// these old values.
		Vertex oldLeaderParent = mutableGraph.getParentGroup(leader);
		Vertex oldFollowerParent = mutableGraph.getParentGroup(follower);
		ArrayList oldLeaderChildren = null;
		ArrayList oldFollowerChildren = null;
		// Children are swapped only when both vertices are groups. Each list leaves out the other
		// vertex, because that parent relation is handled by the final parent step.
		if (isGroup(leader) && isGroup(follower))
			try {
				oldLeaderChildren = new ArrayList();
				for (Iterator iter = mutableGraph.getChildren(leader).iterator(); iter.hasNext(); )
					{ Vertex elem = (Vertex)iter.next();
					if (elem != follower){ oldLeaderChildren.add(elem); }}
				oldFollowerChildren = new ArrayList();
				for (Iterator iter = mutableGraph.getChildren(follower).iterator(); iter.hasNext(); )
					{ Vertex elem = (Vertex)iter.next();
					if (elem != leader){ oldFollowerChildren.add(elem); }}
			}
			catch (InvalidGraphException e) {
			}
		// Each edge keeps its far end and swaps leader for follower. Trace for an edge
		// leader->follower: the follower in-edge step makes it leader->leader, then the leader
		// out-edge step makes it follower->leader, so the edge is reversed.
		for (Iterator iter = leaderInEdges.iterator(); iter.hasNext(); ) {
			Edge2 e = (Edge2)iter.next();
			mutableGraph.reconnectEdge(e, mutableGraph.getSource(e), follower, edit);
		}
		for (Iterator iter = followerInEdges.iterator(); iter.hasNext(); ) {
			Edge2 e = (Edge2)iter.next();
			mutableGraph.reconnectEdge(e, mutableGraph.getSource(e), leader, edit);
		}
		for (Iterator iter = leaderOutEdges.iterator(); iter.hasNext(); ) {
			Edge2 e = (Edge2)iter.next();
			mutableGraph.reconnectEdge(e, follower, mutableGraph.getTarget(e), edit);
		}
		for (Iterator iter = followerOutEdges.iterator(); iter.hasNext(); ) {
			Edge2 e = (Edge2)iter.next();
			mutableGraph.reconnectEdge(e, leader, mutableGraph.getTarget(e), edit);
		}
		// When the parents differ, both vertices are first moved to the top level, and all swapped
		// children are detached before any is given its new group, so no step places a vertex
		// under an old position that is still in place.
		if (oldLeaderParent != oldFollowerParent) {
			setParentQuietly(leader, null, edit);
			setParentQuietly(follower, null, edit);
		}
		if (oldLeaderChildren != null) {
			for (Iterator iter = oldLeaderChildren.iterator(); iter.hasNext(); ) {
				Vertex elem = (Vertex)iter.next();
				setParentQuietly(elem, null, edit);
			}
		}
		if (oldFollowerChildren != null) {
			for (Iterator iter = oldFollowerChildren.iterator(); iter.hasNext(); ) {
				Vertex elem = (Vertex)iter.next();
				setParentQuietly(elem, null, edit);
			}
		}
		// Leader's former children go under follower and follower's former children go under
		// leader.
		if (oldLeaderChildren != null) {
			for (Iterator iter = oldLeaderChildren.iterator(); iter.hasNext(); ) {
				Vertex elem = (Vertex)iter.next();
				setParentQuietly(elem, follower, edit);
			}
		}
		if (oldFollowerChildren != null) {
			for (Iterator iter = oldFollowerChildren.iterator(); iter.hasNext(); ) {
				Vertex elem = (Vertex)iter.next();
				setParentQuietly(elem, leader, edit);
			}
		}
		// If one vertex was the other's parent, the nesting is inverted: the former child becomes
		// the parent and takes over the old parent's own group. Otherwise the two parents are
		// exchanged, and equal parents need no change.
		if (oldLeaderParent == follower) {
			setParentQuietly(follower, leader, edit);
			setParentQuietly(leader, oldFollowerParent, edit);
		} else if (oldFollowerParent == leader) {
			setParentQuietly(leader, follower, edit);
			setParentQuietly(follower, oldLeaderParent, edit);
		} else if (oldLeaderParent != oldFollowerParent) {
			setParentQuietly(leader, oldFollowerParent, edit);
			setParentQuietly(follower, oldLeaderParent, edit);
		}
	}

	/**
	 * All four endpoints are read before the first reconnection, so the second call still uses a's
	 * old ends. The two edges keep their ids and attributes and trade places.
	 */
	public final void swapEdgeEnds(Edge2 a, Edge2 b, UndoableEdit edit) {
		Vertex a0 = mutableGraph.getSource(a);
		Vertex a1 = mutableGraph.getTarget(a);
		Vertex b0 = mutableGraph.getSource(b);
		Vertex b1 = mutableGraph.getTarget(b);
		// a takes b's source and target, then b takes a's old ones.
		mutableGraph.reconnectEdge(a, b0, b1, edit);
		mutableGraph.reconnectEdge(b, a0, a1, edit);
	}

	/**
	* Replace an edge by a new one between the same vertices.
	*/
	public final void recreateEdge(Edge2 edge, boolean setBack_p, HashSet elemSet, UndoableEdit edit) {
		// The replacement is built by addEdge, so it gets the family's default edge attributes and
		// operators and a new id; the old edge's attributes are not copied. Because the grouped
		// graph removes the edge directly, no junctor is checked for dangling here.
		Vertex u = mutableGraph.getSource(edge);
		Vertex v = mutableGraph.getTarget(edge);
		mutableGraph.removeEdge(edge, edit);
		addEdge(u, v, setBack_p, elemSet, edit);
	}

	private void setParentQuietly(Vertex child, Vertex parent, UndoableEdit edit) {
		try {
			moveToGroup(child, parent, edit);
		} catch (MissingElementException e) {
			e.printStackTrace();
		} catch (InvalidGraphException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A junctor gets the family's junctor properties, its reverse vertex operator as the forward
	 * operator and its no-vertex operator as the reverse operator; the id goes into idSet.
	 */
	private Vertex addJunctor(Set idSet, UndoableEdit edit) {
		CompoundEdit compoundEdit = null;
		if( edit != null ) compoundEdit = new NamedEdit( "Add Junctor" );

		Vertex v = mutableGraph.addVertex( compoundEdit );
		setType( v, "junctor", compoundEdit );
		setElementAttributes( v, operatorFamily.getNoVertexProperties(), compoundEdit );
		setForwardOperator( v, operatorFamily.getReverseVertexOperator(), compoundEdit );
		setReverseOperator( v, operatorFamily.getNoVertexOperator(), compoundEdit );
		if( edit != null ) {
			compoundEdit.end();
			edit.addEdit( compoundEdit );
		}
		if( idSet != null ) idSet.add( v.getId() );
		return v;
	}

	/**
	 * Splits e with a new junctor. The parent set here from e's target is replaced inside
	 * insertVertex by the parent of e's source, which is the one that stays.
	 */
	public final Vertex insertJunctor(Edge2 e, Set idSet, UndoableEdit edit) {
		CompoundEdit ce = null;
		if( edit != null ) ce = new NamedEdit( "Insert Junctor" );
		Vertex v = addJunctor( idSet, ce );
		setParentQuietly( v, parentOf( targetOf( e ) ), ce );
		insertVertex( v, e, idSet, ce );
		if( edit != null ) {
			ce.end();
			edit.addEdit( ce );
		}
		return v;
	}

	public final Vertex insertEntity(EntityClass entityClass, Edge2 e, java.util.Set idSet, UndoableEdit edit) {
		CompoundEdit ce = null;
		if( edit != null ) ce = new NamedEdit( "Insert Entity" );
		Vertex v = addEntity( entityClass, idSet, ce );
		setParentQuietly( v, parentOf( targetOf( e ) ), ce );
		insertVertex( v, e, idSet, ce );
		if( edit != null ) {
			ce.end();
			edit.addEdit( ce );
		}
		return v;
	}

	/**
	 * Trace for e = a->b: v is placed in a's group, a new default edge v->b is added, and e is
	 * reconnected to a->v, so e keeps its id and attributes on the first half. The new half is
	 * always a normal edge, even when e is a back edge.
	 */
	private void insertVertex(Vertex v, Edge2 e, Set idSet, UndoableEdit edit) {
		CompoundEdit ce = null;
		if( edit != null ) ce = new NamedEdit( "Insert Vertex" );
		Vertex a = mutableGraph.getSource(e);
		Vertex b = mutableGraph.getTarget(e);
		// Takes the group of the source, so the inserted vertex sits with the upstream end.
		setParentQuietly( v, parentOf( a ), ce );
		// The second half is added before e is moved, while b is still read from e's original
		// target.
		addEdge( v, b, false, idSet, ce );
		mutableGraph.reconnectEdge(e, a, v, ce);
		if( edit != null ) {
			ce.end();
			edit.addEdit( ce );
		}
	}

	/**
	* Evaluate forward operators in topological order, then reverse operators in reverse order.
	*/
	public void runOperators(UndoableEdit edit) {
		// One ListIterator serves both passes: the forward pass leaves it at the end of the list,
		// and the backward pass walks the same vertices in reverse.
		LinkedList list = DelegatingGraph.topologicalSort(graphView);
		ListIterator iter = list.listIterator();
		while (iter.hasNext()) {
			Vertex v = (Vertex)iter.next();
			Operator op = getForwardOperator(v);
			if (op != null) {
				op.evaluate(graphView, v, edit);
			}
			for (Iterator eIter = graphView.getOutEdges(v).iterator(); eIter.hasNext(); ) {
				Edge2 e = (Edge2)eIter.next();
				op = getForwardOperator(e);
				if (op != null) {
					op.evaluate(graphView, e, edit);
				}
			}
		}
		// In reverse order each vertex's reverse operator runs first, then the reverse operators
		// of its in edges in the view; elements without an operator are skipped.
		while (iter.hasPrevious()) {
			Vertex v = (Vertex)iter.previous();
			Operator op = getReverseOperator(v);
			if (op != null) {
				op.evaluate(graphView, v, edit);
			}
			for (Iterator eIter = graphView.getInEdges(v).iterator(); eIter.hasNext(); ) {
				Edge2 e = (Edge2)eIter.next();
				op = getReverseOperator(e);
				if (op != null) {
					op.evaluate(graphView, e, edit);
				}
			}
		}
	}

	public final Vertex vertexOf(ElementId id) {
		return mutableGraph.getVertex(id);
	}

	public final Edge2 edgeOf(ElementId id) {
		return mutableGraph.getEdge(id);
	}

	public final Vertex ownerOf(ElementId id) {
		return mutableGraph.getGroupVertex(id);
	}

	/**
	 * Returns null both for an unknown id and for a vertex that is not an entity; junctorOf works
	 * the same way for junctors.
	 */
	public final Vertex entityOf(ElementId id) {
		Vertex v;
		if( (v = vertexOf( id )) == null ) return null;
		if( isEntity( v ) ) return v;
		return null;
	}

	public final Vertex junctorOf(ElementId id) {
		Vertex v;
		if( (v = vertexOf( id )) == null ) return null;
		if( isJunctor( v ) ) return v;
		return null;
	}

	/**
	* Returns <code>GraphElement</code> with the specified <code>ElementId</code>
	* @return <code>GraphElement</code> with the specified <code>ElementId</code>
	*/
	public final GraphElement elementOf(ElementId id) {
		return mutableGraph.getElement(id);
	}

	public final Edge2 firstOutEdge(Vertex v) {
		return mutableGraph.getFirstOutEdge(v);
	}

	public final Edge2 firstInEdge(Vertex v) {
		return graphView.getFirstInEdge(v);
	}

	public final Edge2 outEdgeOf(Vertex v) {
		return mutableGraph.getFirstOutEdge(v);
	}

	public final Vertex sourceOf(Edge2 e) {
		return mutableGraph.getSource(e);
	}

	public final Vertex targetOf(Edge2 e) {
		return mutableGraph.getTarget(e);
	}

	/**
	 * mapped_p chooses the filtered view; otherwise the endpoint comes straight from the mutable
	 * graph.
	 */
	public final Vertex sourceVertex(Edge2 e, boolean mapped_p) {
		return mapped_p
		? graphView.getSource(e)
		: mutableGraph.getSource(e);
	}

	public final Vertex targetVertex(Edge2 e, boolean mapped_p) {
		return mapped_p
		? graphView.getTarget(e)
		: mutableGraph.getTarget(e);
	}

	public final int inDegree(Vertex v, boolean mapped_p) {
		// With mapped_p the raw count is reduced by one for each back edge: three in edges with
		// one back edge give 2.
		int order = mutableGraph.getInDegree(v);
		if (mapped_p) {
			for (Iterator eIter = inEdges(v).iterator(); eIter.hasNext(); ) {
				Edge2 e = (Edge2)eIter.next();
				if (isBackEdge(e)) {
					order--;
				}
			}
		}
		return order;
	}

	public final int outDegree(Vertex v, boolean mapped_p) {
		int order = mutableGraph.getOutDegree(v);
		if (mapped_p) {
			for (Iterator eIter = outEdges(v).iterator(); eIter.hasNext(); ) {
				Edge2 e = (Edge2)eIter.next();
				if (isBackEdge(e)) {
					order--;
				}
			}
		}
		return order;
	}

	public final int degree(Vertex v, boolean mapped_p) {
		return inDegree(v, true) + outDegree(v, true);
	}

	public final boolean isGroup(Vertex v) {
		return mutableGraph.hasVertex(v);
	}

	public final Vertex parentOf(Vertex child) {
		return mutableGraph.getParentGroup(child);
	}

	public final Vertex commonAncestor(Vertex u, Vertex v) {
		return mutableGraph.findCommonAncestor(u, v);
	}

	public final boolean isDescendantOf(Vertex u, Vertex v) throws InvalidGraphException {
		return mutableGraph.isAncestorOf(u, v);
	}

	public final boolean isAncestorOf(Vertex u, Vertex v) throws InvalidGraphException {
		return mutableGraph.isAncestorOf(u, v);
	}

	public final void moveToGroup(Vertex child, Vertex parent, UndoableEdit edit) throws MissingElementException, InvalidGraphException {
		mutableGraph.setParentVertex(child, parent, edit);
	}

	/**
	 * True when child may be moved into group: group is a group vertex and is not child itself or
	 * nested in it.
	 */
	public final boolean canContain(Vertex child, Vertex group) {
		return mutableGraph.canMoveInto(child, group);
	}

	public final int nestingDepth(Vertex v) throws InvalidGraphException {
		return mutableGraph.getGroupOrder(v);
	}

	public final Vertex lowestCommonGroup(Set elemSet) {
		return mutableGraph.findCommonGroup(elemSet);
	}

	public final boolean hasParent(Vertex v) throws InvalidGraphException {
		return mutableGraph.getParentGroup(v) != null;
	}

	public final void setGroupFlags(Vertex groupVertex, boolean expandFirst_p, boolean expandAllDescendants_p, UndoableEdit edit) throws InvalidGraphException {
		mutableGraph.setCollapsed(groupVertex, expandFirst_p, expandAllDescendants_p, edit);
	}

	public final Vertex firstChildOf(Vertex groupVertex) {
		return mutableGraph.getFirstChild(groupVertex);
	}

	public final Vertex lastChildOf(Vertex groupVertex) {
		return mutableGraph.getLastChild(groupVertex);
	}

	/**
	 * The vertex that shows v: its outermost collapsed group, or v itself when no group around it
	 * is collapsed.
	 */
	public final Vertex visibleVertexOf(Vertex v) {
		return mutableGraph.getVisibleVertex(v);
	}

	public final boolean isCollapsed(Vertex groupVertex) throws InvalidGraphException {
		return mutableGraph.isCollapsed(groupVertex);
	}

	public final boolean isHidden(Vertex v) {
		return mutableGraph.isHidden(v);
	}

	/**
	 * Any element that is not a Vertex is cast to Edge2, so other element kinds throw
	 * ClassCastException.
	 */
	public final boolean isElementHidden(GraphElement elem) {
		if (elem instanceof Vertex)
			return isHidden((Vertex)elem);
		// An edge counts as hidden exactly when the grouped graph reports it as a self loop.
		Edge2 e = (Edge2)elem;
		return mutableGraph.isSelfLoop(e);
	}

	public final Iterable<Vertex> vertices() {
		return (Iterable<Vertex>) mutableGraph.getVertices();
	}

	public final Iterable<Edge2> edges() {
		return (Iterable<Edge2>) mutableGraph.getEdges();
	}

	public final Iterable<Vertex> groupVertices() {
		return (Iterable<Vertex>) mutableGraph.getGroupVertices();
	}

	public final Iterable<GraphElement> elements() {
		return (Iterable<GraphElement>) mutableGraph.getAllElements();
	}

	public final Iterable<Edge2> outEdges(Vertex v) {
		return (Iterable<Edge2>) mutableGraph.getOutEdges(v);
	}

	public final Iterable<Edge2> inEdges(Vertex v) {
		return (Iterable<Edge2>) mutableGraph.getInEdges(v);
	}

	public final Iterable nestedVertices(Vertex v) {
		return mutableGraph.getNestedVertices(v);
	}

	public final Iterable childVerticesOf(Vertex v) throws InvalidGraphException {
		return mutableGraph.getChildren(v);
	}

	public final Iterable<Vertex> junctorIterable() {
		JunctorIterator iter = new JunctorIterator(this);
		return new IteratorIterable(iter);
	}

	public final Iterable<Vertex> entityIterable() {
		FirstFilteredIterator iter = new FirstFilteredIterator(this);
		return new IteratorIterable(iter);
	}

	public final Iterable childrenOf(Vertex v, boolean mapped_p) throws InvalidGraphException{
		return mapped_p
		? graphView.getChildren(v)
			: mutableGraph.getChildren(v);
	}

	public final Iterable outEdgesOf(Vertex v, boolean mapped_p) {
		return mapped_p
		? graphView.getOutEdges(v)
		: mutableGraph.getOutEdges(v);
	}

	public final Iterable inEdgesOf(Vertex v, boolean mapped_p) {
		return mapped_p
		? graphView.getInEdges(v)
		: mutableGraph.getInEdges(v);
	}

	public final String getType(Vertex v) {
		return (String)mutableGraph.getElementAttribute(v, "type");
	}

	private void setType(Vertex v, String type, UndoableEdit edit) {
		mutableGraph.setElementAttribute(v, "type", type, edit);
	}

	public final boolean isEntity(Vertex v) {
		String type = getType(v);
		return type != null && type.equals("entity");
	}

	public final boolean isJunctor(Vertex v) {
		String type = getType(v);
		return type != null && type.equals("junctor");
	}

	public final String getTitle(Vertex v) {
		return (String)mutableGraph.getElementAttribute(v, "title");
	}

	public final void setTitle(Vertex v, String title, UndoableEdit edit) {
		// Titles are stored trimmed; a null title stays null.
		mutableGraph.setElementAttribute(v, "title", title == null ? title: title.trim(), edit);
	}
	public final Symbol getSymbol(Vertex v) {
		// An absent "symbol" attribute is read back as the inherited symbol, and setSymbol stores
		// an inherited symbol as null, so the two round-trip.
		return Symbol.inheritedIfNull((Symbol) mutableGraph.getElementAttribute( v, "symbol"));
	}
	public final void setSymbol(Vertex v, Symbol symbol, UndoableEdit edit) {
		mutableGraph.setElementAttribute(v, "symbol", Symbol.nullIfInherited(symbol), edit);
	}
	public final ColorRGB getColor(Vertex v) {
		return (ColorRGB)mutableGraph.getElementAttribute(v, "color");
	}
	public final void setColor(Vertex v, ColorRGB color, UndoableEdit edit) {
		mutableGraph.setElementAttribute(v, "color", color, edit);
	}
	public final String getNote(GraphElement elem) {
		return resolveNote(elem, true);
	}
	/**
	 * With wantHTML_p, a non-empty "noteHTML" value is preferred; otherwise the plain "note" is
	 * used. An empty plain note is returned as null, so hasNote is false for it.
	 */
	public final String resolveNote(GraphElement elem, boolean wantHTML_p) {
		String s = null;
		Object o;
		if( wantHTML_p && (o = mutableGraph.getElementAttribute(elem, "noteHTML")) != null ) {
			s = o.toString();
		}
		// Also reached when the HTML form exists but prints as an empty string.
		if( s == null || s.length() == 0 ) {
			s = (String)mutableGraph.getElementAttribute(elem, "note");
			if( s != null && s.length() == 0 ) s = null;
		}
		return s;
	}
	/**
	 * Stores two forms of the trimmed input and clears the cached tooltip, so a stale tooltip is
	 * never shown after a change.
	 */
	public final void setNote(GraphElement elem, String value, UndoableEdit edit) {
		if( value != null ) value = value.trim();
		// The plain-text form decides whether a note exists: markup with no visible text clears
		// both attributes.
		String normal = normalizeNoteText( value );
		// noteHTML keeps the trimmed input as given, wrapped in a CDATAElement, while note holds
		// only the extracted plain text.
		mutableGraph.setElementAttribute(elem, "noteHTML", normal != null && normal.length() > 0 ? new CDATAElement( value ) : null, null );
		mutableGraph.setElementAttribute(elem, "note", normal != null && normal.length() > 0 ? normal : null, null );
		mutableGraph.setElementAttribute(elem, "transient:noteTooltip", null, null);
	}
	public final boolean hasNote(GraphElement elem) {
		return resolveNote( elem, true ) != null;
	}
	/**
	 * The tooltip is held through a SoftReference, so the garbage collector may drop it and this
	 * then returns null.
	 */
	public final String getNoteTooltip(GraphElement elem) {
		String s = null;
		Object o;
		if( (o = mutableGraph.getElementAttribute(elem, "transient:noteTooltip")) != null ) {
			s = (String)((SoftReference)o).get();
		}
		return s;
	}
	public final void setNoteTooltip(GraphElement elem, String value, UndoableEdit edit) {
		mutableGraph.setElementAttribute(elem, "transient:noteTooltip", value != null ? new SoftReference( value ) : null, null);
	}
	public final Integer getNoteNumber(GraphElement elem) {
		return (Integer)mutableGraph.getElementAttribute(elem, "noteNumber");
	}
	/**
	 * Gives number n to an element with a note and returns n + 1; an element without a note gets
	 * null and n is returned unchanged. The attribute is written and the element listed only when
	 * the stored number differs. Example: n = 4, a noted element already holding 4 is left alone,
	 * and 5 is returned.
	 */
	private int assignNoteNumber(GraphElement elem, int n, List list, UndoableEdit e) {
		Integer number = null;
		if( hasNote( elem ) )
			number = Integer.valueOf( n++ );
		// Elements whose number did not change are not written and not listed.
		if( WeightedChooser.notEqual( getNoteNumber( elem ), number ) ) {
			mutableGraph.setElementAttribute( elem, "noteNumber", number, e );
			list.add( elem );
		}
		return n;
	}
	/**
	 * Numbers start at 1 and follow the topological order of non-group vertices, each followed by
	 * its out edges from the mutable graph (back edges included). Group vertices are numbered
	 * last. The returned list holds only the elements whose number changed.
	 */
	public final List numberNotes(UndoableEdit e) {
		int n = 1;
		ArrayList list = new ArrayList();
		for( Iterator iter = listVertices().iterator(); iter.hasNext(); ) {
			Vertex v = (Vertex)iter.next();
			if( !isGroup( v ) ) {
				n = assignNoteNumber( v, n, list, null );
				for( Iterator eIter = outEdges( v ).iterator(); eIter.hasNext(); ) {
					Edge2 edge = (Edge2)eIter.next();
					n = assignNoteNumber( edge, n, list, null );
				}
			}
		}
		// Group vertices come after all vertices and edges, in the grouped graph's own iteration
		// order.
		for( Iterator iter = mutableGraph.getGroupVertices().iterator(); iter.hasNext(); ) {
			Vertex v = (Vertex)iter.next();
			n = assignNoteNumber( v, n, list, null );
		}
		return list;
	}
	/**
	 * An absent attribute reads as false.
	 */
	public final boolean isWeightVisible(Edge2 e) {
		Boolean b;
		if( (b = (Boolean)mutableGraph.getElementAttribute(e, "weightVisible")) != null )
			return b.booleanValue();
		return false;
	}
	public final void setWeightVisible(Edge2 e, boolean b, UndoableEdit edit) {
		mutableGraph.setElementAttribute(e, "weightVisible", Boolean.valueOf(b), edit);
	}
	public final boolean isNoteVisible(Edge2 e) {
		Boolean b;
		if( (b = (Boolean)mutableGraph.getElementAttribute(e, "noteVisible")) != null )
			return b.booleanValue();
		return false;
	}
	public final void setNoteVisible(Edge2 e, boolean b, UndoableEdit edit) {
		mutableGraph.setElementAttribute(e, "noteVisible", Boolean.valueOf(b), edit);
	}
	public final int getTypeId(Vertex u) {
		Object o;
		// An absent or non-numeric "typeid" reads as 0, which normalizeTypeIds treats as missing.
		if( (o = mutableGraph.getElementAttribute(u, "typeid")) instanceof Number ) {
			return ((Number)o).intValue();
		}
		return 0;
	}
	private void setTypeId(Vertex u, int typeId, UndoableEdit edit) {
		mutableGraph.setElementAttribute(u, "typeid", Integer.valueOf(typeId), edit);
	}
	/**
	 * Pre-increment, so the first id issued after the counter is 0 is 1.
	 */
	private int nextTypeId() {
		return ++typeIdCounter;
	}
	/**
	 * Turns numbering on once: entities get 1, 2, 3, ... in topological order. It does nothing if
	 * the counter is already non-zero or the type is not "entity".
	 */
	public final void numberEntities(String type, UndoableEdit edit) {
		if( !"entity".equals( type ) ) return;
		if( typeIdCounter != 0 ) return;
		LinkedList list = listVertices();
		for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			Vertex u = (Vertex)iter.next();
			if( isEntity(u) )
				setTypeId(u, nextTypeId(), edit);
		}
	}
	/**
	 * Restarts numbering from 1 in topological order whatever ids exist; returns false when no
	 * entity was numbered, which leaves numbering off.
	 */
	public final boolean renumberEntities(String type, UndoableEdit edit) {
		if( !"entity".equals( type ) ) return false;
		typeIdCounter = 0;
		LinkedList list = listVertices();
		for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			Vertex u = (Vertex)iter.next();
			if( isEntity(u) )
				setTypeId(u, nextTypeId(), edit);
		}
		return typeIdCounter != 0;
	}
	/**
	 * Rebuilds typeIdCounter after loading, since the counter is not stored with the graph. If no
	 * entity has an id, numbering stays off.
	 */
	private void normalizeTypeIds(String type) {
		if( !"entity".equals( type ) ) return;
		Vector v = new Vector();
		int max = 0;
		for (Iterator iter = entityIterable().iterator(); iter.hasNext(); ) {
			Vertex u = (Vertex)iter.next();
			v.add(u);
			int n = getTypeId(u);
			if (n > max) {
				max = n;
			}
		}
		// max is 0 only when every entity lacks a type id.
		if (max == 0) {
			return;
		}
		typeIdCounter = max;
		// Entities are sorted with VertexOrderComparator, and ids are compared only with the last
		// id kept, so a duplicate is found only when the equal ids are next to each other after
		// sorting.
		Collections.sort(v, new VertexOrderComparator(this));
		int prev = 0;
		for (Iterator iter = v.iterator(); iter.hasNext(); ) {
			Vertex u = (Vertex)iter.next();
			int n = getTypeId(u);
			// With max 5 and sorted ids 1, 2, 2, 0, 5: 1 and 2 are kept, the second 2 gets 6, the
			// 0 gets 7, 5 is kept, and the counter ends at 7.
			if (n != 0 && n != prev) {
				prev = n;
				continue;
			}
			// missing or duplicate id
			setTypeId(u, nextTypeId(), null);
		}
	}
	/**
	* Return the forward operator of given element, if one exists.
	*/
	public final Operator getForwardOperator(GraphElement element) {
		return (Operator)mutableGraph.getElementAttribute(element, "forwardOperator");
	}
	public final void setForwardOperator(GraphElement element, Operator op, UndoableEdit edit) {
		mutableGraph.setElementAttribute(element, "forwardOperator", op, edit);
	}
	/**
	* Return the reverse operator of given element, if one exists.
	*/
	public final Operator getReverseOperator(GraphElement element) {
		return (Operator)mutableGraph.getElementAttribute(element, "reverseOperator");
	}
	public final void setReverseOperator(GraphElement element, Operator op, UndoableEdit edit) {
		mutableGraph.setElementAttribute(element, "reverseOperator", op, edit);
	}

	/**
	* Return true if <code>Edge</code> is back Edge
	* @param e <code>Edge</code> to check against
	* @return true if <code>Edge</code> is back Edge
	*/
	public final boolean isBackEdge(Edge2 e) {
		Boolean b;
		if( (b = (Boolean)mutableGraph.getElementAttribute(e, "backEdge")) != null && b.booleanValue() )
			return true;
		return false;
	}

	private boolean isBackEdgeElement(GraphElement elem) {
		if( elem instanceof Edge2 && isBackEdge( (Edge2)elem ) )
			return true;
		return false;
	}

	public final void setBackEdge(Edge2 e, boolean b, UndoableEdit edit) {
		// False is stored as null, so an edge that is not a back edge carries no "backEdge"
		// attribute.
		mutableGraph.setElementAttribute(e, "backEdge", b ? Boolean.valueOf(true) : null, edit);
	}

	public final EntityClass getEntityClass(Vertex vertex) {
		// The check runs only when Java assertions are enabled; otherwise the attribute is read
		// for any vertex.
		assert( isEntity( vertex ) );
		return (EntityClass)mutableGraph.getElementAttribute(vertex, "entityClass");
	}

	public final void setEntityClass(Vertex vertex, EntityClass entityClass, UndoableEdit edit) {
		assert( isEntity( vertex ) );
		mutableGraph.setElementAttribute(vertex, "entityClass", entityClass, edit);
	}

	/*
	*
	* Utility methods
	*
	*/
	private static String normalizeNoteText(String text) {
		// Parses the text with LinkEditorKit into a styled document and returns its plain text,
		// trimmed.
		if( text == null ) return null;
		try {
			StringReader reader = new StringReader( text );
			StyledEditorKit kit = new LinkEditorKit();
			DefaultStyledDocument doc = (DefaultStyledDocument)kit.createDefaultDocument();
			kit.read( reader, doc, 0 );
			text = doc.getText( 0, doc.getLength() );
		} catch (Exception ex) {
			// On any parse failure the raw text is used instead; a stack trace is printed only
			// when the text starts with "<".
			if( text.startsWith( "<" ) ) ex.printStackTrace();
		}
		return text.trim();
	}

	/**
	* Return the <code>Element</code> representing this object
	* @param document the containing <code>Document</code>
	* @return the <code>Element</code> representing this object
	*/
	@Override
	public Element toElement(Document document, boolean forData_p) {
		// Writes the operator family first and the graph second, inside a "logicGraph" element;
		// the Element constructor reads the same two children back by name.
		Element element;
		element = XmlUtils.createElement( document, "logicGraph" );
		element.appendChild(operatorFamily.toElement(document, false));
		element.appendChild(mutableGraph.toElement(document, false));
		return element;
	}

	/**
	* Instantiate a LogicGraph from an <code>Element</code> containing an
	* <code>OperatorFamily</code> and the graph data.
	* @param element the <code>Element</code> to read from
	* @see #toElement
	*/
	public LogicGraph(Element element)
		throws StorageException,
			MissingElementException,
			DuplicateElementException,
			InvalidGraphException,
			ClassNotFoundException,
			IllegalAccessException,
			InstantiationException
	{
		// The operator family is read before the graph, then the view is built over the new graph;
		// the type-id counter starts at 0 until normalizeTypeIds runs.
		Element child;
		child = XmlUtils.findChild(element, "operatorFamily");
		operatorFamily = OperatorFamily.createFromElement(child);
		child = XmlUtils.findChild(element, "graph");
		mutableGraph = new GroupedGraph(child);
		initGraphView();
		// Restores the numbering counter from the stored ids and fills in missing or duplicate
		// ids, so addEntity keeps numbering after a load.
		normalizeTypeIds( "entity" );
	}

	/**
	 * Copies the elements whose ids are in fromIdSet from another LogicGraph in three passes:
	 * vertices, then edges, then group parents. It returns a list that holds a marker string when
	 * some entity class had no match in toEntityClassMap.
	 */
	public Collection duplicateSubgraph(LogicGraph fromLogicGraph, EntityDomains fromEntityClassMap, EntityDomains toEntityClassMap, EntityClass defaultEntityClass, Vertex vertex, Set fromIdSet, Set toElemSet, UndoableEdit edit) {
		GraphElement to, fromElem;
		boolean generifyEntities_p = false;
		CompoundEdit ce = null;
		if( edit != null ) ce = new NamedEdit( "Duplicate Subgraph" );
		HashMap map = new HashMap();
		// First pass: each vertex is copied with all its attributes, and the map from old ids to
		// new ids lets the later passes find the copies.
		for( Iterator iter = fromIdSet.iterator(); iter.hasNext(); ) {
			ElementId fromId = (ElementId)iter.next();
			fromElem = fromLogicGraph.elementOf( fromId );
			if( fromElem instanceof Vertex ) {
				Vertex fromVertex = (Vertex)fromElem;
				to = mutableGraph.addVertex( ce );
				if( toElemSet != null ) toElemSet.add( to.getId() );
				map.put( fromVertex.getId(), to.getId() );

				Map properties;
				if( (properties = fromLogicGraph.getElementProperties( fromVertex )) != null ) {
					for( Iterator pi = properties.keySet().iterator(); pi.hasNext(); ) {
						String key = (String)pi.next();
						Object propValue;
						// Any EntityClass value is swapped for the class with the same uuid in
						// toEntityClassMap; if there is none, defaultEntityClass is used and the
						// result carries the marker.
						if( (propValue = properties.get( key )) instanceof EntityClass ) {
							EntityClass entityClass = toEntityClassMap.findEntityClassById( ((EntityClass)propValue).getUuid() );
							if( entityClass == null ) {
								entityClass = defaultEntityClass;
								generifyEntities_p = true;
							}
							propValue = entityClass;
						}
						LogicGraph.this.setElementProperty( to, key, propValue, ce );
					}
				}

				// give copied entities fresh type ids
				if( typeIdCounter != 0 && isEntity( (Vertex)to ) ) {
					// The copied "typeid" is replaced by a new id, and isEntity already sees the
					// copied "type" attribute, which is why attributes are copied first.
					setTypeId( (Vertex)to, nextTypeId(), ce );
				}
				// Group status is set again on the copy, because copying attributes does not make
				// a vertex a group.
				if( fromLogicGraph.isGroup( fromVertex ) ) {
					try {
						mutableGraph.makeGroupVertex( (Vertex)to, ce );
					} catch( DuplicateElementException ex ) {
						ex.printStackTrace();
					}
				}
			}
		}
		// Second pass, run after every vertex copy exists: each edge is added between the copies
		// of its endpoints and gets all of the source edge's attributes.
		for( Iterator iter = fromIdSet.iterator(); iter.hasNext(); ) {
			ElementId fromId = (ElementId)iter.next();
			fromElem = fromLogicGraph.elementOf( fromId );
			if( fromElem instanceof Edge2 ) {
				Edge2 fromEdge = (Edge2)fromElem;
				ElementId fromA = fromLogicGraph.sourceOf( fromEdge ).getId();
				ElementId fromB = fromLogicGraph.targetOf( fromEdge ).getId();

				ElementId toA, toB;
				toA = (ElementId)map.get( fromA );
				toB = (ElementId)map.get( fromB );
				// Both endpoints are looked up through the map built in the first pass.
				to = mutableGraph.addEdge( vertexOf( toA ), vertexOf( toB ), ce );

				if( toElemSet != null ) toElemSet.add( to.getId() );
				Map properties;
				if( (properties = fromLogicGraph.getElementProperties( fromEdge )) != null ) {
					for( Iterator pi = properties.keySet().iterator(); pi.hasNext(); ) {
						String key = (String)pi.next();
						LogicGraph.this.setElementProperty( to, key, properties.get( key ), ce );
					}
				}
			}
		}
		// Third pass: parents are set only after all copies exist, so a copied child can be placed
		// under a copied group whatever the iteration order.
		for( Iterator iter = fromIdSet.iterator(); iter.hasNext(); ) {
			ElementId fromId = (ElementId)iter.next();
			fromElem = fromLogicGraph.elementOf( fromId );
			if( fromElem instanceof Vertex ) {
				Vertex copy = vertexOf( (ElementId)map.get( fromId ) );
				Vertex fromParent = null;
				Vertex toParent = null;
				if( (fromParent = fromLogicGraph.parentOf( (Vertex)fromElem )) != null ) {
					ElementId id;
					if( (id = (ElementId)map.get( fromParent.getId() )) != null ) {
						toParent = vertexOf( id );
					}
				}
				// A copy whose parent was not copied goes under the given vertex; if that is null
				// too, the copy stays at the top level.
				if( toParent == null ) {
					toParent = vertex;
				}
				if( toParent != null ) {
					try {
						mutableGraph.setParentVertex( copy, toParent, ce );
					} catch( MissingElementException ex ) {
						ex.printStackTrace();
					} catch( InvalidGraphException ex ) {
						ex.printStackTrace();
					}
				}
			}
		}
		if( edit != null ) {
			ce.end();
			edit.addEdit( ce );
		}
		// The only possible entry is the marker string; otherwise the list is empty.
		ArrayList list = new ArrayList();
		if( generifyEntities_p ) {
			list.add("fl.did.generify.entities");
		}
		return list;
	}


}
