package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Compactor algorithm.
 */
final class Compactor {
  /**
   * List cell array. ListCell L associated with node N is at index N.getIndex() in the array.
   */
  private ListCell[] links;

  /**
   * Working chain holding tight nodes.
   */
  private TreeList chain;

  /**
   * Node x-positions to be computed. Indexed by node internal index.
   */
  private int[] positions;

  /**
   * Minimal separation on arcs to apply. Indexed by arc internal index.
   */
  private int[] spacing;

  /**
   * Epoch stamps for tight neighbour collection. Indexed by node internal index. The integer
   * <code>epoch</code> is incremented at the beginning each time a new tight search is initiated,
   * and <code>stamps[h]</code> is set to <code>epoch</code> each time a neighbour of some node is
   * put in the work queue. It is used to prevent putting a node several times in the work queue.
   */
  private int[] stamps;

  /**
   * Counter to set in the stamps when a new tight neighbour search is initiated.
   */
  private int epoch;

  /**
   * Queue used to collect neighbours of a tight node. Also holds tight neighbours found and not
   * yet moved to the chain.
   */
  private CircularQueue frontier;

  /**
   * List of moved nodes and moving offsets. May contain <code>Integer</code> (meaning a shift) and
   * <code>Node2</code> (meaning a move) elements. Moves refer to later-added shifts.
   */
  private List order;

  /**
   * Count of nodes already withdrawn from the chain.
   */
  private int count;

  public Compactor() {
  }

  /**
   * Assigns integer positions so that every arc keeps at least its spacing, t[head] - t[tail] >=
   * w[arc], pulling nodes tight. t is updated in place and the span maxpos - minpos + 1 is
   * returned. The graph must have at least one node, because firstNode() is dereferenced.
   */
  public final int compact(Graph g, int[] t, int[] w) {
    // initialize work area
    links = new ListCell[g.nodeCount()];
    chain = new TreeList();
    positions = t;
    spacing = w;
    stamps = new int[g.nodeCount()];
    epoch = 0;
    frontier = new CircularQueue(links.length);
    // fairly good estimate for the needed length.
    order = new ArrayList(g.nodeCount() << 1);
    count = 0;
    // build initial chain from the first node
    Node2 first;
    // The first node seeds both the queue and the chain, so absorbTight starts from one tight
    // component.
    final int rootIndex = (first = g.firstNode()).getIndex();
    frontier.add(first);
    links[rootIndex] = chain.append(first);
    // scan tight components till complete graph finished
    while (!frontier.isEmpty()) {
      // Each round first grows the chain through zero-slack arcs, then shifts it toward the
      // nearest loose neighbour, until the queue stays empty.
      absorbTight();
      // merge with a nearby tight component to release some
      // space
      if (chain.size() + count < g.nodeCount())
        advanceFrontier();
    }
    // compute nodes' new positions (and find bounds)
    int minpos = Integer.MAX_VALUE, maxpos = 0, offset = 0;
    // loop backwards so each withdrawn node receives the shifts recorded after it
    for (int i = order.size() - 1; i >= 0; i--) {
      Object o;
      // Walking backwards sums only the shifts recorded after a node was withdrawn. For order [n,
      // +3, m, -2], n receives +1 and m receives -2.
      if ((o = order.get(i)) instanceof Integer)
        offset += ((Integer) o).intValue();
      else
        positions[((Node2) o)
            .getIndex()] += offset;
    }
    // set origin at lowest position
    for (int i = positions.length - 1; i >= 0; i--) {
      // maxpos starts at 0, so if every position is negative the returned span is measured up to
      // 0.
      minpos = Math.min(minpos, positions[i]);
      maxpos = Math.max(maxpos, positions[i]);
    }
    for (int i = t.length - 1; i >= 0; i--)
      t[i] -= minpos;
    // clear work area so that it is garbage-collected
    links = null;
    chain = null;
    order = null;
    spacing = null;
    frontier = null;
    positions = null;
    return maxpos - minpos + 1;
  }

