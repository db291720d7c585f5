package unnamed;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * This class provides several convenience methods.
 */
public final class LayoutUtils {
  // shared empty path and origin point used to reset edges
  private static final YPointPath EMPTY_PATH = new YPointPath();
  private static final YPoint ZERO_POINT = YPoint.ORIGIN;
  
  /**
   * Removes the bends of all edges in the LayoutGraph and resets their source and target points.
   */
  public static void routeAllEdges(LayoutGraph graph) {
    routeAllEdges(graph,true);
  }
  
  /**
   * Removes the bends of all edges in the LayoutGraph.
   * @param removeBends if true, the source and target points of the edges are reset as well
   */
  public static void routeAllEdges(LayoutGraph graph, boolean removeBends) {
    // The flag name and the doc disagree: true resets the end points and the path, false resets
    // only the path and keeps the end points.
    if (removeBends) {
      ArcCursorSource edges = graph.arcCursor();
      while(edges.hasCurrent()) {
        Arc edge = edges.getArc();
        graph.setSourcePoint(edge,ZERO_POINT);
        graph.setTargetPoint(edge,ZERO_POINT);
        graph.setEdgePath(edge,EMPTY_PATH);
        edges.moveNext();
      }
    }
    else {
      ArcCursorSource edges = graph.arcCursor();
      while(edges.hasCurrent()) {
        graph.setEdgePath(edges.getArc(),EMPTY_PATH);
        edges.moveNext();
      }
    }
  }
  
  /**
   * Removes the bends of the given edge and resets its source and target points.
   */
  public static void routeEdge(LayoutGraph graph, Arc edge) {
    graph.setSourcePoint(edge,ZERO_POINT);
    graph.setTargetPoint(edge,ZERO_POINT);
    graph.setEdgePath(edge,EMPTY_PATH);
  }
  
  /**
   * Moves the bends of the given edge by the given offsets.
   */
  private static void translateEdge(LayoutGraph graph, Arc edge, double dx, double dy) {
    EdgeBends eb = graph.lookupEdgeBends(edge);
    // Each bend is shifted in place; the index order does not matter because the points do not
    // depend on each other.
    for (int i = eb.size()-1; i >= 0; --i) {
      YPoint p = eb.getPoint(i);
      eb.setPoint(i, p.xCoord + dx, p.yCoord + dy);
    }
  }
  
  /**
   * Moves the provided nodes by the given offsets, together with the bends of the edges between them.
   * @param dx offset in x direction
   * @param dy offset in y direction
   */
  public static void moveNodes(LayoutGraph graph, TreeCursor nodes, double dx, double dy) {
    // The nodes are collected first so that an edge is shifted only when both of its end nodes
    // moved. Edges that leave the moved set keep their bends.
    Set movedNodes = new HashSet();
    while (nodes.hasCurrent()) {
      Node2 node = nodes.tree();
      NodeBox nb = graph.lookupNodeBox(node);
      nb.setPosition(nb.getX() + dx, nb.getY() + dy);
      // The key is the node the cursor returns, so tail and head lookups on edges must return the
      // same objects for contains to match.
      movedNodes.add(nodes.tree());
      nodes.moveNext();
    }
    for (ArcCursorSource edges = graph.arcCursor(); edges.hasCurrent(); edges.moveNext()) {
      Arc edge = edges.getArc();
      if (movedNodes.contains(edge.getTail()) && movedNodes.contains(edge.getHead())) {
        translateEdge(graph, edge, dx, dy);
      }
    }
  }
  
