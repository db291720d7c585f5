package unnamed;

import java.util.Comparator;
import java.util.HashMap;

/**
 * A directed graph of Node2 and Arc frames, the structure the automatic layout works on.
 * <p>
 * Nodes and arcs are each kept in a doubly linked list (through SlotFrame.next and SlotFrame.prev). Every
 * node keeps its outgoing and incoming arcs in two more linked lists, threaded through the arcs.
 * The index of a node or an arc is its position in the graph's list; after an edit the indices are
 * renumbered lazily, the next time one is read (see indexDirty), so they always run from 0 to
 * nodeCount() - 1 and arcCount() - 1 and follow the list order.
 * <p>
 * Removed and hidden elements keep their arcs' links so that they can be put back with the
 * reinsert, unhide and restore methods. Values in maps from createNodeMap and the like are kept by
 * a number each element gets once, so they survive removal, reinsertion and renumbering.
 * <p>
 * Data providers are registered under a key (register, setData) and read back with lookup.
 */
public class Graph {

  /**
   * Insert the arc after the reference arc.
   */
  public static final int AFTER = 0;

  /**
   * Insert the arc before the reference arc.
   */
  public static final int BEFORE = 1;

  /**
   * Set after an edit; the next index read renumbers nodes and arcs in list order.
   */
  boolean indexDirty;

  private Node2 firstNode;

  private Node2 lastNode;

  private int nodeCount;

  private Arc firstArc;

  private Arc lastArc;

  private int arcCount;

  /**
   * Next number to give to a new node or arc.
   */
  private int nextNodeId;

  /**
   * Like nextNodeId it only grows, so an id is never given twice and map values never pass to a
   * new arc.
   */
  private int nextArcId;

  /**
   * Key to ValueReader; keys are matched by equals and hashCode.
   */
  private final HashMap dataProviders = new HashMap();

  /**
   * Arcs marked with mark(Arc).
   */
  private ValueAccessor arcMarks;

  public Graph()
    {
    }

  // ------------------------------------------------------------------ counts

  public final int nodeCount() { return nodeCount; }

  public final int arcCount() { return arcCount; }

  public final boolean isEmpty() { return nodeCount == 0; }

  /**
   * The largest number of arcs at one node, 0 for an empty graph.
   */
  public final int maxDegree()
    {
      // Walks the list only, so removed nodes do not count.
      int max=0;
      for (Node2 n=firstNode; n!=null; n=(Node2) n.next)
        max=Math.max(max, n.degree());
      return max;
    }

  // ------------------------------------------------------------------ access

  public final Node2 firstNode() { return firstNode; }

  /**
   * The nodes in list order, as an array indexed by node index.
   */
  public final Node2[] getNodes()
    {
      // Positions follow the list, so they match node indices once these are renumbered.
      final Node2[] nodes=new Node2[nodeCount];
      int i=0;
      for (Node2 n=firstNode; n!=null; n=(Node2) n.next)
        nodes[i++]=n;
      return nodes;
    }

  /**
   * The arcs in list order, as an array indexed by arc index.
   */
  public final Arc[] getArcs()
    {
      final Arc[] arcs=new Arc[arcCount];
      int i=0;
      for (Arc a=firstArc; a!=null; a=(Arc) a.next)
        arcs[i++]=a;
      return arcs;
    }

  /**
   * The cursor starts at the first node as it is now; a later first node is seen only after
   * moveFirst.
   */
  public final TreeCursor nodeCursor() { return new NodeListCursor(); }

  public final ArcCursorSource arcCursor() { return new ArcListCursor(); }

  public final boolean contains(final Node2 node)
    {
      // A removed node keeps its graph but is detached, so it is not contained.
      return node.graph == this && !node.detached;
    }

  public final boolean contains(final Arc arc)
    {
      return arc.graph == this && !arc.detached;
    }

  public final boolean containsEdge(final Arc arc)
    {
      return contains(arc);
    }

