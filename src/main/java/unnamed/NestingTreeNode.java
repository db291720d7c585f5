/*
 * Holds one node of a tree of nested groups and runs most layering passes recursively from the
 * root down. mergeBounds first widens each subtree's rank span from its children, and buildLevels
 * then files leaves and subtrees into one Level per rank of that span; later passes reach those
 * lists through levelAt. computeAverages, sortLevel and sortByBarycenter rearrange a level's
 * entries. placeEdgePorts and removeBorderNodes add and drop the border entries of kinds 12 and
 * 13, and applyOffsets turns gaps between borders into intervals. The order and index fields link
 * sibling subtrees within their parent's passes.
 */
package unnamed;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * One node of a nesting tree: the root has no node, children are Node2 leaves or nested
 * NestingTreeNode subtrees, and levelNodes lists per level what lies there, with a subtree listed on
 * every level of its span.
 */
class NestingTreeNode {
  /**
   * Null for the root; every other tree node wraps the graph node it was built from.
   */
  Node2 node;
  private LinkedNodeList children;
  /**
   * Mirrors children so addChild can reject duplicates; getChildren hands out the list itself, so
   * edits made through it bypass this set.
   */
  private HashSet memberSet;
  /**
   * First and last chain run of this subtree's span; levelNodes is indexed by level minus
   * minRank's level.
   */
  ChainRun minRank;
  ChainRun maxRank;
  /**
   * Runs on which applyOffsets handles this node's upper (leftLevel) and lower (rightLevel)
   * border.
   */
  public ChainRun leftLevel;
  public ChainRun rightLevel;
  /**
   * Running totals of computeAverages for the last level it handled; countBlocked also decides the
   * visited flags in sortLevel.
   */
  private float sumFree;
  private float sumBlocked;
  private int countFree;
  private int countBlocked;
  Level[] levelNodes;
  private float average;
  /**
   * Position among sibling subtrees on the level last numbered, or -1 when assignOrder finds the
   * level outside this span.
   */
  int order;
  /**
   * Set by the parent's computeOverlaps: after transitive closure, the bits hold the index values
   * of sibling subtrees reachable through the outgoing arcs from this subtree.
   */
  private BitSet predecessors;
  /**
   * Index among siblings in the parent's overlap graph, in order of first appearance; values are
   * only comparable between siblings.
   */
  private int index;
  private boolean visited;
  Rectangle2D bounds;
  double originX;
  double originY;
  /**
   * Half of the inset displacement computed in applyOffsets for the upper and lower border.
   */
  double topShift;
  double bottomShift;
  public YRectangle extent;
  LayoutPass context;
  /**
   * Barycenter keys for sortByBarycenter, cleared at the first reordered entry of each call.
   */
  private HashMap weights = new HashMap();

  NestingTreeNode(LayoutPass context, Node2 node) {
    this.context = context;

    if (node != null) {
      // if we aren't the root, keep a node structure
      this.node = node;
      LayoutGraph graph = (LayoutGraph) node.getGraph();
      NodeBox nbox = graph.lookupNodeBox(node);
      // Snapshot of the node's box at construction time; later moves of the node do not update it.
      extent =
          new YRectangle(nbox.getX(), nbox.getY(), nbox.getWidth(), nbox
              .getHeight());
    }
    children = new LinkedNodeList();
    memberSet = new HashSet();
  }

  final void addChild(Object child) {
    // Adding the same child twice is ignored, so each child appears once in children.
    if (!memberSet.contains(child)) {
      children.addLast(child);
      memberSet.add(child);
    }
  }