  /**
   * Computes the bounds for the provided nodes and edges. 
   * @see #computeBoundsWithLabels
   */
  public static Rectangle2D computeBounds(LayoutGraph graph, TreeCursor nodes, ArcCursorSource edges) {
    Rectangle2D nodeBounds;
    // A negative width marks an empty result, so it can be told apart from a real zero-size box.
    if (!nodes.hasCurrent()) {
      nodeBounds = new Rectangle2D.Double(0,0,-1,-1);
    } else {
      double x = Double.MAX_VALUE;
      double y = Double.MAX_VALUE;
      // The max starts at -MAX_VALUE because Double.MIN_VALUE is positive. With MIN_VALUE, boxes
      // at negative coordinates would give a wrong max.
      double maxX = -Double.MAX_VALUE;
      double maxY = -Double.MAX_VALUE;
      while(nodes.hasCurrent()) {
        NodeBox nb = graph.getNodeBox(nodes.tree());
        x = Math.min(x, nb.getX());
        y = Math.min(y, nb.getY());
        maxX = Math.max(maxX, nb.getX() + nb.getWidth());
        maxY = Math.max(maxY, nb.getY() + nb.getHeight());
        nodes.moveNext();
      }
      nodeBounds = new Rectangle2D.Double(x, y, maxX - x, maxY - y);
    }
    Rectangle2D edgeBounds = computeEdgeBounds(graph,edges);
    // If only one part is empty its bounds are returned alone; adding the (0,0,-1,-1) marker would
    // pull the origin into the result.
    if (nodeBounds.getWidth() < 0) {
      return edgeBounds;
    } else if (edgeBounds.getWidth() < 0) {
      return nodeBounds;
    }
    nodeBounds.add(edgeBounds);
    return nodeBounds;
  }


  private static Rectangle2D computeEdgeBounds(LayoutGraph graph, ArcCursorSource edges) {
    if (!edges.hasCurrent()) {
      return new Rectangle2D.Double(0,0,-1,-1);
    }
    // The first source point seeds min and max, so no sentinel values are needed. The loop adds
    // this point again, which is harmless.
    YPoint p = graph.getAbsoluteSourcePoint(edges.getArc());
    double x = p.xCoord;
    double maxX = p.xCoord;
    double y = p.yCoord;
    double maxY = p.yCoord;
    while(edges.hasCurrent()) {
      EdgeBends eb;
      Arc edge = edges.getArc();
      eb = graph.getEdgeBends(edge);
      // The bends are read as stored, while the ends use the absolute source and target points.
      for (int i = eb.size()-1; i >= 0; --i) {
        p = eb.getPoint(i);
        x = Math.min(x, p.xCoord);
        maxX = Math.max(maxX, p.xCoord);
        y = Math.min(y, p.yCoord);
        maxY = Math.max(maxY, p.yCoord);
      }
      p = graph.getAbsoluteSourcePoint(edge);
      x = Math.min(x, p.xCoord);
      maxX = Math.max(maxX, p.xCoord);
      y = Math.min(y, p.yCoord);
      maxY = Math.max(maxY, p.yCoord);
      p = graph.getAbsoluteTargetPoint(edge);
      x = Math.min(x, p.xCoord);
      maxX = Math.max(maxX, p.xCoord);
      y = Math.min(y, p.yCoord);
      maxY = Math.max(maxY, p.yCoord);
      edges.moveNext();
    }
    return new Rectangle2D.Double(x, y, maxX - x, maxY - y);
  }
  
  /**
   * Computes the bounds in a similar way to computeBounds but optionally takes the Labels into account.
   * @param includeLabels if set to true, node and edge labels will be considered in the resulting Rectangle
   * @return the computed Rectangle
   */
  public static Rectangle2D computeBoundsWithLabels(LayoutGraph graph, TreeCursor nodes, ArcCursorSource edges, boolean includeLabels) {
    // computeBounds uses up both cursors, so they are rewound below before the labels are visited.
    Rectangle2D bounds = computeBounds(graph,nodes,edges);
    if (includeLabels) {
      nodes.moveFirst();
      while(nodes.hasCurrent()) {
        LabelOwner[] portOwners = graph.lookupNodePorts(nodes.tree());
        graph.getNodeBox(nodes.tree());
        if (portOwners != null && portOwners.length > 0) {
          for(int i = 0; i < portOwners.length; i++) {
            Label l = portOwners[i].getLabel();
            YRectangle labelSize = portOwners[i].getLayout();
            portOwners[i].getUserObject();
            YPoint position = l.getPosition();
            bounds.add(position.xCoord, position.yCoord);
            bounds.add(position.xCoord + labelSize.width, position.yCoord + labelSize.height);
          }
        }
        nodes.moveNext();
      }
      edges.moveFirst();
      while(edges.hasCurrent()) {
        EdgeRealizer[] edgeLabeledBy = graph.lookupEdgeRealizers(edges.getArc());
        EdgeBends eb = graph.lookupEdgeBends(edges.getArc());
        NodeBox sb = graph.lookupNodeBox(edges.getArc().getTail());
        NodeBox tb = graph.lookupNodeBox(edges.getArc().getHead());
        
        if (edgeLabeledBy != null && edgeLabeledBy.length > 0) {
          for(int i = 0; i < edgeLabeledBy.length; i++) {
            PortPlacer placer = edgeLabeledBy[i].getPlacer();
            YRectangle labelSize = edgeLabeledBy[i].getLayout();
            Object o = edgeLabeledBy[i].getUserObject();
            // The label position is computed from the edge bends and both end boxes; the label
            // size then gives the far corner.
            YPoint position = placer.computePortPoint(labelSize,eb,sb,tb,o);
            bounds.add(position.xCoord, position.yCoord);
            bounds.add(position.xCoord + labelSize.width, position.yCoord + labelSize.height);
          }
        }
        edges.moveNext();
      }
    }
    return bounds;
  }
  
