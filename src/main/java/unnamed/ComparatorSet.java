package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

final class ComparatorSet
{
    private final Comparator comparatorA;
    private final Comparator comparatorB;
    private final Comparator comparatorC;
    private final Comparator comparatorD;
    private final Comparator comparatorE;
    private final Comparator comparatorF;
    private final int[] rank;
    
    /**
     * b picks the side-flag comparator and b2 the rank comparator, each built once for tail data
     * and once for head data. Values not listed fall to the default cases.
     */
    public static ComparatorSet create(final int[] array, final int[] array2, final byte[] array3, final int[] array4, final byte[] array5, final int[] array6, byte b, final byte b2) {
        Comparator negatedFlagComparator = null;
        Comparator negatedFlagComparator2 = null;
        switch (b) {
            default: {
                negatedFlagComparator = new SentinelFirstFlagComparator(array3);
                negatedFlagComparator2 = new SentinelFirstFlagComparator(array5);
                break;
            }
            case 3: {
                negatedFlagComparator = new SentinelIgnoringFlagComparator(array3);
                negatedFlagComparator2 = new SentinelIgnoringFlagComparator(array5);
                break;
            }
            case 0: {
                negatedFlagComparator = new NegatedFlagComparator(array3);
                negatedFlagComparator2 = new NegatedFlagComparator(array5);
                break;
            }
            case 2: {
                negatedFlagComparator = new SentinelLastFlagComparator(array3);
                negatedFlagComparator2 = new SentinelLastFlagComparator(array5);
                break;
            }
        }
        Comparator c;
        Comparator c2;
        switch (b2) {
            default: {
                c = new PositiveLastRankComparator(array4);
                c2 = new PositiveLastRankComparator(array6);
                break;
            }
            case 1: {
                c = new PositiveRankComparator(array4);
                c2 = new PositiveRankComparator(array6);
                break;
            }
            case 3: {
                c = new PositiveOnlyRankComparator(array4);
                c2 = new PositiveOnlyRankComparator(array6);
                break;
            }
        }
        // The constructor takes the head flag comparator before the tail rank comparator. This
        // makes C and E the tail pair and D and F the head pair.
        return new ComparatorSet(array, new AbsoluteOffsetComparator(array), new OffsetDifferenceComparator(array2), negatedFlagComparator, c, negatedFlagComparator2, c2);
    }
    