  public final void sortByBarycenter(ChainList runs, int level,
      LayoutContext data) {
    // Skips a level outside this subtree's span, or an unspanned subtree.
    if (minRank == null || maxRank == null || minRank.getLevel() > level
        || maxRank.getLevel() < level) return;
    boolean mutated = false;
    Level rankList = levelAt(level);
    TreeList upList = null;
    TreeList downList = null;
    // Cast to Node2, so the first and last entries of the level must be leaves, not subtrees;
    // their heights mark the two ends the barycenters are compared against.
    int loRank = data.contextOf((Node2) rankList.peekFirst()).getHeight();
    int hiRank = data.contextOf((Node2) rankList.peekLast()).getHeight();
    for (ListCell pos = rankList.headNode(); pos != null; pos = pos.next()) {
      if (pos.value() instanceof Node2) {
        Node2 subNode = (Node2) pos.value();
        NodeState subState = data.contextOf(subNode);
        // Only kind-15 entries with a positive depth are taken out and reinserted; all others keep
        // their place.
        if (subState.getKind() == 15) {
          if (!mutated) {
            weights.clear();
            upList = new TreeList();
            downList = new TreeList();
          }
          mutated = true;
          if (subState.getDepth() > 0) {
            double w = 0;
            for (ListCell n = subState.getCursor(); n != null; n = n.next()) {
              Arc arc = (Arc) n.value();
              Node2 opp = arc.getOther(subNode);
              w += data.contextOf(opp).getHeight();
            }
            // Mean height of the opposite ends of the arcs in the cursor list, divided by the
            // depth.
            w /= subState.getDepth();
            // Entries whose mean is nearer the first entry's height go to the front group. For
            // example, with ends 0 and 10 a mean of 3 goes up with key 3, a mean of 8 goes down
            // with key -8.
            if (Math.abs(w - loRank) < Math.abs(hiRank - w)) {
              upList.add(subNode);
              weights.put(
                  subNode,
                  new Double(w));
            } else {
              downList.add(subNode);
              weights.put(
                  subNode,
                  new Double(-w));
            }
            // Unlinked now and reinserted below, after both groups are sorted.
            rankList.unlink(pos);
          }
        }
      } else {
        ((NestingTreeNode) pos.value()).sortByBarycenter(runs, level, data);
      }
    }
    if (mutated) {
      Comparator comp =
          ObjectStack.doubleComparator(GraphTraverser.forMap(weights));
      upList.sortBy(comp);
      downList.sortBy(comp);
      while (!upList.isEmpty()) {
        // Each insert lands right after the first cell, so the up group ends in the reverse of its
        // sorted order.
        rankList.insertAfter(upList.pollFirst(), rankList.headNode());
      }
      while (!downList.isEmpty()) {
        // Each insert lands right before the last cell, so the down group keeps its sorted order.
        rankList.insertBefore(downList.pollFirst(), rankList.tailNode());
      }
    }
  }

  /**
   * Post-order: subtrees are sized before their parent reads them. Level.width ends as the largest
   * box height on the level, so leaves of heights 20 and 35 next to a subtree of 50 give 50.
   */
  final void computeSpacing(ChainRun run, LayoutGraph graph) {
    int level = run.getLevel();
    Level rank = levelAt(level);
    rank.width = 0;
    ListCell r = rank.headNode();
    while (r != null) {
      if (r.value() instanceof Node2) {
        Node2 n = (Node2) r.value();
        NodeBox nBox = graph.lookupNodeBox(n);
        rank.width = Math.max(rank.width, nBox.getHeight());
      } else {
        NestingTreeNode subTree = (NestingTreeNode) r.value();
        subTree.computeSpacing(run, graph);
        // Update width of border nodes
        Level subRank = subTree.levelAt(level);
        // The first and last entries of the subtree's level take the subtree's full height, so its
        // borders cover every entry inside it.
        Object firstLeaf = subRank.peekFirst();
        NodeBox firstBox = graph.lookupNodeBox(firstLeaf);
        firstBox.setSize(firstBox.getWidth(), subRank.width);
        Object lastLeaf = subRank.peekLast();
        NodeBox lastBox = graph.lookupNodeBox(lastLeaf);
        lastBox.setSize(lastBox.getWidth(), subRank.width);
        rank.width = Math.max(rank.width, subRank.width);
      }

      r = r.next();
    }
  }

  final void assignOrder(int level) {
    // Only this node is marked -1; its children keep whatever order they had.
    if (minRank.getLevel() > level || maxRank.getLevel() < level) {
      order = -1;
      return;
    }

    int oIdx = 0;

    LinkedNodeList ranks = levelAt(level);
    for (ListCell r = ranks.headNode(); r != null; r = r.next()) {
      if (r.value() instanceof NestingTreeNode) {
        NestingTreeNode subNode = (NestingTreeNode) r.value();
        // Leaves take no numbers, so subtrees are numbered 0, 1, 2 in level order.
        subNode.order = oIdx++;
        subNode.assignOrder(level);
      }
    }
  }