  /**
   * Returns the path of the given edge from the border of its source node through its bends to the border of its target node.
   */
  public static YPointPath computeEdgePath(LayoutGraph graph, Arc edge) {
    EdgeBends bends = graph.getEdgeBends(edge);
    NodeBox sourceBox = graph.getNodeBox(edge.getTail());
    NodeBox targetBox = graph.getNodeBox(edge.getHead());
    return computeClippedPath(bends,sourceBox,targetBox,0);
  }

  /**
   * Returns the path from the border of the source box through the bends to the border of the target box.
   * @param bends the geometry of the edge
   * @param sourceBox the box of the source node
   * @param targetBox the box of the target node
   * @param insets both boxes are enlarged by this value on each side before clipping.
   */
  public static YPointPath computeClippedPath(EdgeBends bends, NodeBox sourceBox, NodeBox targetBox, double insets)
   {
    // Each box is grown by the insets on every side. For example, insets 2 on a 10x10 box at (0,0)
    // gives a 14x14 box at (-2,-2).
    YPoint ps = new YPoint(sourceBox.getX()-insets,sourceBox.getY()-insets);
    Dimension2 ds = new Dimension2(sourceBox.getWidth() +2*insets,sourceBox.getHeight()+2*insets);

    YPoint pe = new YPoint(targetBox.getX()-insets,targetBox.getY()-insets);
    Dimension2 de = new Dimension2(targetBox.getWidth()+2*insets,targetBox.getHeight()+2*insets);

    Vector points = new Vector(bends.size()+2);
    // Source and target points are taken as offsets from the box centres and are turned into
    // absolute points here.
    points.addElement(new YPoint(bends.getSourcePoint().getXCoord()+ps.getXCoord()+ds.getWidth ()/2,bends.getSourcePoint().getYCoord()+ps.getYCoord()+ds.getHeight()/2));
    for (int i = 0; i < bends.size(); ++i) {
      points.addElement(bends.getPoint(i));
    }
    points.addElement(new YPoint(bends.getTargetPoint().getXCoord()+pe.getXCoord()+de.getWidth ()/2,bends.getTargetPoint().getYCoord()+pe.getYCoord()+de.getHeight()/2));


    points.firstElement();

    points.lastElement();

    int i = 0;
    Vector newPoints = new Vector();
    // Leading points inside the source box are skipped. If every point is inside it, the path is
    // empty.
    while(isInside(ps,ds,(YPoint)points.elementAt(i))) {
      ++i;
      if(i == points.size())
        return new YPointPath();
    }

    // The first point outside is joined to the last inside point to get the exit point on the
    // source border.
    if(i > 0)
      newPoints.addElement(intersectBorder(ps,ds,(YPoint)points.elementAt(i-1),(YPoint)points.elementAt(i)));

    // Points are copied until one lies inside the target box. If none does, the path ends at the
    // last point without a clip.
    while(!isInside(pe,de,(YPoint)points.elementAt(i))) {
      newPoints.addElement(points.elementAt(i));
      if(++i == points.size())
        return new YPointPath(newPoints);
    }

    // The check i > 0 always holds here, because the loop above has advanced i past at least one
    // point.
    if(i > 0)
      newPoints.addElement(intersectBorder(pe,de,(YPoint)points.elementAt(i),(YPoint)newPoints.lastElement()));
    else
      newPoints = points;

    return new YPointPath(newPoints);
  }
  