    /**
     * Per node index, fills array with the run index and array2 with the position in the run.
     * array3 and array5 get tail and head side flags: -2 for none, 1 above, -1 below, 0 any other
     * side. array4 and array6 get ordering keys for hard constraints only. A null array is
     * replaced by a local allocation that the caller does not see.
     */
    public static ComparatorSet createFromGraph(final LayoutGraph layoutGraph, final ChainList list, final LayoutContext layoutContext, final int[] array, final int[] array2, byte[] array3, int[] array4, byte[] array5, int[] array6, final byte sentinel, byte b) {
        // Scratch buffer that holds one node's constrained arcs at a time. It is sized to the edge
        // count so any node fits.
        final Arc[] array7 = new Arc[layoutGraph.arcCount()];
        final ArrayList<Arc> list2 = new ArrayList<Arc>(31);
        final ArrayList<Arc> list3 = new ArrayList<Arc>(31);
        final ArrayList<Arc> list4 = new ArrayList<Arc>(31);
        final MetricValueComparator c = new MetricValueComparator(layoutGraph, true, true);
        final MetricValueComparator c2 = new MetricValueComparator(layoutGraph, true, false);
        final MetricValueComparator c3 = new MetricValueComparator(layoutGraph, false, true);
        final MetricValueComparator c4 = new MetricValueComparator(layoutGraph, false, false);
        if (array3 == null) {
            array3 = new byte[layoutGraph.arcCount()];
        }
        Arrays.fill(array3, (byte)(-2));
        if (array4 == null) {
            array4 = new int[layoutGraph.arcCount()];
        }
        if (array5 == null) {
            array5 = new byte[layoutGraph.arcCount()];
        }
        Arrays.fill(array5, (byte)(-2));
        if (array6 == null) {
            array6 = new int[layoutGraph.arcCount()];
        }
        for (int n = 0; n < list.size(); ++n) {
            final ChainRun chainRun = list.get(n);
            int n2 = 0;
            final TreeList nodes = chainRun.getNodes();
            ListCell headNode = nodes.headNode();
            while (headNode != null) {
                Node2 node;
                final int index = (node = (Node2)headNode.value()).getIndex();
                array[index] = n;
                array2[index] = n2;
                list2.clear();
                list3.clear();
                list4.clear();
                // The key step is 1 plus the node degree. Arcs with equal coordinates share a key,
                // e.g. degree 3 gives keys 4, 8, 12.
                final int n3 = 1 + node.degree();
                for (Arc arc = node.firstOutArc(); arc != null; arc = arc.getNextTail()) {
                    final int index2 = arc.getIndex();
                    Constraint constraint;
                    if ((constraint = layoutContext.edgeSpecOf(arc).getTailConstraint()) == null || constraint.isUnset()) {
                        array3[index2] = -2;
                    }
                    else if (constraint != null) {
                        if (!constraint.isHard()) {
                            if (constraint.isRight()) {
                                array3[index2] = 1;
                            }
                            else if (constraint.isLeft()) {
                                array3[index2] = -1;
                            }
                            else {
                                array3[index2] = 0;
                            }
                        }
                        else if (constraint.isRight()) {
                            array3[index2] = 1;
                            list2.add(arc);
                        }
                        else if (constraint.isLeft()) {
                            array3[index2] = -1;
                            list3.add(arc);
                        }
                        else {
                            array3[index2] = 0;
                            list4.add(arc);
                        }
                    }
                }
                if (list2.size() > 0) {
                    list2.toArray(array7);
                    // Hard "above" tail arcs are walked in c2 order, while "below" and other-side
                    // arcs are walked backwards. Each walk gives increasing keys in its direction.
                    Arrays.sort(array7, 0, list2.size(), c2);
                    int n4 = 0;
                    // Starting from the lowest double makes the first arc always open a new key.
                    double n5 = -1.7976931348623157E308;
                    for (int i = 0; i < list2.size(); ++i) {
                        final Arc arc2 = array7[i];
                        final YPoint sourcePoint = layoutGraph.getSourcePoint(arc2);
                        if (sourcePoint.yCoord != n5) {
                            n5 = sourcePoint.yCoord;
                            n4 += n3;
                        }
                        array4[arc2.getIndex()] = n4;
                    }
                }
                if (list3.size() > 0) {
                    list3.toArray(array7);
                    Arrays.sort(array7, 0, list3.size(), c2);
                    int n6 = 0;
                    double n7 = -1.7976931348623157E308;
                    for (int j = list3.size() - 1; j >= 0; --j) {
                        final Arc arc3 = array7[j];
                        final YPoint sourcePoint2 = layoutGraph.getSourcePoint(arc3);
                        if (sourcePoint2.yCoord != n7) {
                            n7 = sourcePoint2.yCoord;
                            n6 += n3;
                        }
                        array4[arc3.getIndex()] = n6;
                    }
                }
                if (list4.size() > 0) {
                    list4.toArray(array7);
                    // Other-side constraints are keyed by x instead of y.
                    Arrays.sort(array7, 0, list4.size(), c);
                    int n8 = 0;
                    double n9 = -1.7976931348623157E308;
                    for (int k = list4.size() - 1; k >= 0; --k) {
                        final Arc arc4 = array7[k];
                        final YPoint sourcePoint3 = layoutGraph.getSourcePoint(arc4);
                        if (sourcePoint3.xCoord != n9) {
                            n9 = sourcePoint3.xCoord;
                            n8 += n3;
                        }
                        array4[arc4.getIndex()] = n8;
                    }
                }
                list2.clear();
                list3.clear();
                list4.clear();
                for (Arc arc5 = node.firstInArc(); arc5 != null; arc5 = arc5.getNextHead()) {
                    final int index3 = arc5.getIndex();
                    Constraint constraint2;
                    if ((constraint2 = layoutContext.edgeSpecOf(arc5).getHeadConstraint()) == null || constraint2.isUnset()) {
                        array5[index3] = -2;
                    }
                    else if (constraint2 != null) {
                        if (!constraint2.isHard()) {
                            if (constraint2.isRight()) {
                                array5[index3] = 1;
                            }
                            else if (constraint2.isLeft()) {
                                array5[index3] = -1;
                            }
                            else {
                                array5[index3] = 0;
                            }
                        }
                        else if (constraint2.isRight()) {
                            array5[index3] = 1;
                            list2.add(arc5);
                        }
                        else if (constraint2.isLeft()) {
                            array5[index3] = -1;
                            list3.add(arc5);
                        }
                        else {
                            array5[index3] = 0;
                            list4.add(arc5);
                        }
                    }
                }
                if (list2.size() > 0) {
                    list2.toArray(array7);
                    // The head side mirrors the tail side with c4 and c3. Here "above" is walked
                    // backwards and "below" forwards.
                    Arrays.sort(array7, 0, list2.size(), c4);
                    int n10 = 0;
                    double n11 = -1.7976931348623157E308;
                    for (int l = list2.size() - 1; l >= 0; --l) {
                        final Arc arc6 = array7[l];
                        final YPoint targetPoint = layoutGraph.getTargetPoint(arc6);
                        if (targetPoint.yCoord != n11) {
                            n11 = targetPoint.yCoord;
                            n10 += n3;
                        }
                        array6[arc6.getIndex()] = n10;
                    }
                }
                if (list3.size() > 0) {
                    list3.toArray(array7);
                    Arrays.sort(array7, 0, list3.size(), c4);
                    int n12 = 0;
                    double n13 = -1.7976931348623157E308;
                    for (int n14 = 0; n14 < list3.size(); ++n14) {
                        final Arc arc7 = array7[n14];
                        final YPoint targetPoint2 = layoutGraph.getTargetPoint(arc7);
                        if (targetPoint2.yCoord != n13) {
                            n13 = targetPoint2.yCoord;
                            n12 += n3;
                        }
                        array6[arc7.getIndex()] = n12;
                    }
                }
                if (list4.size() > 0) {
                    list4.toArray(array7);
                    Arrays.sort(array7, 0, list4.size(), c3);
                    int n15 = 0;
                    double n16 = -1.7976931348623157E308;
                    for (int n17 = list4.size() - 1; n17 >= 0; --n17) {
                        final Arc arc8 = array7[n17];
                        final YPoint targetPoint3 = layoutGraph.getTargetPoint(arc8);
                        if (targetPoint3.xCoord != n16) {
                            n16 = targetPoint3.xCoord;
                            n15 += n3;
                        }
                        array6[arc8.getIndex()] = n15;
                    }
                }
                headNode = headNode.next();
                ++n2;
            }
        }
        // Always (1, 0), so the sentinel-first flag comparator and the positive-last rank
        // comparator are used.
        return create(array, array2, array3, array4, array5, array6, (byte)1, (byte)0);
    }
    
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
     * true orders by the tail-side comparators and false by the head-side ones.
     */
    public final Comparator nodeComparator(final boolean b) {
        if (b) {
            return new LinkedEndpointComparator(this.rank, this.comparatorB, this.comparatorC, this.comparatorE);
        }
        return new MirroredEndpointComparator(this.rank, this.comparatorB, this.comparatorD, this.comparatorF);
    }
    
    /**
     * true puts the tail pair first and the head pair after it. false swaps the two pairs.
     */
    public final Comparator edgeComparator(final boolean b) {
        if (b) {
            return new RouteOrderTiebreakComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorC, this.comparatorE, this.comparatorD, this.comparatorF);
        }
        return new ReverseRouteComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorD, this.comparatorF, this.comparatorC, this.comparatorE);
    }
    
    /**
     * Same pair order as edgeComparator.
     */
    public final Comparator sequenceComparator(final boolean b) {
        if (b) {
            return new RouteOrderLookaheadComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorC, this.comparatorE, this.comparatorD, this.comparatorF);
        }
        return new PrioritizedRouteComparator(this.rank, this.comparatorA, this.comparatorB, this.comparatorD, this.comparatorF, this.comparatorC, this.comparatorE);
    }
}