  /**
   * Writes this level's leaves, depth first, into consecutive cells from pos and returns the cell
   * after the last one written. The target list must have a cell for every leaf.
   */
  final ListCell collectLeaves(int level, ListCell pos) {
    LinkedNodeList ranks = levelAt(level);
    for (ListCell r = ranks.headNode(); r != null; r = r.next()) {
      Object val = r.value();
      if (val instanceof NestingTreeNode) {
        NestingTreeNode subTree = (NestingTreeNode) val;
        pos = subTree.collectLeaves(level, pos);
      } else {
        pos.setValue(val);
        pos = pos.next();
      }
    }
    return pos;
  }

  final void computeOverlaps() {
    if (minRank == null || maxRank == null) return;
    Graph overlaps = new Graph();
    ValueAccessor map = overlaps.createNodeMap();
    int startRank = minRank.getLevel();
    int endRank = maxRank.getLevel();
    int index = 0;
    HashMap graphNodes = new HashMap();
    // One overlap node per direct subtree, with an arc from each subtree to the next subtree on
    // the same level; leaves between them are skipped.
    for (int level = startRank; level <= endRank; ++level) {
      LinkedNodeList ranks = levelAt(level);
      Node2 prev = null;
      for (ListCell r = ranks.headNode(); r != null; r = r.next()) {
        Object val = r.value();
        if (val instanceof NestingTreeNode) {
          NestingTreeNode subTree = (NestingTreeNode) val;
          Node2 node = (Node2) graphNodes.get(subTree);
          if (node == null) {
            node = overlaps.addNode();
            graphNodes.put(
                subTree,
                node);
            map.setValue(node, subTree);
            subTree.index = index++;
          }
          if (prev != null) {
            if (prev.edgeTo(node) == null) {
              overlaps.addEdge(prev, node);
            }
          }
          prev = node;
        }
      }
    }
    // For example, A,B on one level and B,C on another give A to B and B to C; the closure adds A
    // to C, so A's bit set holds the index values of B and C.
    TransitiveClosure.makeTransitive(overlaps);
    TreeCursor nodeCursor = overlaps.nodeCursor();
    while (nodeCursor.hasMore()) {
      Node2 n = nodeCursor.tree();
      NestingTreeNode subTree = (NestingTreeNode) map.getValue(n);
      subTree.predecessors = new BitSet(overlaps.nodeCount());
      for (Arc a = n.firstOutArc(); a != null; a = a.getNextTail()) {
        Node2 target = a.getHead();
        NestingTreeNode t = (NestingTreeNode) map.getValue(target);
        subTree.predecessors.set(t.index);
      }
      // Recurses so that each subtree also numbers and links its own children.
      subTree.computeOverlaps();
      nodeCursor.advance();
    }
  }