  /**
   * Clips the path of every edge at the borders of its end nodes, sets the clipped ends as absolute
   * source and target points and keeps the remaining points as bends.
   * @see YPointPath
   */
  public static void removeEndBends(LayoutGraph graph) {
    ArcCursorSource edges = graph.arcCursor();
    while(edges.hasCurrent()) {
      Arc e = edges.getArc();
      YPointPath path = computeEdgePath(graph,e);
      Vector points = path.toVector();
      // An empty clipped path leaves the edge unchanged. A path of a single point would set both
      // ends to that point and then fail on the second removal.
      if(!points.isEmpty()) {
        graph.setAbsoluteSourcePoint(e,(YPoint)points.elementAt(0));
        graph.setAbsoluteTargetPoint(e,(YPoint)points.elementAt(points.size()-1));
        points.removeElementAt(points.size()-1);
        points.removeElementAt(0);
        graph.setEdgePath(e,new YPointPath(points));
      }
      edges.moveNext();
    }
  }
  
  /**
   * Sets the path of target to the path of edge shifted sideways by dx.
   */
  private static void offsetEdge(LayoutGraph graph, Arc edge, Arc target, double dx, boolean round, double arrowHeight, double arrowWidth)
   {
    YPoint[] path = new YPoint[graph.getEdgePathWithEnds(edge).size()];
    int i = 0;
    Cursor2 pointCursor = graph.getEdgePathWithEnds(edge).pointIterator();
    YPoint current;
    while(pointCursor.hasCurrent()) {
      current = (YPoint)pointCursor.current();
      // Consecutive duplicate points are dropped, because a zero-length segment has no direction
      // to offset from. The array is sized for all points, and only the first i slots are filled.
      if(i <= 0 || !(current.equals(path[i-1]))) {
        path[i] = new YPoint(current.getXCoord(), current.getYCoord());
        ++i;
      }
      pointCursor.moveNext();
    }

    // Fewer than two distinct points means no segment to offset along.
    if(i < 2)
      return;


    LinkedNodeList newPath = new LinkedNodeList();
    YVector shift = new YVector(path[1],path[0]);

    YVector dp = YVector.perpendicular(shift);
    dp.scale(dx);
    YVector.translate(path[0],dp);
    YPoint last;
    YPoint lastMin;
    if (round) {
      YVector arrow = new YVector(shift);
      double length = arrow.length();
      // The extra bend is moved along the first segment by arrowHeight times its length plus
      // arrowWidth. For example, with length 20, height 0.5 and width 4, the shift is 14.
      arrow.scale((arrowHeight * length + arrowWidth) / length);
      arrow.add(dp);
      newPath.add(YVector.translate(path[0],arrow));
      // With round set, the end keeps the original point and the shifted bend is added to the path
      // instead.
      lastMin = path[0];
    } else {
      lastMin = YVector.translate(path[0],dp);
    }
    last = YVector.translate(path[1],dp);
    PathCrossing ls = new PathCrossing(lastMin,last);
    // Each inner corner becomes the intersection of neighbouring offset segments. Parallel
    // segments give null and add no bend.
    for(int j = 1; j < i - 1; j++)
     {
      PathCrossing cs;
      dp = YVector.perpendicular(new YVector(path[j + 1],path[j]));
      dp.scale(dx);
      YPoint segStart = YVector.translate(path[j],dp);
      YPoint segEnd = YVector.translate(path[j + 1],dp);
      cs = new PathCrossing(segStart,segEnd);
      YPoint intersection = PathCrossing.intersect(ls,cs);
      if(intersection != null)
        newPath.add(intersection);
      ls = cs;
    }

    shift = new YVector(path[i - 1],path[i - 2]);
    YPoint end;
    if (round) {
      YVector arrow = new YVector(shift);
      dp = YVector.perpendicular(shift);
      dp.scale(dx);
      double length = arrow.length();
      arrow.scale((arrowHeight * length + arrowWidth) / -length);
      dp.add(arrow);
      newPath.add(YVector.translate(path[ i-1 ],dp));
      end = path[i - 1];
    } else {
      dp = YVector.perpendicular(shift);
      dp.scale(dx);
      end = YVector.translate(path[i - 1],dp);
    }

    // corrects order of edge path if necessary
    if (edge.getTail().equals(target.getTail())) {
      graph.setEdgeBends(target,newPath);
      graph.setEdgeEnds(target,lastMin,end);
    } else {
      newPath.reverse();
      graph.setEdgeBends(target,newPath);
      graph.setEdgeEnds(target,end,lastMin);
    }
  }

