package unnamed;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * <p>This layout stage applies a simple transformation to the layout result.
 * </p>
 * <p>
 * Currently the following transformations are supported:<br>
 * <ul>
 * <li>&nbsp;&nbsp;Flipping-Vertical</li>
 * <li>&nbsp;&nbsp;Flipping-Horizontal</li>
 * <li>&nbsp;&nbsp;Rotation to certain angle</li>
 * <li>&nbsp;&nbsp;Scaling to desired size
 * </ul><br>
 * </p>
 */
public final class LayoutTransform extends YFilterPipeline implements LayoutDelegating
{
  /**
   * Mode 0 flips vertically, 1 flips horizontally, 2 rotates and 3 scales. Any other value moves
   * nothing, but labels are still placed. With the default scale of 1.0, mode 3 leaves positions
   * unchanged.
   */
  private int mode = 3;

  private double rotationAngle = 0.0;
  private boolean scaleEdges = false;
  private double scaleX = 1.0, scaleY = 1.0;
  private boolean keepAspect = false;
  private double stretchLimit = 1.41;
  private double shrinkLimit = 1.0;
  private Layouter postProcessor;


  /**
   * Creates a new instance of <code>LayoutTransform</code>.
   */
  public LayoutTransform() {
    setComponentLayouterEnabled(false);
    disableSelfLoopLayouter(false);
    disableParallelEdgeLayouter(false);
    setNodeLabelLayouterEnabled(false);
  }

  /**
   * Specifies the layouter that runs before this one. This method
   * can be used to build a chain of rather independent modules.
   *
   * @param coreLayouter layouter that is placed in front of this
   *                     <code>Layouter</code>.
   */
  public final void setDelegate(Layouter coreLayouter)
  {
    postProcessor = coreLayouter;
  }