  /**
   * Tests whether an arc runs from the first node to the second.
   */
  public final boolean containsEdge(final Node2 source, final Node2 target)
    {
      return source.edgeTo(target) != null;
    }

  // ------------------------------------------------------------------ creating

  public Node2 createNode()
    {
      // Ids come from a counter and are never reused; maps keep their values by id.
      final Node2 node=new Node2(this, nextNodeId++);
      node.slots=new Object[0];
      appendNode(node);
      return node;
    }

  public final Node2 addNode() { return createNode(); }

  /**
   * Creates an arc from source to target, last in the source's outgoing and the target's
   * incoming arcs.
   */
  public Arc createEdge(final Node2 source, final Node2 target)
    {
      // Null references with AFTER put the arc last at both ends.
      return createEdge(source, null, target, null, AFTER, AFTER);
    }

  /**
   * Creates an arc from source to target. It is put before or after (BEFORE, AFTER) the arc
   * outRef among the source's outgoing arcs and inRef among the target's incoming arcs; a null
   * reference with AFTER means last, with BEFORE first.
   */
  public final Arc createEdge(final Node2 source, final Arc outRef, final Node2 target,
      final Arc inRef, final int outPos, final int inPos)
    {
      // A removed end node fails this check too.
      if (!contains(source) || !contains(target))
        throw new IllegalArgumentException("Both end nodes must be in this graph");
      return new Arc(this, source, outRef, target, inRef, outPos, inPos);
    }

  public final Arc addEdge(final Node2 source, final Node2 target)
    {
      return createEdge(source, target);
    }

  public final Arc connect(final Node2 source, final Node2 target)
    {
      return createEdge(source, target);
    }

  /**
   * Sets up a new arc for its constructor: links it into the arc lists of its end nodes at the
   * given places and appends it to this graph.
   */
  final void initArc(final Arc arc, final Node2 source, final Arc outRef, final Node2 target,
      final Arc inRef, final int outPos, final int inPos)
    {
      // Source and target are set before linking, since linkOut and linkIn find the node through
      // them.
      arc.graph=this;
      arc.id=nextArcId++;
      arc.slots=new Object[0];
      arc.source=source;
      arc.target=target;
      linkOut(arc, outRef, outPos);
      linkIn(arc, inRef, inPos);
      appendArc(arc);
    }

  // ------------------------------------------------------------------ removing and restoring

  /**
   * Removes the node and all its arcs from the graph. It can be put back with reinsertNode, its
   * arcs with reinsertArc.
   */
  public void removeNode(final Node2 node)
    {
      if (!contains(node))
        return;
      // Arcs go before the node is unlinked. A self-loop leaves both lists at once, so the second
      // loop does not meet it again.
      while (node.firstOut != null)
        removeArc(node.firstOut);
      while (node.firstIn != null)
        removeArc(node.firstIn);
      unlinkNode(node);
    }

  /**
   * Puts a removed node back, last in the node list, without arcs.
   */
  public void reinsertNode(final Node2 node)
    {
      if (node.graph != this)
        throw new IllegalArgumentException("Node belongs to another graph");
      // Reinserting a node that is in the graph does nothing.
      if (!node.detached)
        return;
      node.detached=false;
      // Its arcs stay out; reinsert each with reinsertArc once both its ends are back.
      appendNode(node);
    }

  public final void addNode(final Node2 node) { reinsertNode(node); }

  /**
   * Removes the arc from the graph and from the arc lists of its end nodes.
   */
  public void removeArc(final Arc arc)
    {
      // An arc removed already is skipped, so arcCount drops only once.
      if (!contains(arc))
        return;
      unlinkOut(arc);
      unlinkIn(arc);
      if (arc.prev == null)
        firstArc=(Arc) arc.next;
      else
        arc.prev.next=arc.next;
      if (arc.next == null)
        lastArc=(Arc) arc.prev;
      else
        arc.next.prev=arc.prev;
      // next and prev are left as they were, so a cursor standing on the arc can still step on
      arc.detached=true;
      --arcCount;
      indexDirty=true;
    }