  /**
   * Gives the given edges paths parallel to the path of a reference edge, on alternating sides with growing distance.
   * @param graph the LayoutGraph
   * @param reference the reference edge whose path is offset
   * @param clusterArcs the edges that receive the offset paths
   * @param distParDist the distance between neighbouring offset paths
   * @param symParDist if true and the number of edges is odd, all offsets are shifted by half a distance and the reference edge is offset as well
   * @param clipBounds if true, the offset paths keep the original end points and get extra bends shifted along the first and last segment
   * @param arrowHeight the part of the segment length by which those extra bends are shifted
   * @param arrowWidth the fixed part of that shift
   */
  public static void offsetParallelEdges(LayoutGraph graph, Arc reference, ArcIterable clusterArcs,
      double distParDist, boolean symParDist, boolean clipBounds,
      double arrowHeight, double arrowWidth) {
    double dd = distParDist;
    double dist = 0.0;
    // With an odd count and symParDist, every offset moves by half a distance and the reference
    // edge is shifted too.
    if (symParDist && clusterArcs.size() % 2 == 1) {
      dist = 0.0 - distParDist * 0.5;
    }
    ArcCursorSource ec = clusterArcs.newCursor();
    while(ec.hasCurrent()) {
      offsetEdge(graph, reference, ec.getArc(), dd + dist, clipBounds, arrowHeight, arrowWidth);
      // This gives offsets d, -d, 2d, -2d and so on. The magnitude grows only after each negative
      // value.
      if(dd < 0) {
        dd -= distParDist;
      }
      dd = -dd;
      ec.moveNext();
    }
    if (symParDist && clusterArcs.size() % 2 == 1) {
      offsetEdge(graph, reference, reference, -distParDist * 0.5, clipBounds, arrowHeight, arrowWidth);
    }
  }
  
  private static boolean isInside(YPoint corner, Dimension2 size, YPoint point)
   {
    if(!(point.xCoord >= corner.xCoord
    && point.yCoord >= corner.yCoord
    && point.xCoord <= corner.xCoord + size.getWidth()
    && point.yCoord <= corner.yCoord + size.getHeight()))
      return false;
    return true;
  }

  private static YPoint intersectBorder(YPoint corner, Dimension2 size, YPoint inside, YPoint outside)
   {
    double cx = corner.xCoord;
    double cy = corner.yCoord;
    double cw = size.getWidth();
    double ch = size.getHeight();
    double ix = inside.xCoord;
    double iy = inside.yCoord;
    double ox = outside.xCoord;
    double oy = outside.yCoord;

    Point2D.Double co = null;

    // If the inside point is not actually inside the box, it is returned as it is.
    if(!(ix >= cx && iy >= cy && ix <= cx+cw && iy <= cy+ch))
      co = new Point2D.Double(ix,iy);
    else
     {
      double dx = ox - ix;
      double dy = oy - iy;

      // Vertical and horizontal directions are handled apart so that the slope never divides by
      // zero.
      if(dx == 0.0)
       {
        if(dy < 0)
          co = new Point2D.Double(ix,cy);
        else
          co = new Point2D.Double(ix,cy+ch);
      }
      else if(dy == 0.0)
       {
        if(dx < 0)
          co = new Point2D.Double(cx,iy);
        else
          co = new Point2D.Double(cx+cw,iy);
      }
      else
       {
        double m = dy/dx;
        double vcy;

        if(dx > 0)
         {
          // The line is tested at the right border for dx > 0 and the left border otherwise. If it
          // misses the side, it hits the top or bottom edge.
          vcy = iy+m*(cx+cw-ix);
          if(vcy < cy)
            co = new Point2D.Double(ix+(cy-iy)/m,cy);
          else if(vcy <= cy+ch)
            co = new Point2D.Double(cx+cw,vcy);
          else
            co = new Point2D.Double(ix+(cy+ch-iy)/m,cy+ch);
        }
        else
         {
          vcy = iy+m*(cx-ix);
          if(vcy < cy)
            co = new Point2D.Double(ix+(cy-iy)/m,cy);
          else if(vcy <= cy+ch)
            co = new Point2D.Double(cx,vcy);
          else
            co = new Point2D.Double(ix+(cy+ch-iy)/m,cy+ch);
        }
      }
    }
    return new YPoint(co.x, co.y);
  }

