package unnamed;

/**
 * A border line along one side of a node or a timeline: a step function over an interval of the
 * axis, kept as a linked list of pieces (Geometry), each with a start, an end and a height. The
 * pieces follow each other without gaps, from the start of the first to the end of the last.
 * <p>
 * placeAt lowers the line to a height over a stretch (for a border whose smaller values lie
 * further out), placeAlong raises it (for a border whose larger values lie further out). Placing
 * beyond the ends of the line lengthens it.
 */
public final class BorderProfile {

  /**
   * Always start < end. The next piece starts where this one ends.
   */
  private static final class Piece implements Geometry {
    double start;

    double end;

    double height;

    Piece next;

    Piece prev;

    Piece(final double start, final double end, final double height)
      {
        this.start=start;
        this.end=end;
        this.height=height;
      }
  }

  private Piece first;

  private Piece last;

  /**
   * A line from start to end at the given height.
   */
  public BorderProfile(final double start, final double end, final double height)
    {
      // The negated test also rejects NaN.
      if (!(start < end))
        throw new IllegalArgumentException("start must be below end");
      first=last=new Piece(start, end, height);
    }

  public final Geometry firstGeometry()
    {
      return first;
    }

  public final Geometry lastGeometry()
    {
      return last;
    }

  /**
   * The piece after the given one, or null after the last.
   */
  public final Geometry nextGeometry(final Geometry g)
    {
      return ((Piece) g).next;
    }

  /**
   * Where the piece starts along the axis.
   */
  public final double centerAt(final Geometry g)
    {
      return ((Piece) g).start;
    }

  /**
   * The height of the line over the piece.
   */
  public final double heightAt(final Geometry g)
    {
      return ((Piece) g).height;
    }

  /**
   * Lowers the line to at most height over [from, to).
   */
  public final void placeAt(final double from, final double to, final double height)
    {
      place(from, to, height, true);
    }

  /**
   * Raises the line to at least height over [from, to).
   */
  public final void placeAlong(final double from, final double to, final double height)
    {
      place(from, to, height, false);
    }

  /**
   * A copy of the line, to be changed without changing this one.
   */
  public final BorderProfile copy()
    {
      final BorderProfile c=new BorderProfile(first.start, first.end, first.height);
      // Every piece is copied, so the two lines share no pieces.
      for (Piece p=first.next; p!=null; p=p.next) {
        final Piece q=new Piece(p.start, p.end, p.height);
        q.prev=c.last;
        c.last.next=q;
        c.last=q;
      }
      return c;
    }

  /**
   * The smallest height of the other line less the height of this one over the stretches both
   * lines cover; Double.MAX_VALUE where they share no stretch.
   */
  public final double gapTo(final BorderProfile other)
    {
      // Example: this line [0, 10) at 2 and the other [5, 15) at 7 overlap on [5, 10), giving 5.
      // Pieces that only touch at an end do not count.
      double gap=Double.MAX_VALUE;
      for (Piece p=first; p!=null; p=p.next)
        for (Piece q=other.first; q!=null; q=q.next)
          if (Math.max(p.start, q.start) < Math.min(p.end, q.end))
            gap=Math.min(gap, q.height - p.height);
      return gap;
    }

  /**
   * Adds delta to every height.
   */
  public final void translate(final double delta)
    {
      for (Piece p=first; p!=null; p=p.next)
        p.height+=delta;
    }

  private void place(final double from, final double to, final double height, final boolean lower)
    {
      // An empty, reversed or NaN stretch changes nothing.
      if (!(from < to))
        return;
      // lengthen the line where the stretch goes beyond it
      if (from < first.start) {
        // The added pieces take the placed height at once, so the loop below leaves them
        // unchanged.
        final Piece p=new Piece(from, first.start, height);
        p.next=first;
        first.prev=p;
        first=p;
      }
      if (to > last.end) {
        final Piece p=new Piece(last.end, to, height);
        p.prev=last;
        last.next=p;
        last=p;
      }
      // Stops at the first piece that starts at or after to.
      for (Piece p=first; p!=null && p.start<to; p=p.next) {
        if (p.end <= from)
          continue;
        final boolean change=lower ? height < p.height : height > p.height;
        if (!change)
          continue;
        Piece target=p;
        // Split at from so the part before the stretch keeps its height.
        if (target.start < from)
          target=split(target, from);
        // The part after to keeps its old height, and target keeps only [from, to).
        if (target.end > to)
          split(target, to);
        target.height=height;
        // Continues after target. The next piece starts at to or later, which ends the loop.
        p=target;
      }
      // Joins pieces that now have equal heights. Example: [0, 10) at 5 and placeAt(2, 4, 3) give
      // [0, 2) at 5, [2, 4) at 3 and [4, 10) at 5, while placeAt(2, 4, 5) leaves one piece.
      merge();
    }

  /**
   * Cuts the piece at x and returns the part from x on.
   */
  private Piece split(final Piece p, final double x)
    {
      // The new part keeps the piece's height.
      final Piece q=new Piece(x, p.end, p.height);
      p.end=x;
      q.prev=p;
      q.next=p.next;
      // Splitting the last piece makes the new part the last.
      if (p.next == null)
        last=q;
      else
        p.next.prev=q;
      p.next=q;
      return q;
    }

  /**
   * Joins neighbouring pieces of equal height.
   */
  private void merge()
    {
      for (Piece p=first; p!=null && p.next!=null;) {
        // Heights must be exactly equal. After a join p stays put, so a run of three equal pieces
        // becomes one.
        if (p.height == p.next.height) {
          final Piece q=p.next;
          p.end=q.end;
          p.next=q.next;
          if (q.next == null)
            last=p;
          else
            q.next.prev=p;
        }
        else
          p=p.next;
      }
    }
}
