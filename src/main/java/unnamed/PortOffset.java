package unnamed;

import java.util.ArrayList;

/**
 * A border profile: a value (a coordinate) over an interval of the other axis, made of
 * constant pieces. extendMin lowers it and extendMax raises it over an interval, widening the
 * interval where needed; gapTo gives the smallest distance to a profile on the far side.
 */
final class PortOffset
{
    /** Sorted, touching pieces: {from, to, value}. */
    private final ArrayList pieces = new ArrayList();

    /**
     * from equal to to is allowed and gives a profile of a single point.
     */
    PortOffset(double from, double to, double value)
    {
        if (to < from)
            throw new IllegalArgumentException("Empty interval " + from + ".." + to);
        pieces.add(new double[] {from, to, value});
    }

    private PortOffset()
    {
    }

    /** Where the profile has a value, the value at x; else NaN. */
    final double valueAt(double x)
    {
        // Pieces are closed, so a shared endpoint matches the earlier piece: [0,2]=5 and [2,4]=7
        // give valueAt(2)=5.
        for (int i = 0; i < pieces.size(); i++)
        {
            double[] p = (double[]) pieces.get(i);
            if (x >= p[0] && x <= p[1])
                return p[2];
        }
        return Double.NaN;
    }

    /** Over [from, to] the profile takes the smaller of its value and the given one. */
    public final void extendMin(double from, double to, double value)
    {
        merge(from, to, value, false);
    }

    /** Over [from, to] the profile takes the larger of its value and the given one. */
    public final void extendMax(double from, double to, double value)
    {
        merge(from, to, value, true);
    }

    private void merge(double from, double to, double value, boolean max)
    {
        // A reversed interval is ignored, where the constructor throws.
        if (to < from)
            return;
        // Cut points of the old pieces and the new one; each part gets its combined value.
        java.util.TreeSet cuts = new java.util.TreeSet();
        cuts.add(new Double(from));
        cuts.add(new Double(to));
        for (int i = 0; i < pieces.size(); i++)
        {
            double[] p = (double[]) pieces.get(i);
            cuts.add(new Double(p[0]));
            cuts.add(new Double(p[1]));
        }
        Double[] xs = (Double[]) cuts.toArray(new Double[cuts.size()]);
        ArrayList result = new ArrayList();
        for (int i = 0; i + 1 < xs.length; i++)
        {
            double a = xs[i].doubleValue(), b = xs[i + 1].doubleValue();
            // Between two neighbouring cuts a part lies wholly inside or outside each piece, so
            // its midpoint decides its value without hitting shared endpoints.
            double mid = (a + b) / 2;
            double old = valueAt(mid);
            boolean inNew = mid >= from && mid <= to;
            double v;
            if (Double.isNaN(old))
            {
                // A part covered neither by an old piece nor by the new interval gets no value.
                if (!inNew)
                    continue;
                v = value;
            }
            else
                v = !inNew ? old : max ? Math.max(old, value) : Math.min(old, value);
            double[] last = result.isEmpty() ? null : (double[]) result.get(result.size() - 1);
            // Neighbouring parts with equal values fuse. Example: [0,2]=5 then extendMax(2,4,5)
            // gives one piece [0,4]=5.
            if (last != null && last[1] == a && last[2] == v)
                last[1] = b;
            else
                result.add(new double[] {a, b, v});
        }
        // A point interval lies between no two cuts, so it only lands here when nothing else is
        // left.
        if (from == to && result.isEmpty())
            result.add(new double[] {from, to, value});
        pieces.clear();
        pieces.addAll(result);
    }

    /**
     * The smallest difference other minus this where both have a value, for a profile on this
     * one's far side; Double.MAX_VALUE where they share no part of the axis.
     */
    public final double gapTo(PortOffset other)
    {
        double gap = Double.MAX_VALUE;
        for (int i = 0; i < pieces.size(); i++)
        {
            double[] p = (double[]) pieces.get(i);
            for (int j = 0; j < other.pieces.size(); j++)
            {
                double[] q = (double[]) other.pieces.get(j);
                // Closed intervals overlap when the larger start is at most the smaller end, so
                // pieces that only touch count too.
                if (Math.max(p[0], q[0]) <= Math.min(p[1], q[1]))
                    gap = Math.min(gap, q[2] - p[2]);
            }
        }
        return gap;
    }

    /** A copy, mirrored along the axis (x to -x) and with negated values as asked. */
    public final PortOffset copy(boolean mirror, boolean negate)
    {
        PortOffset copy = new PortOffset();
        for (int i = 0; i < pieces.size(); i++)
        {
            double[] p = (double[]) pieces.get(i);
            // Mirroring maps [a,b] to [-b,-a] and reverses the order, so inserting at the front
            // keeps the list sorted.
            double a = mirror ? -p[1] : p[0], b = mirror ? -p[0] : p[1];
            double v = negate ? -p[2] : p[2];
            if (mirror)
                copy.pieces.add(0, new double[] {a, b, v});
            else
                copy.pieces.add(new double[] {a, b, v});
        }
        return copy;
    }
}