  final void sortLevel(int level, ValueReader pol) {
    LinkedNodeList ranks = levelAt(level);
    for (ListCell r = ranks.headNode(); r != null; r = r.next()) {
      Object val = r.value();
      if (val instanceof NestingTreeNode) {
        NestingTreeNode subTree = (NestingTreeNode) val;
        // Subtrees holding blocked entries count as already placed and serve as anchors; the
        // others are moved relative to them.
        subTree.visited = (subTree.countBlocked > 0);
      }
    }
    ListCell cell = ranks.headNode();
    while (cell != null) {
      Object value = cell.value();
      if (value instanceof NestingTreeNode) {
        NestingTreeNode subTree = (NestingTreeNode) value;
        if (!subTree.visited) {
          ListCell farthest = null;
          ListCell scan = cell.prev();
          while (scan != null) {
            if (scan.value() instanceof NestingTreeNode) {
              NestingTreeNode neighbour = (NestingTreeNode) scan.value();
              // Unplaced neighbours and those without a known relation give 0 and are passed over.
              int cmp = (neighbour.visited ? subTree.compareOrder(neighbour) : 0);
              if (cmp == 0) {
                scan = scan.prev();
                continue;
              } else if (cmp < 0) {
                farthest = scan;
                scan = scan.prev();
              } else {
                // A placed neighbour that must stay on this side ends the scan; farthest keeps
                // the farthest one passed.
                break;
              }
            } else {
              scan = scan.prev();
              continue;
            }
          }
          if (farthest != null) {
            // The successor is saved before unlinking so the walk continues where it was; the
            // moved subtree is marked placed and is not visited again.
            ListCell next = cell.next();
            ranks.unlink(cell);
            ranks.linkAfter(cell, farthest);
            cell = next;
            subTree.visited = true;
            continue;
          }
          farthest = null;
          // No left move was needed: the same scan runs to the right for placed neighbours that
          // should precede this subtree.
          scan = cell.next();
          while (scan != null) {
            if (scan.value() instanceof NestingTreeNode) {
              NestingTreeNode neighbour = (NestingTreeNode) scan.value();
              int cmp = (neighbour.visited ? subTree.compareOrder(neighbour) : 0);
              if (cmp == 0) {
                scan = scan.next();
              } else if (cmp > 0) {
                farthest = scan;
                scan = scan.next();
              } else {
                break;
              }
            } else {
              scan = scan.next();
            }
          }
          if (farthest != null) {
            ListCell next = cell.next();
            ranks.unlink(cell);
            ranks.linkBefore(cell, farthest);
            cell = next;
            subTree.visited = true;
            continue;
          }
          subTree.visited = true;
        }
      }
      cell = cell.next();
    }

    // Renumbers after the moves so order matches the new sequence, then sorts inside each subtree.
    int oIdx = 0;
    for (ListCell r = ranks.headNode(); r != null; r = r.next()) {
      Object val = r.value();
      if (val instanceof NestingTreeNode) {
        NestingTreeNode subTree = (NestingTreeNode) val;
        subTree.order = oIdx++;
        subTree.sortLevel(level, pol);
      }
    }
  }

  public String toString() {
    if (node != null) {
      // A detached node is put back into the pass's graph only while its text is built, then
      // removed again.
      boolean clean = node.getGraph() == null;
      if (clean) {
        context.graph.reinsertNode(node);
      }
      String text = node.toString();
      if (clean) {
        context.graph.removeNode(node);
      }
      return text;
    }
    return "root";
  }

  private int compareOrder(NestingTreeNode that) {
    // Orders from the current numbering win; the overlap bit sets are the fallback when either
    // order is -1.
    if (this.order >= 0 && that.order >= 0) {
      return order - that.order;
    }
    if (this.predecessors != null && that.predecessors != null) {
      // Set bit means that subtree is reachable from this one, so this one comes first.
      if (predecessors.get(that.index)) {
        return -1;
      }
      if (that.predecessors.get(this.index)) {
        return 1;
      }
    }
    return 0;
  }

  /**
   * Post-order widening of the four bounds by level number from child subtrees only; leaves do not
   * contribute. It must run before buildLevels, which needs minRank and maxRank.
   */
  final void mergeBounds() {
    Iterator i = children.iterator();
    while (i.hasNext()) {
      Object element = i.next();
      if (element instanceof NestingTreeNode) {
        NestingTreeNode node = (NestingTreeNode) element;
        node.mergeBounds();
        if (node.minRank != null &&
            (minRank == null ||
             node.minRank.getLevel() < minRank.getLevel())) {
          minRank = node.minRank;
        }
        if (node.leftLevel != null &&
            (leftLevel == null ||
             node.leftLevel.getLevel() < leftLevel.getLevel())) {
          leftLevel = node.leftLevel;
        }
        if (node.maxRank != null &&
            (maxRank == null ||
             node.maxRank.getLevel() > maxRank.getLevel())) {
          maxRank = node.maxRank;
        }
        if (node.rightLevel != null &&
            (rightLevel == null ||
             node.rightLevel.getLevel() > rightLevel.getLevel())) {
          rightLevel = node.rightLevel;
        }
      }
    }
  }