  /**
   * Puts a removed arc back, last in the arc lists. Both its end nodes must be in the graph.
   */
  public void reinsertArc(final Arc arc)
    {
      if (arc.graph != this)
        throw new IllegalArgumentException("Arc belongs to another graph");
      if (!arc.detached)
        return;
      // Checked before detached is cleared, so a failed call leaves the arc removed.
      if (!contains(arc.source) || !contains(arc.target))
        throw new IllegalStateException("End node of " + arc + " is not in the graph");
      arc.detached=false;
      // Old places are not kept: the arc goes last among its end nodes' arcs and in the arc list.
      linkOut(arc, null, AFTER);
      linkIn(arc, null, AFTER);
      appendArc(arc);
    }

  public final void addEdge(final Arc arc) { reinsertArc(arc); }

  /**
   * Removes every node and arc.
   */
  public void clear()
    {
      // removeNode also removes the node's arcs, so none are left; removed elements keep their
      // ids.
      while (firstNode != null)
        removeNode(firstNode);
    }

  /**
   * Removes every node and arc, and every data provider.
   */
  public void dispose()
    {
      clear();
      dataProviders.clear();
    }

  // ------------------------------------------------------------------ changing arcs

  /**
   * Turns the arc around: its source becomes its target and the other way round. It is put last
   * among the arcs of its new end nodes.
   */
  public void reverseEdge(final Arc arc)
    {
      if (!contains(arc))
        return;
      // Unlinked before the swap, since unlinkOut and unlinkIn use the current source and target.
      unlinkOut(arc);
      unlinkIn(arc);
      final Node2 s=arc.source;
      arc.source=arc.target;
      arc.target=s;
      linkOut(arc, null, AFTER);
      // The arc keeps its place and index in the graph's arc list.
      linkIn(arc, null, AFTER);
    }

  /**
   * Gives the arc new end nodes; it is put last among their arcs.
   */
  public void reconnectEdge(final Arc arc, final Node2 source, final Node2 target)
    {
      if (!contains(arc))
        return;
      if (!contains(source) || !contains(target))
        throw new IllegalArgumentException("Both end nodes must be in this graph");
      // Unlinked from the old ends before source and target change.
      unlinkOut(arc);
      unlinkIn(arc);
      arc.source=source;
      arc.target=target;
      linkOut(arc, null, AFTER);
      linkIn(arc, null, AFTER);
    }

  /**
   * Moves the arc so that it leaves the source of outRef, before or after outRef (outPos), and
   * enters the target of inRef, before or after inRef (inPos). This also reorders arcs at a node
   * when outRef and inRef are arcs of its own end nodes. A null reference, or the arc itself,
   * leaves that end of the arc where it is.
   */
  public void reconnect(final Arc arc, final Arc outRef, final Arc inRef, final int outPos,
      final int inPos)
    {
      if (!contains(arc))
        return;
      // A reference equal to the arc would link it next to itself, so that end stays where it is.
      if (outRef != null && outRef != arc) {
        // unlinkOut runs while arc.source is still the old node.
        unlinkOut(arc);
        arc.source=outRef.source;
        linkOut(arc, outRef, outPos);
      }
      if (inRef != null && inRef != arc) {
        unlinkIn(arc);
        arc.target=inRef.target;
        linkIn(arc, inRef, inPos);
      }
    }

  /**
   * Puts the nodes of the node list in the order the comparator gives; the node indices follow.
   */
  public final void sortNodes(final Comparator c)
    {
      // getNodes takes the list order first; appendNode then rebuilds the list and numbers the
      // nodes 0..n-1, so node indices need no renumbering.
      final Node2[] nodes=getNodes();
      java.util.Arrays.sort(nodes, c);
      firstNode=null;
      lastNode=null;
      nodeCount=0;
      for (int i=0; i<nodes.length; i++)
        appendNode(nodes[i]);
    }