  /**
   * Positions the chain so that a new tight node gets in, and scan this node for updating the
   * queue frontier (ie neighbours not yet scanned to linked components). Position are shifted so
   * that at least one element of the frontier is now tight, i.e. can admit a neighbour in the
   * chain.
   *
   * @see #compact
   */
  private void advanceFrontier() {
    // This bump starts a fresh stamp generation, so stamps left by earlier calls no longer block a
    // node from being queued.
    epoch++;
    int bestd = Integer.MAX_VALUE;
    boolean forback = true;
    // scan all elements of chain for adjacent edges
    for (ListCell clink = chain.firstCell(); clink != null; clink = clink.next()) {
      final Node2 node2;
      final int d2value = positions[(node2 = (Node2) clink
        .getValue()).getIndex()];
      boolean backward = true;
      // incoming arcs
      for (Arc a = node2.firstInArc(); a != null; a = a.getNextHead()) {
        final Node2 succ;
        if (links[(succ = a.getTail()).getIndex()] == null) {
          backward = false;
          final int slack;
          if ((slack = d2value - positions[succ.getIndex()]
                       - spacing[a.getIndex()]) > 0)
            if (slack < bestd) {
              bestd = slack;
              frontier.clear();
              // A strictly smaller slack discards the earlier candidates. Bumping epoch again
              // makes their stamps stale, so they can be queued again if they tie later.
              epoch++;
              // clear queue first
              frontier.offer(succ);
              stamps[succ.getIndex()] = epoch;
              forback = true;
            } else if (forback && slack == bestd && stamps[succ.getIndex()] < epoch) {
              frontier.offer(succ);
              stamps[succ.getIndex()] = epoch;
            }
        }
      }
      // outgoing arcs
      for (Arc a = node2.firstOutArc(); a != null; a = a.getNextTail()) {
        final Node2 pred;
        if (links[(pred = a.getHead()).getIndex()] == null) {
          backward = false;
          final int slack;
          if ((slack = positions[pred.getIndex()] - d2value
                       - spacing[a.getIndex()]) > 0)
            if (slack < bestd) {
              bestd = slack;
              frontier.clear();
              epoch++;
              // clear queue first
              frontier.offer(pred);
              stamps[pred.getIndex()] = epoch;
              forback = false;
            } else if (!forback && slack == bestd && stamps[pred.getIndex()] < epoch) {
              frontier.offer(pred);
              stamps[pred.getIndex()] = epoch;
            }
        }
      }
      // A node with no neighbour outside the chain has nothing left to pull. It is recorded in
      // order and takes no further shifts until the backward pass.
      if (backward) { // withdraw this node from chain
        order.add(node2);
        count++;
        chain.removeCell(links[node2.getIndex()]);
      }
    }
    // Tail-side candidates need the chain moved toward lower positions, so the shift turns
    // negative. If no candidate was found at all, bestd stays MAX_VALUE and is applied as is.
    if (forback)
      bestd = -bestd;
    // move all elements of chain left or right to a next tight position
    order.add(new Integer(bestd));
    for (ListCell clink = chain.firstCell(); clink != null; clink = clink.next())
      positions[((Node2) clink
        .getValue()).getIndex()] += bestd;
    // move neighbors to chain, and scan them for tight neighbors
    ListCell clink;
    // Only the nodes counted at the start are cycled. Each is linked into the chain and re-queued
    // so absorbTight scans its own neighbours.
    for (int n = frontier.size(); n > 0; n--) {
      Node2 next = (Node2) frontier.poll();
      clink = chain.append(next);
      links[next.getIndex()] = clink;
      frontier.offer(next); // but add again for later.
    }
  }

  /**
   * Adds all tight neighbors of elements of <code>frontier</code> to queue, and appends these nodes
   * to the chain.
   *
   * @see #compact
   */
  private void absorbTight() {
    // Newly tight neighbours are appended to both the queue and the chain, so this loop runs until
    // no zero-slack arc leads out of the chain.
    while (!frontier.isEmpty()) {
      final Node2 mother;
      // The node stays in the chain as long as some unlinked neighbour is still loose, because it
      // must follow later shifts.
      boolean shift = true;
      final int idx = (mother = 
              (Node2) frontier.poll()).getIndex();
      // consider all connected edges
      Node2 succ;
      for (Arc a = mother.firstOutArc(); a != null; a = a.getNextTail())
        if (links[(succ = a.getHead()).getIndex()] == null) {
          final int slack;
          // Only an exact zero slack counts as tight. Positive slack keeps the node in the chain,
          // and so does negative slack.
          if ((slack = positions[succ.getIndex()] - positions[idx]
                       - spacing[a.getIndex()]) == 0) {
            frontier.offer(succ);
            ListCell cell = chain.append(succ);
            links[succ.getIndex()] = cell;
          } else
            shift = false;
        }
      for (Arc a = mother.firstInArc(); a != null; a = a.getNextHead())
        if (links[(succ = a.getTail()).getIndex()] == null) {
          final int slack;
          if ((slack = positions[idx] - positions[succ.getIndex()]
                       - spacing[a.getIndex()]) == 0) {
            frontier.offer(succ);
            ListCell cell = chain.append(succ);
            links[succ.getIndex()] = cell;
          } else
            shift = false;
        }
      // Every outside neighbour was either tight, and is now linked, or absent, so further chain
      // shifts must not move this node.
      if (shift) { // withdraw this node from chain
        order.add(mother);
        count++;
        ListCell cell = links[idx];
        chain.removeCell(cell);
      }
    }
  }
}