  final void buildLevels(ChainList chains, LayoutContext data,
                         OwnerIndex index) {
    if (minRank == null || maxRank == null)
      return;
    int width = maxRank.getLevel() - minRank.getLevel() + 1;
    levelNodes = new Level[width];
    // For a span of levels 3 to 5 this makes three lists, and levelAt(4) reads levelNodes[1].
    int limit = width + minRank.getLevel();
    for (int level = minRank.getLevel(); level < limit; ++level) {
      levelNodes[level - minRank.getLevel()] = new Level();
    }

    Iterator i = children.iterator();
    while (i.hasNext()) {
      Object obj = i.next();
      if (obj instanceof Node2) {
        // Only leaves still in a graph and owned by this node are filed; the level comes from the
        // getWidth value of the node state, and out-of-span values are dropped.
        if (((Node2) obj).getGraph() != null &&
            index.ownerOf((Node2) obj) == this) {
          int level = data.contextOf(
              (Node2) obj).getWidth();
          if (minRank.getLevel() <= level && maxRank.getLevel() >= level) {
            levelAt(level).add(obj);
          }
        }
      } else {
        NestingTreeNode subTree = (NestingTreeNode) obj;
        if (subTree.minRank != null && subTree.maxRank != null) {
          subTree.buildLevels(chains, data, index);
          int firstLevel = subTree.minRank.getLevel();
          int lastLevel = subTree.maxRank.getLevel();
          // A subtree is listed on every level of its span, not only its first.
          for (int level = firstLevel; level <= lastLevel; ++level) {
            levelAt(level).add(obj);
          }
        }
      }
    }
  }

  final void positionLevel(int level, float[] bars, ValueReader pol,
                           LayoutContext data) {
    // Averages are computed first because the comparator reads them through the bars and
    // averageOf.
    computeAverages(level, bars, pol);
    Comparator cmp = new FloatValueComparator(this, bars);
    sortLevelBy(level, cmp, data);
  }

  private void sortLevelBy(int level, Comparator cmp, LayoutContext data) {
    Level rankList = levelAt(level);
    // Sorts this level, then each subtree sorts its own copy of the level with the same
    // comparator.
    rankList.sortBy(cmp);
    ListCell leftN = null;
    ListCell rightN = null;
    for (ListCell pos = rankList.headNode(); pos != null; pos = pos.next()) {
      if (pos.value() instanceof NestingTreeNode) {
        ((NestingTreeNode) pos.value()).sortLevelBy(level, cmp, data);
      } else {
        NodeState state = data.contextOf((Node2) pos.value());
        byte kind = state.getKind();
        if (kind == 12) {
          // If several entries have the same kind, the last one found is moved.
          leftN = pos;
        } else if (kind == 13) {
          rightN = pos;
        }
      }
    }
    // The kind-12 entry is relinked at the head cell and the kind-13 entry at the tail cell unless
    // already there, so sorting cannot move them away from the ends.
    if (leftN != null && leftN != rankList.headNode()) {
      rankList.unlink(leftN);
      rankList.linkAfter(leftN, rankList.headNode());
    }
    if (rightN != null && rightN != rankList.tailNode()) {
      rankList.unlink(rightN);
      rankList.linkBefore(rightN, rankList.tailNode());
    }
  }

  final Level levelAt(int rank) {
    // Throws for a level outside the span or before buildLevels has built the lists.
    return levelNodes[rank - minRank.getLevel()];
  }

  private void computeAverages(int level, float[] bars, ValueReader policy) {
    sumBlocked = 0;
    sumFree = 0;
    countBlocked = 0;
    countFree = 0;
    // Subtrees add their own totals, so a parent's counts cover every leaf below it on this level.
    for (Iterator i = levelAt(level).iterator(); i.hasNext();) {
      Object entry = i.next();
      if (entry instanceof NestingTreeNode) {
        NestingTreeNode subNode = (NestingTreeNode) entry;
        subNode.computeAverages(level, bars, policy);
        sumFree += subNode.sumFree;
        countFree += subNode.countFree;
        sumBlocked += subNode.sumBlocked;
        countBlocked += subNode.countBlocked;
      } else {
        Node2 node = (Node2) entry;
        // A null policy treats every leaf as free; bars is indexed by node index.
        if ((policy == null) || policy.getBoolean(node)) {
          ++countFree;
          sumFree += bars[node.getIndex()];
        } else {
          ++countBlocked;
          sumBlocked += bars[node.getIndex()];
        }
      }
    }
    // Blocked leaves take precedence: blocked bars 2 and 4 with a free bar 10 give 3; an empty
    // level gives 0.
    if (countBlocked > 0) {
      average = (sumBlocked / countBlocked);
    } else if (countFree > 0) {
      average = (sumFree / countFree);
    } else {
      average = 0;
    }
  }

