package unnamed;

/**
 * One piece of a BorderProfile, and the plane geometry helpers of the layout.
 */
public interface Geometry {

  static double toDegrees(final double radians)
    {
      // e.g. Math.PI gives 180.
      return radians * 180.0 / Math.PI;
    }

  static double toRadians(final double degrees)
    {
      // e.g. 90 gives Math.PI / 2.
      return degrees * Math.PI / 180.0;
    }

  /**
   * The convex hull of the YPoint values of the list, as a new list of YPoints: it starts with
   * the point of smallest x (smallest y among equal x) and goes round the hull through the points
   * of smallest y first (counter-clockwise when y grows upwards). Points on hull edges are left
   * out. Fewer than three distinct points are returned as they are, without duplicates.
   */
  static LinkedNodeList convexHull(final LinkedNodeList points)
    {
      final YPoint[] p=new YPoint[points.size()];
      int n=0;
      for (ListCell c=points.headNode(); c!=null; c=c.next())
        p[n++]=(YPoint) c.value();
      // Uses YPoint's natural order; the chains below need it to be by x, then y.
      java.util.Arrays.sort(p);
      // drop duplicates
      int m=0;
      for (int i=0; i<n; ++i) {
        // Sorting puts equal points side by side, so comparing with the last kept point drops
        // every duplicate.
        if (m == 0 || !p[i].equals(p[m - 1]))
          p[m++]=p[i];
      }
      final LinkedNodeList hull=new LinkedNodeList();
      if (m < 3) {
        for (int i=0; i<m; ++i)
          hull.add(p[i]);
        return hull;
      }
      // Andrew's monotone chain
      final YPoint[] h=new YPoint[2 * m];
      int k=0;
      for (int i=0; i<m; ++i) {
        // <= 0 also pops collinear points, which leaves points on hull edges out.
        while (k >= 2 && cross(h[k - 2], h[k - 1], p[i]) <= 0)
          --k;
        h[k++]=p[i];
      }
      // t = k + 1 keeps the finished lower chain from being popped while the upper chain is built.
      for (int i=m - 2, t=k + 1; i>=0; --i) {
        while (k >= t && cross(h[k - 2], h[k - 1], p[i]) <= 0)
          --k;
        h[k++]=p[i];
      }
      // the last point repeats the first
      for (int i=0; i<k - 1; ++i)
        hull.add(h[i]);
      return hull;
    }

  /**
   * Positive when a, b, c turn counter-clockwise (y growing upwards).
   */
  private static double cross(final YPoint a, final YPoint b, final YPoint c)
    {
      // e.g. a (0,0), b (1,0), c (0,1) gives 1; three points on one line give 0.
      return (b.xCoord - a.xCoord) * (c.yCoord - a.yCoord) - (b.yCoord - a.yCoord) * (c.xCoord - a.xCoord);
    }
}