  /**
   * Sorts the incoming arcs of every node with the first comparator and the outgoing ones with
   * the second; a null comparator leaves that side as it is.
   */
  public void setComparators(final Comparator inComparator, final Comparator outComparator)
    {
      for (Node2 n=firstNode; n!=null; n=(Node2) n.next) {
        if (inComparator != null)
          n.sortHeadArcs(inComparator);
        if (outComparator != null)
          n.sortTailArcs(outComparator);
      }
    }

  /**
   * Puts the node first in the node list, so that it gets index 0.
   */
  public final void moveToFirst(final Node2 node)
    {
      // Removed nodes and the first node are left alone, so node.prev is non-null below.
      if (!contains(node) || node == firstNode)
        return;
      node.prev.next=node.next;
      if (node.next == null)
        lastNode=(Node2) node.prev;
      else
        node.next.prev=node.prev;
      node.prev=null;
      node.next=firstNode;
      firstNode.prev=node;
      firstNode=node;
      // Node indices are renumbered on the next read.
      indexDirty=true;
    }

  // ------------------------------------------------------------------ marks

  public final void mark(final Arc arc)
    {
      // Marks are kept by arc id, so an arc that is removed and reinserted is still marked.
      if (arcMarks == null)
        arcMarks=new ElementMap();
      arcMarks.setBooleanValue(arc, true);
    }

  public final void unmark(final Arc arc)
    {
      if (arcMarks != null)
        arcMarks.setBooleanValue(arc, false);
    }

  public final boolean isMarked(final Arc arc)
    {
      return arcMarks != null && arcMarks.getBoolean(arc);
    }

  // ------------------------------------------------------------------ maps

  /**
   * Creates a map that holds a value for every node and arc of this graph. Unset entries read as
   * null, 0 or false.
   */
  public final ValueAccessor createNodeMap() { return new ElementMap(); }

  /**
   * Gives back a map made by this graph; its values are dropped.
   */

  public final void releaseAccessor(final ValueAccessor map) { release(map); }

  /**
   * Maps not made by a graph are left as they are.
   */
  private static void release(final ValueAccessor map)
    {
      if (map instanceof ElementMap)
        ((ElementMap) map).clear();
    }

  // ------------------------------------------------------------------ data providers

  /**
   * Returns the data provider registered under the key, or null.
   */
  public final ValueReader lookup(final Object key)
    {
      // The cast holds because register accepts only ValueReader values.
      return (ValueReader) dataProviders.get(key);
    }

  /**
   * Registers a data provider under the key, replacing any one there.
   */
  public final void register(final Object key, final ValueReader provider)
    {
      dataProviders.put(key, provider);
    }

  public final void store(final String key, final ValueReader provider)
    {
      // The same as register, for a string key.
      register(key, provider);
    }

  /**
   * Removes the data provider registered under the key.
   */
  public final void remove(final Object key)
    {
      dataProviders.remove(key);
    }

  // ------------------------------------------------------------------ indices

  /**
   * Numbers nodes and arcs in list order.
   */
  final void updateIndices()
    {
      // Numbering walks the lists only, so removed elements keep their last index.
      indexDirty=false;
      int i=0;
      for (Node2 n=firstNode; n!=null; n=(Node2) n.next)
        n.index=i++;
      i=0;
      for (Arc a=firstArc; a!=null; a=(Arc) a.next)
        a.index=i++;
    }

  // ------------------------------------------------------------------ list upkeep

  private void appendNode(final Node2 node)
    {
      // next is cleared because a removed or re-sorted node still holds its old next.
      node.next=null;
      node.prev=lastNode;
      if (lastNode == null)
        firstNode=node;
      else
        lastNode.next=node;
      lastNode=node;
      // The node is last, so its index is the old count and no renumbering is needed.
      node.index=nodeCount++;
    }