  static float averageOf(NestingTreeNode n) {
    return n.average;
  }

  /**
   * Walks the run's node list in step with this level: each leaf advances pos one cell, so the
   * list must hold this level's leaves in the same order. Returns the cell after the last one
   * covered.
   */
  final ListCell placeEdgePorts(ChainRun run, ListCell pos,
                                DummyFactory factory, OwnerIndex owner) {
    if (minRank == null || minRank.getLevel() > run.getLevel() ||
        maxRank == null || maxRank.getLevel() < run.getLevel()) {
      return pos;
    }

    LinkedNodeList rNodes = run.getNodes();
    LinkedNodeList outerNodes = this.levelAt(run.getLevel());
    boolean shortCircuit = true;
    // When the level already starts with kind 12 and ends with kind 13, no new border entries are
    // made.
    if (outerNodes.size() > 1 && outerNodes.peekFirst() instanceof Node2 &&
        outerNodes.peekLast() instanceof Node2) {
      NodeState lState = owner.context.contextOf((Node2) outerNodes.
          peekFirst());
      NodeState rState = owner.context.contextOf((Node2) outerNodes.
                                                 peekLast());
      if (lState.getKind() == 12 && rState.getKind() == 13) {
        shortCircuit = false;
      }
    }

    // for each sub-node in the level
    for (ListCell r = outerNodes.headNode(); r != null; r = r.next()) {
      Object obj = r.value();
      if (obj instanceof NestingTreeNode) {
        NestingTreeNode subTree = (NestingTreeNode) obj;
        if (shortCircuit) {
          // prepend a BORDER port=12
          Node2 first = factory.createDummy(subTree.node, run, (byte) 12);
          // The new kind-12 entry goes before the subtree's first leaf in the run.
          rNodes.insertBefore(first, pos);

          // process sub-nodes
          pos = subTree.placeEdgePorts(run, pos, factory, owner);

          // append a BORDER port=13
          Node2 last = factory.createDummy(subTree.node, run, (byte) 13);
          // A null pos means the subtree reached the end of the run, so the kind-13 entry is
          // appended instead.
          if (pos != null) {
            rNodes.insertBefore(last, pos);
          } else {
            rNodes.addLast(last);
          }

          // The entries are also recorded in the subtree's level and in the owner index, so later
          // passes treat them as that subtree's borders.
          subTree.levelAt(run.getLevel()).addFirst(first);
          subTree.levelAt(run.getLevel()).addLast(last);
          owner.register(first, subTree);
          owner.register(last, subTree);
        } else {
          pos = subTree.placeEdgePorts(run, pos, factory, owner);
        }
      } else {
        pos = pos.next();
      }
    }

    return pos;
  }

  // drops the border nodes (kinds 12 and 13) from the children and from all levels
  public final void removeBorderNodes(LayoutContext data) {
    Iterator i = children.iterator();
    while (i.hasNext()) {
      Object obj = i.next();
      if (obj instanceof Node2) {
        NodeState state = data.contextOf((Node2) obj);
        // Only kinds 12 and 13 are removed; all other leaves stay.
        if (state.getKind() != 12 && state.getKind() != 13) {
          continue;
        }
        i.remove();
        memberSet.remove(obj);
        continue;
      }
      ((NestingTreeNode) obj).removeBorderNodes(data);
    }
    // Levels are cleaned separately because border entries can be on levels without being
    // children.
    if (levelNodes != null) {
      for (int k = 0; k < levelNodes.length; k++) {
        LinkedNodeList rank = levelNodes[k];
        for (ListCell pos = rank.headNode(); pos != null; pos = pos.next()) {
          if (pos.value() instanceof Node2) {
            NodeState state = data.contextOf((Node2) pos.value());
            if (state.getKind() == 12 || state.getKind() == 13) {
              rank.unlink(pos);
            }
          }
        }
      }
    }
  }

