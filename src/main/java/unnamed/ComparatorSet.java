/*
 * Builds the comparators that order edge ends and routes across chain runs. createFromGraph walks
 * every run and records, per node, its run index and its position in the run, and, per arc, a side
 * flag and an ordering key at the tail and at the head. It hands these arrays to create, which
 * wraps each array in a field comparator; create can also be called directly with arrays filled
 * elsewhere. An instance keeps the six field comparators and the run-index array and combines them
 * on request into node, edge and sequence comparators, each in a tail-side and a head-side
 * variant.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

final class ComparatorSet
{
    /**
     * Filled by create: A reads run indices, B run positions, C and E the tail side flags and
     * keys, D and F the head side flags and keys; rank is the run-index array itself.
     */
    private final Comparator comparatorA;
    private final Comparator comparatorB;
    private final Comparator comparatorC;
    private final Comparator comparatorD;
    private final Comparator comparatorE;
    private final Comparator comparatorF;
    private final int[] rank;
    
    /**
     * sideMode picks the side-flag comparator and rankMode the rank comparator, each built once for
     * tail data and once for head data. Values not listed fall to the default cases.
     */
    public static ComparatorSet create(final int[] runIndices, final int[] runPositions, final byte[] tailSides, final int[] tailKeys, final byte[] headSides, final int[] headKeys, byte sideMode, final byte rankMode) {
        // Every mode value picks one class and uses it twice, once over the tail array and once
        // over the head array, so both ends are always compared the same way.
        Comparator tailFlagComparator = null;
        Comparator headFlagComparator = null;
        switch (sideMode) {
            default: {
                tailFlagComparator = new SentinelFirstFlagComparator(tailSides);
                headFlagComparator = new SentinelFirstFlagComparator(headSides);
                break;
            }
            case 3: {
                tailFlagComparator = new SentinelIgnoringFlagComparator(tailSides);
                headFlagComparator = new SentinelIgnoringFlagComparator(headSides);
                break;
            }
            case 0: {
                tailFlagComparator = new NegatedFlagComparator(tailSides);
                headFlagComparator = new NegatedFlagComparator(headSides);
                break;
            }
            case 2: {
                tailFlagComparator = new SentinelLastFlagComparator(tailSides);
                headFlagComparator = new SentinelLastFlagComparator(headSides);
                break;
            }
        }
        Comparator tailRankComparator;
        Comparator headRankComparator;
        // Only 1 and 3 have their own rank comparators; every other rankMode value shares the
        // default.
        switch (rankMode) {
            default: {
                tailRankComparator = new PositiveLastRankComparator(tailKeys);
                headRankComparator = new PositiveLastRankComparator(headKeys);
                break;
            }
            case 1: {
                tailRankComparator = new PositiveRankComparator(tailKeys);
                headRankComparator = new PositiveRankComparator(headKeys);
                break;
            }
            case 3: {
                tailRankComparator = new PositiveOnlyRankComparator(tailKeys);
                headRankComparator = new PositiveOnlyRankComparator(headKeys);
                break;
            }
        }
        // runIndices is used twice: wrapped by the absolute-offset comparator and passed on
        // unchanged as the rank array.
        return new ComparatorSet(runIndices, new AbsoluteOffsetComparator(runIndices), new OffsetDifferenceComparator(runPositions), tailFlagComparator, tailRankComparator, headFlagComparator, headRankComparator);
    }
    
    /**
     * Per node index, fills runIndices with the run index and runPositions with the position in the
     * run. tailSides and headSides get tail and head side flags: -2 for none, 1 above, -1 below, 0
     * any other side. tailKeys and headKeys get ordering keys for hard constraints only. A null
     * array is replaced by a local allocation that the caller does not see.
     */
    public static ComparatorSet createFromGraph(final LayoutGraph layoutGraph, final ChainList list, final LayoutContext layoutContext, final int[] runIndices, final int[] runPositions, byte[] tailSides, int[] tailKeys, byte[] headSides, int[] headKeys, final byte sentinel, byte b) {
        // Sized to the arc count, so each toArray call below fits into this buffer and fills it in
        // place; only its first size entries are sorted and read.
        final Arc[] arcBuffer = new Arc[layoutGraph.arcCount()];
        final ArrayList<Arc> aboveArcs = new ArrayList<Arc>(31);
        final ArrayList<Arc> belowArcs = new ArrayList<Arc>(31);
        final ArrayList<Arc> otherArcs = new ArrayList<Arc>(31);
        // The two flags give four variants: c2 sorts hard above and below tail arcs, c other tail
        // arcs, c4 above and below head arcs, and c3 other head arcs.
        final MetricValueComparator c = new MetricValueComparator(layoutGraph, true, true);
        final MetricValueComparator c2 = new MetricValueComparator(layoutGraph, true, false);
        final MetricValueComparator c3 = new MetricValueComparator(layoutGraph, false, true);
        final MetricValueComparator c4 = new MetricValueComparator(layoutGraph, false, false);
        if (tailSides == null) {
            tailSides = new byte[layoutGraph.arcCount()];
        }
        // Every flag starts at -2, so an arc the run loop never visits keeps the no-side flag.
        Arrays.fill(tailSides, (byte)(-2));
        // The key arrays are not cleared: an arc without a hard constraint keeps whatever the
        // caller's array held there, or 0 in a fresh array.
        if (tailKeys == null) {
            tailKeys = new int[layoutGraph.arcCount()];
        }
        if (headSides == null) {
            headSides = new byte[layoutGraph.arcCount()];
        }
        Arrays.fill(headSides, (byte)(-2));
        if (headKeys == null) {
            headKeys = new int[layoutGraph.arcCount()];
        }
        // n becomes the run index, and position counts nodes from 0 along the run's list.
        for (int n = 0; n < list.size(); ++n) {
            final ChainRun chainRun = list.get(n);
            int position = 0;
            final TreeList nodes = chainRun.getNodes();
            ListCell headNode = nodes.headNode();
            while (headNode != null) {
                Node2 node;
                // runIndices and runPositions are indexed by node index, so they must be long
                // enough for every node index reached here.
                final int index = (node = (Node2)headNode.value()).getIndex();
                runIndices[index] = n;
                runPositions[index] = position;
                // The three lists are emptied per node, so keys are numbered separately for each
                // node and each side.
                aboveArcs.clear();
                belowArcs.clear();
                otherArcs.clear();
                // Keys grow in steps of degree + 1; a node of degree 3 steps by 4, so its hard
                // keys run 4, 8, 12 and so on.
                final int keyStep = 1 + node.degree();
                for (Arc arc = node.firstOutArc(); arc != null; arc = arc.getNextTail()) {
                    final int index2 = arc.getIndex();
                    Constraint constraint;
                    // A missing or unset tail constraint gives -2 and no key. A soft constraint
                    // only sets the side flag; a hard one also joins the list for its side and
                    // gets a key below.
                    if ((constraint = layoutContext.edgeSpecOf(arc).getTailConstraint()) == null || constraint.isUnset()) {
                        tailSides[index2] = -2;
                    }
                    else if (constraint != null) {
                        if (!constraint.isHard()) {
                            if (constraint.isRight()) {
                                tailSides[index2] = 1;
                            }
                            else if (constraint.isLeft()) {
                                tailSides[index2] = -1;
                            }
                            else {
                                tailSides[index2] = 0;
                            }
                        }
                        else if (constraint.isRight()) {
                            tailSides[index2] = 1;
                            aboveArcs.add(arc);
                        }
                        else if (constraint.isLeft()) {
                            tailSides[index2] = -1;
                            belowArcs.add(arc);
                        }
                        else {
                            tailSides[index2] = 0;
                            otherArcs.add(arc);
                        }
                    }
                }
                // Above arcs are walked in c2 order. Each new source y starts the next key and
                // equal y values share one; with step 4 and y values 10, 10, 25 the keys are 4, 4,
                // 8. Starting lastCoord at -Double.MAX_VALUE makes the first arc start key one
                // step.
                if (aboveArcs.size() > 0) {
                    aboveArcs.toArray(arcBuffer);
                    Arrays.sort(arcBuffer, 0, aboveArcs.size(), c2);
                    int key = 0;
                    double lastCoord = -Double.MAX_VALUE;
                    for (int i = 0; i < aboveArcs.size(); ++i) {
                        final Arc arc2 = arcBuffer[i];
                        final YPoint sourcePoint = layoutGraph.getSourcePoint(arc2);
                        if (sourcePoint.yCoord != lastCoord) {
                            lastCoord = sourcePoint.yCoord;
                            key += keyStep;
                        }
                        tailKeys[arc2.getIndex()] = key;
                    }
                }
                // Same c2 sort as the above group, but walked from the end, so keys rise in the
                // opposite order.
                if (belowArcs.size() > 0) {
                    belowArcs.toArray(arcBuffer);
                    Arrays.sort(arcBuffer, 0, belowArcs.size(), c2);
                    int key = 0;
                    double lastCoord = -Double.MAX_VALUE;
                    for (int j = belowArcs.size() - 1; j >= 0; --j) {
                        final Arc arc3 = arcBuffer[j];
                        final YPoint sourcePoint2 = layoutGraph.getSourcePoint(arc3);
                        if (sourcePoint2.yCoord != lastCoord) {
                            lastCoord = sourcePoint2.yCoord;
                            key += keyStep;
                        }
                        tailKeys[arc3.getIndex()] = key;
                    }
                }
                // Other-side tail arcs are sorted with c, walked from the end and grouped by
                // source x instead of y.
                if (otherArcs.size() > 0) {
                    otherArcs.toArray(arcBuffer);
                    Arrays.sort(arcBuffer, 0, otherArcs.size(), c);
                    int key = 0;
                    double lastCoord = -Double.MAX_VALUE;
                    for (int k = otherArcs.size() - 1; k >= 0; --k) {
                        final Arc arc4 = arcBuffer[k];
                        final YPoint sourcePoint3 = layoutGraph.getSourcePoint(arc4);
                        if (sourcePoint3.xCoord != lastCoord) {
                            lastCoord = sourcePoint3.xCoord;
                            key += keyStep;
                        }
                        tailKeys[arc4.getIndex()] = key;
                    }
                }
                // The same grouping follows for the node's incoming arcs, using head constraints
                // and target points.
                aboveArcs.clear();
                belowArcs.clear();
                otherArcs.clear();
                for (Arc arc5 = node.firstInArc(); arc5 != null; arc5 = arc5.getNextHead()) {
                    final int index3 = arc5.getIndex();
                    Constraint constraint2;
                    if ((constraint2 = layoutContext.edgeSpecOf(arc5).getHeadConstraint()) == null || constraint2.isUnset()) {
                        headSides[index3] = -2;
                    }
                    else if (constraint2 != null) {
                        if (!constraint2.isHard()) {
                            if (constraint2.isRight()) {
                                headSides[index3] = 1;
                            }
                            else if (constraint2.isLeft()) {
                                headSides[index3] = -1;
                            }
                            else {
                                headSides[index3] = 0;
                            }
                        }
                        else if (constraint2.isRight()) {
                            headSides[index3] = 1;
                            aboveArcs.add(arc5);
                        }
                        else if (constraint2.isLeft()) {
                            headSides[index3] = -1;
                            belowArcs.add(arc5);
                        }
                        else {
                            headSides[index3] = 0;
                            otherArcs.add(arc5);
                        }
                    }
                }
                // For head arcs the walking directions swap against the tail case: above is walked
                // from the end and below from the start, both over c4 order.
                if (aboveArcs.size() > 0) {
                    aboveArcs.toArray(arcBuffer);
                    Arrays.sort(arcBuffer, 0, aboveArcs.size(), c4);
                    int key = 0;
                    double lastCoord = -Double.MAX_VALUE;
                    for (int l = aboveArcs.size() - 1; l >= 0; --l) {
                        final Arc arc6 = arcBuffer[l];
                        final YPoint targetPoint = layoutGraph.getTargetPoint(arc6);
                        if (targetPoint.yCoord != lastCoord) {
                            lastCoord = targetPoint.yCoord;
                            key += keyStep;
                        }
                        headKeys[arc6.getIndex()] = key;
                    }
                }
                if (belowArcs.size() > 0) {
                    belowArcs.toArray(arcBuffer);
                    Arrays.sort(arcBuffer, 0, belowArcs.size(), c4);
                    int key = 0;
                    double lastCoord = -Double.MAX_VALUE;
                    for (int i = 0; i < belowArcs.size(); ++i) {
                        final Arc arc7 = arcBuffer[i];
                        final YPoint targetPoint2 = layoutGraph.getTargetPoint(arc7);
                        if (targetPoint2.yCoord != lastCoord) {
                            lastCoord = targetPoint2.yCoord;
                            key += keyStep;
                        }
                        headKeys[arc7.getIndex()] = key;
                    }
                }
                // Other-side head arcs use c3 order, are walked from the end and are grouped by
                // target x.
                if (otherArcs.size() > 0) {
                    otherArcs.toArray(arcBuffer);
                    Arrays.sort(arcBuffer, 0, otherArcs.size(), c3);
                    int key = 0;
                    double lastCoord = -Double.MAX_VALUE;
                    for (int k = otherArcs.size() - 1; k >= 0; --k) {
                        final Arc arc8 = arcBuffer[k];
                        final YPoint targetPoint3 = layoutGraph.getTargetPoint(arc8);
                        if (targetPoint3.xCoord != lastCoord) {
                            lastCoord = targetPoint3.xCoord;
                            key += keyStep;
                        }
                        headKeys[arc8.getIndex()] = key;
                    }
                }
                headNode = headNode.next();
                ++position;
            }
        }
        // Side mode 1 and rank mode 0 both fall to the default comparators in create.
        return create(runIndices, runPositions, tailSides, tailKeys, headSides, headKeys, (byte)1, (byte)0);
    }
    
    /**
     * The fifth argument is stored as comparatorE and the sixth as comparatorD; create passes tail
     * rank fifth and head flag sixth, which puts the tail pair in C and E and the head pair in D
     * and F.
     */
    private ComparatorSet(final int[] rank, final Comparator comparatorA, final Comparator comparatorB, final Comparator comparatorC, final Comparator comparatorE, final Comparator comparatorD, final Comparator comparatorF) {
        this.comparatorA = comparatorA;
        this.rank = rank;
        this.comparatorB = comparatorB;
        this.comparatorC = comparatorC;
        this.comparatorD = comparatorD;
        this.comparatorE = comparatorE;
        this.comparatorF = comparatorF;
    }
    
    /**
     * true combines rank and B with the tail flag and key comparators only, false with the head
     * ones only.
     */
    public final Comparator nodeComparator(final boolean b) {
        if (b) {
            return new LinkedEndpointComparator(this.rank, this.comparatorB, this.comparatorC, this.comparatorE);
        }
        return new MirroredEndpointComparator(this.rank, this.comparatorB, this.comparatorD, this.comparatorF);
    }
    
    /**
     * Both variants get all six comparators; true lists the tail pair before the head pair and
     * false the head pair first, with A and B leading in both.
     */
    public final Comparator edgeComparator(final boolean b) {
        if (b) {
            return new RouteOrderTiebreakComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorC, this.comparatorE, this.comparatorD, this.comparatorF);
        }
        return new ReverseRouteComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorD, this.comparatorF, this.comparatorC, this.comparatorE);
    }
    
    /**
     * Arguments are ordered as in edgeComparator; only the combining comparator classes differ.
     */
    public final Comparator sequenceComparator(final boolean b) {
        if (b) {
            return new RouteOrderLookaheadComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorC, this.comparatorE, this.comparatorD, this.comparatorF);
        }
        return new PrioritizedRouteComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorD, this.comparatorF, this.comparatorC, this.comparatorE);
    }
}