  private void unlinkNode(final Node2 node)
    {
      if (node.prev == null)
        firstNode=(Node2) node.next;
      else
        node.prev.next=node.next;
      if (node.next == null)
        lastNode=(Node2) node.prev;
      else
        node.next.prev=node.prev;
      // next and prev are left as they were, so a cursor standing on the node can still step on
      node.detached=true;
      --nodeCount;
      indexDirty=true;
    }

  private void appendArc(final Arc arc)
    {
      // As in appendNode: a reinserted arc's old next must not survive.
      arc.next=null;
      arc.prev=lastArc;
      if (lastArc == null)
        firstArc=arc;
      else
        lastArc.next=arc;
      lastArc=arc;
      arc.index=arcCount++;
    }

  /**
   * Links the arc into its source's outgoing arcs, before or after ref (null: at the end that
   * pos names, AFTER meaning last).
   */
  private static void linkOut(final Arc arc, final Arc ref, final int pos)
    {
      // Uses the arc's current source, so callers set arc.source first.
      final Node2 n=arc.source;
      if (ref == null) {
        if (pos == BEFORE) {
          arc.prevOut=null;
          arc.nextOut=n.firstOut;
        }
        else {
          arc.prevOut=n.lastOut;
          arc.nextOut=null;
        }
      }
      else if (pos == BEFORE) {
        // ref must be an outgoing arc of the same source; its neighbours are taken as they are.
        arc.prevOut=ref.prevOut;
        arc.nextOut=ref;
      }
      else {
        arc.prevOut=ref;
        arc.nextOut=ref.nextOut;
      }
      // Then the neighbours, or the node's first and last fields at the ends, point to the arc.
      if (arc.prevOut == null)
        n.firstOut=arc;
      else
        arc.prevOut.nextOut=arc;
      if (arc.nextOut == null)
        n.lastOut=arc;
      else
        arc.nextOut.prevOut=arc;
      ++n.outDegree;
    }

  private static void linkIn(final Arc arc, final Arc ref, final int pos)
    {
      // As linkOut, for the target's incoming arcs.
      final Node2 n=arc.target;
      if (ref == null) {
        if (pos == BEFORE) {
          arc.prevIn=null;
          arc.nextIn=n.firstIn;
        }
        else {
          arc.prevIn=n.lastIn;
          arc.nextIn=null;
        }
      }
      else if (pos == BEFORE) {
        arc.prevIn=ref.prevIn;
        arc.nextIn=ref;
      }
      else {
        arc.prevIn=ref;
        arc.nextIn=ref.nextIn;
      }
      if (arc.prevIn == null)
        n.firstIn=arc;
      else
        arc.prevIn.nextIn=arc;
      if (arc.nextIn == null)
        n.lastIn=arc;
      else
        arc.nextIn.prevIn=arc;
      ++n.inDegree;
    }

  private static void unlinkOut(final Arc arc)
    {
      // The arc's own prevOut and nextOut are left stale; linkOut sets both before they are read
      // again.
      final Node2 n=arc.source;
      if (arc.prevOut == null)
        n.firstOut=arc.nextOut;
      else
        arc.prevOut.nextOut=arc.nextOut;
      if (arc.nextOut == null)
        n.lastOut=arc.prevOut;
      else
        arc.nextOut.prevOut=arc.prevOut;
      --n.outDegree;
    }

  private static void unlinkIn(final Arc arc)
    {
      final Node2 n=arc.target;
      if (arc.prevIn == null)
        n.firstIn=arc.nextIn;
      else
        arc.prevIn.nextIn=arc.nextIn;
      if (arc.nextIn == null)
        n.lastIn=arc.prevIn;
      else
        arc.nextIn.prevIn=arc.prevIn;
      --n.inDegree;
    }