  /**
   * Performs the actual transformation of the layout results.
   * @param layoutGraph the container for the complete graph including layout
   * data
   */
  public final void process(LayoutGraph layoutGraph)
  {
    // The delegate lays out first, and this stage transforms its result.
    if (postProcessor != null) {
      postProcessor.layout(layoutGraph);
    }
    // bounding box of the current layout
    Rectangle bbox =
        layoutGraph.computeBounds();

    // A zero width or height ends the call before label placement, so a graph whose bounds are a
    // single line is left untouched.
    if (bbox.width <= 0 || bbox.height <= 0) {
      return; // empty graph
    }

    YPoint p;
    switch (mode) {
      case 0: // Flipping vertical
      {
        // first flip all nodes
        NodeCursor2 nc =
            layoutGraph.nodeCursor();
        while (nc.ok()) {
          Node2 n = nc.node();
          p = layoutGraph.getCenter(n);
          p = flipVertical(p, bbox);
          layoutGraph.setCenter(n, p);
          nc.next();
        }
        // now flip all edges
        ArcCursorSource ac =
          layoutGraph.arcCursor();
        while (ac.ok()) {
          Arc edge = ac.getArc();
          p = layoutGraph.getSourcePoint(edge);
          // End points are negated rather than mirrored about the box like centers and bends.
          layoutGraph.setSourcePoint(edge, new YPoint(p.getXCoord(), -p.getYCoord()));
          p = layoutGraph.getTargetPoint(edge);
          layoutGraph.setTargetPoint(edge, new YPoint(p.getXCoord(), -p.getYCoord()));

          // flip all bends
          Vector bends = new Vector();
          PointCursor bc = layoutGraph.getEdgePath(edge).segmentIterator();
          while (bc.ok()) {
            p = bc.point();
            p = flipVertical(p, bbox);
            bends.addElement(p);
            bc.next();
          }
          layoutGraph.setEdgePath(edge, new YPointPath(bends));
          ac.next();
         }
        break;
      }

      case 1: // Flipping horizontal
      {
        // first flip all nodes
          NodeCursor2 nc =
              layoutGraph.nodeCursor();
        while (nc.ok()) {
          Node2 n = nc.node();
          p = layoutGraph.getCenter(n);
          p = flipHorizontal(p, bbox);
          layoutGraph.setCenter(n, p);
          nc.next();
        }
        // now flip all edges
        Vector bends = new Vector();
        ArcCursorSource ac =
          layoutGraph.arcCursor();
        while (ac.ok()) {
          Arc edge = ac.getArc();
          p = layoutGraph.getSourcePoint(edge);
          layoutGraph.setSourcePoint(edge, new YPoint(-p.getXCoord(), p.getYCoord()));
          p = layoutGraph.getTargetPoint(edge);
          layoutGraph.setTargetPoint(edge, new YPoint(-p.getXCoord(), p.getYCoord()));

          // flip all bends
          bends.removeAllElements();
          PointCursor bc = layoutGraph.getEdgePath(edge).segmentIterator();
          while (bc.ok()) {
            p = bc.point();
            p = flipHorizontal(p, bbox);
            bends.addElement(p);
            bc.next();
          }
          layoutGraph.setEdgePath(edge, new YPointPath(bends));
          ac.next();
        }
        break;
      }

      case 2: // Rotation to angle theta
      {
        rotate(layoutGraph, rotationAngle, bbox);
        break;
      }

      case 3: // Scaling to desired scale-factor
      {
        AffineTransform transform = new AffineTransform();
        // The box fields are ints, so width / 2 truncates: x = 0 and width = 101 give a middle of
        // 50.
        double middleX = (bbox.x + bbox.width / 2);
        double middleY = (bbox.y + bbox.height / 2);
        Point2D pt = new Point2D.Double();
        // scaling around the middle of the graph
        transform.translate(middleX, middleY);
        transform.scale(scaleX, scaleY);
        transform.translate(-middleX, -middleY);
        // first scale all nodes
          NodeCursor2 nc =
              layoutGraph.nodeCursor();
        while (nc.ok()) {
          Node2 n = nc.node();
          pt.setLocation(layoutGraph.getCenterX(n),
                         layoutGraph.getCenterY(n));
          transform.transform(pt, pt);
          // Node sizes and edge end points are scaled by plain multiplication, not by the
          // transform about the middle.
          if (scaleEdges) {
            // scale all node-sizes as we're in "blow-up/shrink" mode
            layoutGraph.setSizeCoords(n, layoutGraph.getWidth(n) * scaleX,
                layoutGraph.getHeight(n) * scaleY);
            // scale the edge ends at this node
            ArcCursorSource ecgen = n.arcs();
            while (ecgen.ok()) {
              Arc edge = ecgen.getArc();
              // For a self-loop both branches apply, so both ends are scaled.
              if (edge.getTail() == n) {
                p = layoutGraph.getSourcePoint(edge);
                layoutGraph.setSourcePoint(edge, new YPoint(p.xCoord * scaleX,
                    p.yCoord * scaleY));
              }
              if (edge.getHead() == n) {
                p = layoutGraph.getTargetPoint(edge);
                layoutGraph.setTargetPoint(edge, new YPoint(p.xCoord * scaleX,
                    p.yCoord * scaleY));
              }
              ecgen.next();
            }

          }
          layoutGraph.setCenterCoords(n, pt.getX(), pt.getY());
          nc.next();
        }
        // we also must scale all bends
        Vector bends = new Vector();
        ArcCursorSource ac =
          layoutGraph.arcCursor();
        while (ac.ok()) {
          Arc edge = ac.getArc();
          bends.removeAllElements();
          // Bends go through the same transform as node centers, so they stay aligned with them.
          PointCursor bc = layoutGraph.getEdgePath(edge).segmentIterator();
          while (bc.ok()) {
            p = bc.point();
            pt.setLocation(p.getXCoord(), p.getYCoord());
            transform.transform(pt, pt);
            bends.addElement(new YPoint(pt.getX(), pt.getY()));
            bc.next();
          }
          layoutGraph.setEdgePath(edge, new YPointPath(bends));
          ac.next();
        }
        break;
      }


    }
    // edge-labels must be replaced in order to respect newly styled layout
    // unless labeling is disabled for this graph
    if (LayerKeys.isLabelingDisabled(layoutGraph)==false) {
      new LabelPlacer().placeLabels(layoutGraph);
    }
  }

  private static void rotate(LayoutGraph layoutGraph, double theta, Rectangle bbox) {
    AffineTransform transform = new AffineTransform();
    double middleX = (bbox.x + bbox.width / 2);
    double middleY = (bbox.y + bbox.height / 2);
    Point2D pt = new Point2D.Double();
    // rotation in the middle of the graph
    transform.translate(middleX, middleY);
    // Java's AffineTransform turns positive angles from +x toward +y.
    transform.rotate(Geometry.toRadians(theta));
    transform.translate(-middleX, -middleY);
    // first rotate all nodes
    NodeCursor2 nc =
        layoutGraph.nodeCursor();
    while (nc.ok()) {
      Node2 n = nc.node();
      pt.setLocation(layoutGraph.getCenterX(n),
                     layoutGraph.getCenterY(n));
      transform.transform(pt, pt);
      layoutGraph.setCenterCoords(n, pt.getX(), pt.getY());
      nc.next();
    }
    // we also must rotate all bends
    Vector bends = new Vector();
    ArcCursorSource ac =
      layoutGraph.arcCursor();
    while (ac.ok()) {
      Arc edge = ac.getArc();
      bends.removeAllElements();
      PointCursor bc = layoutGraph.getEdgePath(edge).segmentIterator();
      while (bc.ok()) {
        YPoint p = bc.point();
        pt.setLocation(p.getXCoord(), p.getYCoord());
        transform.transform(pt, pt);
        bends.addElement(new YPoint(pt.getX(), pt.getY()));
        bc.next();
      }
      layoutGraph.setEdgePath(edge, new YPointPath(bends));
      ac.next();
    }
  }