  /**
   * Acts only on the run that is this node's leftLevel (upper border) or rightLevel (lower
   * border). Child subtrees are handled first and are then keyed to this node.
   */
  public final void applyOffsets(TimelineLayout intervals, ChainRun run,
                                 boolean upperBorder, double bandDistance) {
    LayoutContext data = context.nodeData;
    LayoutGraph graph = context.graph;
    Level lvl = levelAt(run.getLevel());
    Node2 lBorder = null;
    for (ListCell pos = lvl.headNode(); pos != null; pos = pos.next()) {
      if (pos.value() instanceof NestingTreeNode) {
        ((NestingTreeNode) pos.value()).applyOffsets(intervals, run, upperBorder,
                                                 bandDistance);
        if (upperBorder && leftLevel == run) {
          LayoutItem item = intervals.getItem((NestingTreeNode) pos.value());
          if (item != null) {
            item.beforeKey = this;
          }
        } else if (!upperBorder && rightLevel == run) {
          LayoutItem item = intervals.getItem((NestingTreeNode) pos.value());
          if (item != null) {
            item.afterKey = this;
          }
        }
      } else {
        Node2 node = (Node2) pos.value();
        NodeState state = data.contextOf(node);
        if (upperBorder && leftLevel == run) {
          if (state.getKind() == 12) {
            // Remembered for the kind-13 entry that follows; a kind-12 entry must come before each
            // kind-13 entry on the level.
            lBorder = node;
          } else if (state.getKind() == 13) {
            double prevWidth = graph.getX(lBorder) + graph.getWidth(lBorder);
            double nextX = graph.getX(node);
            double lY = graph.getCenterY(lBorder);
            Node2 target = state.getTarget();
            Insets topInsets = context.getInsets(target);
            double topDisp = 0;
            double topSpace = context.getSpacing();
            // Only insets beyond the normal spacing move the border: inset 30 with spacing 10
            // gives 20, a shift of 10.
            if (topInsets.top > topSpace) {
              topDisp = topInsets.top - topSpace;
            }
            topShift = (topDisp * 0.5);
            // Padding is half the displacement minus one, but never more than half the gap: a gap
            // from 50 to 150 with displacement 20 pads by 9, giving the span 59 to 141.
            double topPad = Math.min(0.5 * (nextX - prevWidth),
                                     Math.max(0, (topDisp * 0.5 - 1.0)));
            intervals.addInterval(this, topDisp, topSpace, prevWidth + topPad,
                                 !upperBorder,
                                nextX - topPad, !upperBorder);
          } else if (state.getKind() == 15) {
            for (ListCell r = state.getCursor(); r != null; r = r.next()) {
              Arc a = (Arc) r.value();
              EdgeInfo info = data.edgeSpecOf(a);
              LayoutItem item = intervals.getItem(a);
              // On the upper border only outer arcs are keyed after this node; the lower border
              // below keys the arcs that are not outer.
              if (info.isOuter() && item != null) {
                item.afterKey = this;
              }
            }
          }
        } else if (!upperBorder && rightLevel == run) {
          if (state.getKind() == 12) {
            lBorder = node;
          } else if (state.getKind() == 13) {
            double prevWidth = graph.getX(lBorder) + graph.getWidth(lBorder);
            double nextX = graph.getX(node);
            double lY = graph.getCenterY(lBorder);
            Node2 target = state.getTarget();
            Insets topInsets = context.getInsets(target);
            double topDisp = 0;
            double topSpace = context.getSpacing();
            // Same steps as the upper border, using the bottom inset and setting bottomShift.
            if (topInsets.bottom > topSpace) {
              topDisp = topInsets.bottom - topSpace;
            }
            bottomShift = (topDisp * 0.5);
            double topPad = Math.min(0.5 * (nextX - prevWidth),
                                     Math.max(0, (topDisp * 0.5 - 1.0)));
            intervals.addInterval(this, topDisp, topSpace, prevWidth + topPad,
                                !upperBorder,
                                 nextX - topPad, !upperBorder);
          } else if (state.getKind() == 15) {
            for (ListCell r = state.getCursor(); r != null; r = r.next()) {
              Arc a = (Arc) r.value();
              EdgeInfo info = data.edgeSpecOf(a);
              LayoutItem item = intervals.getItem(a);
              if (!info.isOuter()) {
                if (item != null)
                  item.beforeKey = this;
              }
            }
          }
        }
      }
    }
  }

  public final Collection getChildren() {
    // Returns the internal list itself; changes made through it bypass memberSet.
    return children;
  }

}