  // ------------------------------------------------------------------ cursors

  /**
   * Walks the node list; stepping off either end leaves it without a current node.
   */
  private final class NodeListCursor implements TreeCursor {
    private Node2 node=firstNode;

    public boolean hasCurrent() { return node != null; }

    /**
     * Call only while hasCurrent is true. A removed node keeps next and prev, so the walk can go
     * on from it.
     */
    public void moveNext() { node=(Node2) node.next; }

    public void movePrev() { node=(Node2) node.prev; }

    public void moveFirst() { node=firstNode; }

    public void moveLast() { node=lastNode; }

    public Object current() { return node; }

    public Node2 tree() { return node; }
  }

  /**
   * Walks the arc list; stepping off either end leaves it without a current arc.
   */
  private final class ArcListCursor implements ArcCursorSource {
    private Arc arc=firstArc;

    public boolean hasCurrent() { return arc != null; }

    /**
     * As for the node cursor, call only while hasCurrent is true.
     */
    public void moveNext() { arc=(Arc) arc.next; }

    public void movePrev() { arc=(Arc) arc.prev; }

    public void moveFirst() { arc=firstArc; }

    public void moveLast() { arc=lastArc; }

    public Object current() { return arc; }

    public Arc getArc() { return arc; }
  }

  /**
   * A value for every node and arc, kept in arrays indexed by the number each element gets once
   * from its graph (Node2.id, Arc.id), so values stay with their element through removal,
   * reinsertion and renumbering. The arrays grow on demand.
   */
  private static final class ElementMap implements ValueAccessor {
    private Object[] nodeValues=new Object[0];

    private Object[] arcValues=new Object[0];

    final void clear()
      {
        // Fresh empty arrays; they grow again on the next set.
        nodeValues=new Object[0];
        arcValues=new Object[0];
      }

    public final Object getValue(final Object key) { return lookupValue(key); }

    private Object lookupValue(final Object key)
      {
        if (key instanceof Node2) {
          final int id=((Node2) key).id;
          // Ids beyond the array were never set and read as null.
          return id < nodeValues.length ? nodeValues[id] : null;
        }
        // Any key that is not a Node2 is cast to Arc, so keys must be nodes or arcs.
        final int id=((Arc) key).id;
        return id < arcValues.length ? arcValues[id] : null;
      }

    public final void setValue(final Object key, final Object value)
      {
        if (key instanceof Node2) {
          final int id=((Node2) key).id;
          if (id >= nodeValues.length)
            nodeValues=java.util.Arrays.copyOf(nodeValues, Math.max(id + 1, nodeValues.length * 2));
          nodeValues[id]=value;
        }
        else {
          final int id=((Arc) key).id;
          if (id >= arcValues.length)
            arcValues=java.util.Arrays.copyOf(arcValues, Math.max(id + 1, arcValues.length * 2));
          arcValues[id]=value;
        }
      }

    public final void setBooleanValue(final Object key, final boolean value)
      {
        setValue(key, Boolean.valueOf(value));
      }

    public final boolean getBoolean(final Object key)
      {
        final Object v=lookupValue(key);
        // Unset reads false.
        return v != null && ((Boolean) v).booleanValue();
      }

    public final void setDoubleValue(final Object key, final double value)
      {
        setValue(key, Double.valueOf(value));
      }

    public final double getDouble(final Object key)
      {
        final Object v=lookupValue(key);
        // Any Number works, so a value set with setIntValue reads back as a double; unset reads
        // 0.0.
        return v == null ? 0.0 : ((Number) v).doubleValue();
      }

    public final void setIntValue(final Object key, final int value)
      {
        setValue(key, Integer.valueOf(value));
      }

    public final int getInt(final Object key)
      {
        final Object v=lookupValue(key);
        // A double value is truncated toward zero, e.g. 2.7 reads as 2.
        return v == null ? 0 : ((Number) v).intValue();
      }
  }
}