  //##################################################
  // Rectangle 2d packing methods.
  //##################################################
  
	/**
	 * Computes a packing for a set of rectangles with similiar sizes.
	 * This method takes a set of Rectangle2D objects and transforms them 
	 * so that they are not overlapping any more. This method assumes that
	 * all rectangles have similiar width or similiar height. It arranges 
	 * the rectangles to occupy as less space as possible while trying to 
	 * keep the resulting rectangle area as square as possible. Use method
	 * "packRectangles" to pack a set of differently sized rectangles.
	 * 
	 * @param rects The rectangles that shall be packed.
	 * @param packBounds After calling this method, the rectangles "area" 
	 * 		  will be set to the rectangle bounds that this packing 
	 * 		  occupies. This field can be null in which case no resulting
	 * 		  rectangle bounds will be stored.
	 * @param aspectRatio A value that indicates how square the rectangle
	 * 		  surrounding the packing shall be. A value of 1.0 means that the
	 * 		  rectangle bounds of the packing shall have the same width and 
	 * 		  height, a value of 2.0 means that the width of the rectangle 
	 * 		  shall be twice as big as the height and a value of 0.5 that the
	 * 		  width shall be half as big as the height after the packing.
	 * @return the number of rows of the packing.
	 */
	private static final int packEqualSizedRectangles(Rectangle2D[] rects, 
         Rectangle2D packBounds, double aspectRatio) {
		
		// Null or empty input gives zero rows and an empty frame.
		if(rects == null || rects.length <= 0) {
			if (packBounds != null) packBounds.setFrame(0, 0, 0, 0);
			return 0;
		}
			
		double maxw = 0.0;
		double maxh = 0.0;
	
		for (int i = 0; i < rects.length; i++) {
			Rectangle2D r = rects[i];
			maxw = Math.max(maxw, r.getWidth());
			maxh = Math.max(maxh, r.getHeight());
		}	
		
		int rowc, columnc;
		
		
		// The total area of the max-size cells is split by the aspect ratio. For example, 4 cells
		// of 2x1 at ratio 1 give an area of 8 and a width of about 2.83.
		double sizesqrd = maxw*maxh*rects.length;
		double width = Math.sqrt(sizesqrd / aspectRatio);
		double height = sizesqrd / width;
		
		// The column count comes from height divided by maxw, both floored and ceiled. The pair
		// with fewer total cells is kept. The floored count is kept at least 1.
		int columna = Math.max(1, (int)Math.floor(height/maxw));
		int rowa = (int)Math.ceil((double)rects.length / (double)columna);
		
		int columnb = (int)Math.ceil(height/maxw);
		int rowb = (int)Math.ceil((double)rects.length / (double)columnb);
		
		
		if (columna * rowa < columnb * rowb)
		{
			columnc = columna;
			rowc = rowa;
		}
		else
		{
			columnc = columnb;
			rowc = rowb;
		}

		int currentRow = 0, currentCol = 0;
		double bounds_width = 0;
		double bounds_height = 0;
		
		// The position is always col*maxw, row*maxh; only the order in which cells are filled
		// changes.
		if(maxw > maxh) {
			// rectangles are broad and flat --> fill the packing row by row
			for (int i = 0; i < rects.length; i++)
			{
				// Each rectangle is placed in its own cell at the top-left corner and keeps its
				// own size.
				rects[i].setFrame(currentCol*maxw, currentRow*maxh, 
                              rects[i].getWidth(), rects[i].getHeight());
            bounds_width = Math.max(bounds_width,rects[i].getMaxX());
            bounds_height = Math.max(bounds_height,rects[i].getMaxY());
            currentCol++;
            if (currentCol >= columnc) {
               currentRow++;
               currentCol = 0;
            }
         }
      } else {
			// rectangles are narrow and high --> fill the packing column by column
			for (int i = 0; i < rects.length; i++) {
				rects[i].setFrame(currentCol*maxw, currentRow*maxh, 
                              rects[i].getWidth(), rects[i].getHeight());
            bounds_width = Math.max(bounds_width,rects[i].getMaxX());
            bounds_height = Math.max(bounds_height,rects[i].getMaxY());
            currentRow++;
            if (currentRow >= rowc) {
               currentCol++;
               currentRow = 0;
            }
         }
		}

      if (packBounds != null) packBounds.setFrame(0, 0, bounds_width, bounds_height);
			
		int[] ij = new int[2];
		ij[0] = rowc;
		ij[1] = columnc;
		return ij[0];
	}
	