  /**
   * Shrinks the layout of the given graph if needed, so that the nodes fit
   * into a box of the given size, and then moves it into the given bounds
   * unless it already lies within them. Nothing happens if the graph has no
   * edges or if a node is larger than the box.
   */
  public static void fitInto(LayoutGraph layoutGraph, double x,
      double y, double width, double height) {
    Rectangle2D.Double bounds =
        new Rectangle2D.Double(x, y, width, height);
    if (layoutGraph.arcCount() == 0) {
      return;
    }

    // first compute bounding box of all nodes and size requirements
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    NodeCursor2 nc = layoutGraph.nodeCursor();
    while (nc.ok()) {
      Node2 n = nc.node();
      // give up if a node does not fit into the box at all
      if (layoutGraph.getWidth(n) > width || layoutGraph.getHeight(n) > height) {
        return;
      }
      minX = Math.min(minX, layoutGraph.getCenterX(n));
      minY = Math.min(minY, layoutGraph.getCenterY(n));
      maxX = Math.max(maxX, layoutGraph.getCenterX(n));
      maxY = Math.max(maxY, layoutGraph.getCenterY(n));
      nc.next();
    }

    // now compute bounding center of node centers
    double centerX, centerY = minY + (maxY - minY) / 2;
    centerX = minX + (maxX - minX) / 2;

    // half of the target box size
    double boundsCenterX = width / 2;
    double boundsCenterY = height / 2;

    // now check whether graph bounding box can be fit into given bounds
    double scaleX = 1.0d;
    double scaleY = 1.0d;
    nc = layoutGraph.nodeCursor();
    while (nc.ok()) {
      Node2 n = nc.node();
      // distance of this node from the center of all node centers
      double distanceX = Math.abs(centerX - layoutGraph.getCenterX(n));
      double distanceY = Math.abs(centerY - layoutGraph.getCenterY(n));

      // room that is left for the node center within half of the box
      double localDistanceX = boundsCenterX - (layoutGraph.getWidth(n) / 2);
      double localDistanceY = boundsCenterY - (layoutGraph.getHeight(n) / 2);

      // now compute the allowed factor to place this node without going
      // outside the bounds, computing such value w.r.t. all nodes results
      // in the allowed scaling size
      scaleX = Math.min(scaleX, localDistanceX / distanceX);
      scaleY = Math.min(scaleY, localDistanceY / distanceY);
      nc.next();
    }

    // The factors start at 1, so the layout is only shrunk, never enlarged. Each axis is scaled on
    // its own, so the aspect ratio may change.
    if (scaleX < 1 || scaleY < 1) {
      // scale the layout so that it fits
      LayoutTransform lt = new LayoutTransform();
      lt.mode = 3;
      lt.keepAspect = false;
      lt.scaleX = scaleX;
      lt.scaleY = scaleY;
      lt.scaleEdges = false;
      lt.process(layoutGraph);
    }

    // now just translate nodes to honor to local coordinate system
    Rectangle2D bbox = LayoutUtils.computeBounds(layoutGraph,
                                   layoutGraph.nodeCursor(),
                                   layoutGraph.arcCursor());
    // A layout already inside the bounds stays where it is. Otherwise its bounds are centered on
    // the target box.
    if (!bounds.contains(bbox)) {
      LayoutUtils.moveNodes(layoutGraph, layoutGraph.nodeCursor(),
          bounds.getCenterX() - bbox.getCenterX(),
          bounds.getCenterY() - bbox.getCenterY());
    }
  }

  /**
   * Flips the point vertically with respect to the given bounding box.
   */
  private static YPoint flipVertical(YPoint p, Rectangle bbox)
  {
    // Mirror about the horizontal center line. With y = 10 and height 100, a point at 30 moves to
    // 90.
    return new YPoint(p.xCoord, (2 * bbox.y + bbox.height) - p.yCoord);
  }

  /**
   * Flips the point horizontally with respect to the given bounding box.
   */
  private static YPoint flipHorizontal(YPoint p, Rectangle bbox)
  {
    // Mirror about the vertical center line. With x = 0 and width 100, a point at 20 moves to 80.
    return new YPoint((2 * bbox.x + bbox.width)- p.xCoord, p.yCoord);
  }
}