	/**
	 * Computes a packing for a set of rectangles with arbitrary sizes.
	 * This method takes a set of Rectangle2D objects and transforms them 
      * so that they are not overlapping any more. It arranges the rectangles to
      * occupy as less space as possible while trying to create a square as possible
      * rectangular area in which the packing occupies all rectangles.
   	*
	 * @param rects The rectangles that shall be packed.
	 * @param packBounds This argument is not used; no resulting bounds are stored.
	 * @param aspectRatio A value that indicates how square the rectangle
	 * 		  surrounding the packing shall be. A value of 1.0 means that the
	 * 		  rectangle bounds of the packing shall have the same width and 
	 * 		  height, a value of 2.0 means that the width of the rectangle 
	 * 		  shall be twice as big as the height and a value of 0.5 that the
	 * 		  width shall be half as big as the height after the packing.
	 * @return the number of rows that were created.
	 */
	public static final int packRectangles(final Rectangle2D[] rects,
         Rectangle2D packBounds, final double aspectRatio) {
		// the resulting bounds are never stored, packBounds stays untouched
		Rectangle2D resultBounds = null;
		
		if(rects != null && rects.length >0)
    {
  		final double firstWidth = rects[0].getWidth();
	  	double minw = firstWidth;
		  double maxw = firstWidth;
  		final double firstHeight = rects[0].getHeight();
	  	double minh = firstHeight;
  		double maxh = firstHeight;
		
      for(int i = 1; i < rects.length; ++i) {
        final double w = rects[i].getWidth();
        minw = Math.min(minw, w);
        maxw = Math.max(maxw, w);
      
        final double h = rects[i].getHeight();
        minh = Math.min(minh, h);
        maxh = Math.max(maxh, h);
      }
      
      // When all sizes are within 5% of each other, the grid packer is used.
      if (minh/maxh > 0.95 && minw/maxw > 0.95) {
         return packEqualSizedRectangles(rects, resultBounds, aspectRatio);
      } 
      else
      {
        LinkedNodeList all = new LinkedNodeList();
        
        double size=0.0;
        for(int i = 0; i < rects.length; ++i) {
          final Rectangle2D rect = rects[i];
          all.add(rects[i]);
          size+=rect.getWidth()*rect.getHeight();
        }
        
        // Sorting tallest first makes the first rectangle of each row the tallest one in that row.
        all.sortBy(new RectHeightWidthComparator());
        
        double finalWidth = 0.0;
        double finalHeight = 0.0;
        // The first trial row width is 90% of the square-root estimate, and never less than the
        // narrowest rectangle.
        double desiredLineWidth = Math.max(minw, 0.9*(aspectRatio*
                                           Math.sqrt(size/aspectRatio)));
        double expandWidthFactor = 0.0;
        double expandLineWidthFactor = 0.0;
        double expandLineWidthFactor2 = 0.0;
        double nextWidth=desiredLineWidth;
        double bestSolutionError=Double.MAX_VALUE;
        LinkedNodeList bestSolution = null;
        
        int loops=0;
        LinkedNodeList rows=new LinkedNodeList();
        for (boolean done=false;!done;)
        {
          loops++;
          double minExpandWidth=Double.MAX_VALUE;

          LinkedNodeList row=new LinkedNodeList();
          rows.add(row);
          double lineWidth=0;
          double lineHeight=0.0;
          double rowWidth=0.0;
        
          for(ListCell p=all.headNode(); p!=null; p=p.next()) {
            final Rectangle2D rect=(Rectangle2D)p.getValue();
        
            // A row breaks only when it already holds a rectangle, so a rectangle wider than the
            // limit still gets a row of its own.
            if (lineWidth+rect.getWidth()>nextWidth && row.size()>0) {
            // add a row
              minExpandWidth=Math.min(lineWidth+rect.getWidth(),
                                      minExpandWidth);
              rowWidth=Math.max(rowWidth,lineWidth);
              row=new LinkedNodeList();
              row.add(rect);
              rows.add(row);
              lineWidth=rect.getWidth();
            } else {
              row.add(rect);
              lineWidth+=rect.getWidth();
            }
            if(row.size() == 1) {
              // Only each row's first rectangle adds to the height, which relies on the
              // tallest-first sort.
              lineHeight+=((Rectangle2D)row.peekFirst()).getHeight();
            }
            rowWidth=Math.max(rowWidth,lineWidth);
          }
          final int c=rows.size();
            
          final double ratio = rowWidth/lineHeight;
          if (ratio > 0.0)
          {
            // The error is the ratio between the achieved and the wanted aspect ratio, and it is
            // always at least 1.
            double quotient=Math.max(ratio, aspectRatio)/Math.min(ratio, aspectRatio);
            if (quotient<bestSolutionError)
            {
              bestSolutionError=quotient;
              // When a solution is kept, rows is replaced by a new list so that the later clear
              // does not wipe the best solution.
              bestSolution=rows;
              rows=new LinkedNodeList();
            }
          }
        
          done=true;
          // While the layout is too tall and has more than one row, the width grows by at least
          // 10%, or to the smallest width that would have fit.
          if (aspectRatio*lineHeight > rowWidth && c>1)
          {
            done=false;
            rows.clear();
            // expand the line width to the minumum of all rects not fitting in a row
            if (minExpandWidth<Double.MAX_VALUE)
              nextWidth=Math.max(nextWidth*1.1,minExpandWidth);
            else
              nextWidth=nextWidth*1.1;
          } 
          // The loop is capped at about 50 tries so that it always ends.
          if (loops>50) done=true;
        } 
        if (bestSolution!=null)
          rows=bestSolution;
        
        double tx,ty;
        ty=0;
        // Rows are stacked downwards and each row is as tall as its tallest member.
        for (final Cursor2 c=rows.cursor();c.hasCurrent();c.moveNext())
        {
          tx=0;
          double height=0;
          LinkedNodeList row=(LinkedNodeList)c.current();
          for (final Cursor2 d=row.cursor();d.hasCurrent();d.moveNext())
          {
            Rectangle2D rect=(Rectangle2D)d.current();
            rect.setFrame(tx,ty,rect.getWidth(),rect.getHeight());
            tx+=rect.getWidth();
          }
          finalWidth = Math.max(finalWidth,tx);
          for (ListCell p=row.headNode(); p!=null; p=p.next()) {
            Rectangle2D rect=(Rectangle2D)p.getValue();
            height=Math.max(rect.getHeight(),height);
          }
          ty+=height;
          finalHeight=Math.max(finalHeight,ty); 
        }

        if (resultBounds != null) resultBounds.setFrame(0, 0, finalWidth, finalHeight);
        return rows.size();
      }
    } 
    if (resultBounds != null) resultBounds.setFrame(0, 0, 0, 0);
    return 0;
  }

}
