/*
 * Moves or widens the document selection in response to arrow keys, treating the diagram as laid
 * out along one flow axis. navigate refreshes the shared view, graph and bounds cache, maps key
 * and orientation to a direction 0 to 3 (up, right, down, left) plus a quarter-turn count kept in
 * the direction field, then dispatches. Along the flow axis it follows graph connections; across
 * it findNeighbor searches geometrically in the frame produced by rotateBox. Radial orientations
 * use the angle-based findAngularNeighbor instead. pendingSelection and pendingBounds carry one
 * move's landing box into the next move.
 */
package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import unnamed.BaseLinkShape;
import unnamed.DiagramPanel;
import unnamed.LinkShape;
import unnamed.LogicGraph;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.Vector2D;
import unnamed.TailShape;

public class ShapeNavigator
{
  public ShapeNavigator(FLDocument document)
  {
    this.document = document;
  }
  
  /**
   * Box of an element in document coordinates. For elements the document reports as nodes the box
   * comes from a CachedBounds built once and kept in boundsCache; other elements use their view
   * shape's base rectangle. Requires navigate to have set view and boundsCache, since both fields
   * are null until then.
   */
  Rect2 getShapeBox(ElementId element)
  {
    if (document.hasNode(element))
    {
      CachedBounds b = (CachedBounds)boundsCache.get(element);
      if (b == null)
      {
        b = new CachedBounds(this, element);
        boundsCache.put(element, b);
      }
      
      return b.box;
    }
    else
    {
      return view.getShape(element).getBaseRect();
    }
  }
  
  /**
   * Same lookup as getShapeBox but returns the outline: the cached area for nodes, the shape's
   * stroke area otherwise. findNeighbor rotates it into a new Area before clipping.
   */
  private Area getShapeArea(ElementId element)
  {
    if (document.hasNode(element))
    {
      CachedBounds b = (CachedBounds)boundsCache.get(element);
      if (b == null)
      {
        b = new CachedBounds(this, element);
        boundsCache.put(element, b);
      }
      
      return b.area;
    }
    else
    {
      return view.getShape(element).getStrokeArea();
    }
  }
  
  /**
   * Maps a connector endpoint to what the user can see: inside a collapsed group it is replaced by
   * graph.visibleVertexOf, and a vertex not visible in the current hoist becomes null. A null
   * argument passes through, so callers must check the result.
   */
  private Vertex filterConnector(Vertex v)
  {
    if (v != null)
    {
      if (document.isInCollapsedGroup(v.getId()))
      {
        v = graph.visibleVertexOf(v);
      }
      
      if (!document.isVisibleInHoist(v))
      {
        v = null;
      }
    }
    
    return v;
  }
  
  /**
   * Builds a small box centred on the element's area bounds, with the same aspect ratio and a
   * diagonal of 40 units, each side clamped to the shape's own width or height. Example: bounds
   * 300 by 400 give diagonal 500, so the box is 24 by 32 around the bounds' centre. Searches start
   * from this box rather than the element's full extent.
   */
  private Rect2 makeCenterBox(ElementId element)
  {
    Area shapeArea = getShapeArea(element);
    Rectangle2D shapeBox = shapeArea.getBounds();
    
    double w = Math.abs(shapeBox.getWidth());
    double h = Math.abs(shapeBox.getHeight());
    
    double l = Math.sqrt(w * w + h * h);
    
    double boxw = w * 40 / l;
    double boxh = h * 40 / l;
    
    double x1 = shapeBox.getCenterX();
    double y1 = shapeBox.getCenterY();
    
    if (boxw > w)
      boxw = w;
    
    if (boxh > h)
      boxh = h;
    
    return new Rect2(x1 - boxw / 2, y1 - boxh / 2, boxw, boxh, (byte) 0);
  }
  
  /**
   * Rotates a box by quarter turns about the origin according to the direction field, so searches
   * can treat right as positive x. Turn 1 maps (x, y) to (-y, x), 2 to (-x, -y), 3 to (y, -x); the
   * origin comes from the corner that becomes top-left, and width and height swap on odd turns.
   * Example with turn 1: origin (10, 20) size 30 by 5 becomes origin (-25, 10) size 5 by 30. Any
   * other value returns the same box object.
   */
  Rect2 rotateBox(Rect2 box)
  {
    Rect2 newBox = box;
        
    switch (direction)
    {
    case 1:
      newBox = new Rect2(new Point2(-box.origin.y - box.size.getDy(), box.origin.x), new Vector2D(box.size.getDy(), box.size.getDx()));      
      break;
    case 2:
      newBox = new Rect2(new Point2(-box.origin.x - box.size.getDx(), -box.origin.y - box.size.getDy()), box.size);      
      break;
    case 3:
      newBox = new Rect2(new Point2(box.origin.y, -box.origin.x - box.size.getDx()), new Vector2D(box.size.getDy(), box.size.getDx()));      
      break;
    default:
      break;
    }
    
    return newBox;
  }

  /**
   * Extends the selection instead of moving it, keeping every currently selected element. Sideways
   * directions add each element's nearest neighbour from findNeighbor; directions 0 and 2 add
   * connected items along the graph, outgoing for 0 and incoming for 2. Clears pendingSelection
   * because the result has no single landing box. A direction outside 0 to 3 returns without
   * touching the selection.
   */
  private void selectNeighbors(int direction)
  {
    Set selection = new HashSet();
    
    pendingSelection = null;
    
    switch (direction)
    {
    case 1:
    case 3:
    {
      for (ElementId element : (Set<ElementId>) document.getImmutableSelection())
      {
        assert !document.hasOwner(element);
        
        selection.add(element);
        
        // original is false, so the search starts from the centre box even for the element the
        // last sideways move landed on.
        Object[] neighbor = findNeighbor(direction, element, false);
        if (neighbor != null)
        {
          selection.add(neighbor[0]);
        }
      }
      break;
    }
    
    case 0:
    case 2:
    {
      for (ElementId element : (Set<ElementId>) document.getImmutableSelection())
      {
        assert !document.hasOwner(element);
        
        selection.add(element);
        
        // Elements with a parent or owner are looked up as vertices; their out-edges (direction 0)
        // or in-edges (direction 2) are added unless hidden.
        if (document.hasParent(element) || document.hasOwner(element))
        {
          Vertex v = graph.vertexOf(element);
          
          Iterable edges = direction == 0 ? graph.outEdges(v) : graph.inEdges(v);
          
          for (Iterator it = edges.iterator(); it.hasNext();)
          {
            Edge2 edge = (Edge2) it.next();
            if (!graph.isElementHidden(edge))
            {
              selection.add(edge.getId());
            }
          }
        }
        else if (document.hasNode(element))
        {
          // For a node, edgeOf gives its edge; unless that edge is hidden, the target (direction
          // 0) or source (direction 2) is added after filterConnector maps it to a visible vertex.
          Edge2 edge = graph.edgeOf(element);
          Vertex v = null;
          
          if (!graph.isElementHidden(edge))
          {
            v = filterConnector(direction == 0 ? graph.targetOf(edge) : graph.sourceOf(edge));
            
            if (v != null)
            {
              selection.add(v.getId());
            }
          }
        }
        else if (document.hasGroup(element))
        {
          // For a group, each edge leaving (direction 0) or entering (direction 2) any nested
          // vertex from outside the group is added, skipping edges for which isLinkPresent holds.
          // An InvalidGraphException ends this group's scan silently, keeping what was already
          // added.
          try
          {
            Vertex vertex = graph.vertexOf(element);
            
            for (Iterator v = graph.nestedVertices(vertex).iterator(); v.hasNext();)
            {
              Vertex v2 = (Vertex) v.next();
              
              Iterable edges = direction == 2 ? graph.inEdges(v2) : graph.outEdges(v2);
              
              for (Iterator it = edges.iterator(); it.hasNext();)
              {
                Edge2 edge = (Edge2) it.next();
                if (!document.isLinkPresent(edge.getId()))
                {
                  Vertex v3 = direction == 2 ? graph.sourceOf(edge) : graph.targetOf(edge);
                  if (!graph.isDescendantOf(v3, vertex))
                  {
                    selection.add(edge.getId());
                  }
                }
              }
            }
          }
          catch (InvalidGraphException e)
          {
          }
        }
      }
      
      // Second pass: for each selected vertex, add edges for which isLinkPresent holds whose far
      // end is also selected. Results go into morePieces because adding to selection while
      // iterating it would break the iterator.
      Set morePieces = new HashSet();
      
      for (ElementId element : (Set<ElementId>) selection)
      {
        if (document.hasParent(element) || document.hasOwner(element))
        {
          Vertex v4 = document.getVertexFor(element);
          
          for (Iterator it = graph.inEdges(v4).iterator(); it.hasNext();)
          {
            Edge2 edge = (Edge2) it.next();
            if (!document.isLinkPresent(edge.getId()))
            {
              continue;
            }
            
            if (selection.contains(graph.sourceOf(edge).getId()))
            {
              morePieces.add(edge.getId());
            }
          }
          
          for (Iterator it = graph.outEdges(v4).iterator(); it.hasNext();)
          {
            Edge2 edge = (Edge2) it.next();
            if (!document.isLinkPresent(edge.getId()))
            {
              continue;
            }
            
            if (selection.contains(graph.targetOf(edge).getId()))
            {
              morePieces.add(edge.getId());
            }
          }
        }
      }
      
      selection.addAll(morePieces);

      break;
    }
    
    default:
    {
      return;
    }
    }
    
    document.setSelection(selection);
    view.revealSelection(false);
  }

  /**
   * Straight-line sideways search: returns {element id, box} for the closest element lying wholly
   * left (direction 3) or right (any other value) of the given element in the rotated frame and
   * overlapping its vertical band, or null. Candidate boxes pass through rotateBox and node
   * outlines through the matching AffineTransform, so both share one frame. original marks a call
   * that may reuse the previous landing box.
   */
  private Object[] findNeighbor(int direction, ElementId element, boolean original)
  {
    Vertex headVertex = null;
    boolean restrictToGroup = false;
    
    if (document.hasGroup(element))
    {
      headVertex = graph.vertexOf(element);
    }

    Rect2 baseBox = null;
           
    if (document.hasNode(element))
    {
      // Continuing from the element the previous sideways move landed on: start from the part of
      // it that was hit then, which moveSelection stored in pendingBounds, so a row of moves
      // follows one line instead of jumping to the node's centre.
      if (original && element.equals(pendingSelection))
      {
        baseBox = rotateBox(pendingBounds);
      }
      else
      {
        baseBox = rotateBox(makeCenterBox(element));
      }
    }
    else
    {
      // A group without a parent is searched from inside: the base box becomes a strip 2 units
      // wide on its right edge when going left and on its left edge otherwise, so the move enters
      // the group rather than passing over it.
      if (headVertex != null && !document.hasParent(element))
      {
        Rect2 baseRect = rotateBox(view.getShape(element).getBaseRect());

        baseBox = new Rect2(direction == 3 ? baseRect.getMaxX() : baseRect.getX(), baseRect.getY(), 2, baseRect.getHeightValue(), (byte) 0);
        
        // only elements inside the group are candidates
        restrictToGroup = true;
      }
      else
      {
        baseBox = rotateBox(view.getShape(element).getBaseRect());
      }
    }

    // strip reaching far beyond the base box in the search direction
    Rectangle2D.Double overlapRectPlane = new Rectangle2D.Double(direction == 3 ? baseBox.getX() - 1E07 : baseBox.getMaxX(), baseBox.getY(), 1E07, baseBox.getHeightValue());
    
    // Same quarter turns as rotateBox, expressed as an angle so node outlines can be rotated into
    // the frame of the boxes.
    double rotation = 0;
    
    switch (this.direction)
    {
    case 1:
      rotation = Math.PI / 2;
      break;
    case 2:
      rotation = Math.PI;
      break;
    case 3:
      rotation = -Math.PI / 2;
      break;
    default:
      break;
    }
    
    AffineTransform adjustedMatrix = AffineTransform.getRotateInstance(rotation);
    
    ElementId resultElement = null;

    Rect2 resultBox = null;

    // Scans all graph elements, skipping the element itself, anything in a collapsed group and
    // anything not visible in the hoist.
    loop: for (GraphElement possible : graph.elements())
    {
      ElementId f = possible.getId();

      if (f.equals(element))
        continue loop;

      if (document.isInCollapsedGroup(f))
        continue loop;

      if (!document.isVisibleInHoist(possible))
        continue loop;

      // With restrictToGroup, a node qualifies only if both ends of its edge are descendants of
      // the group, other elements only if they are descendants themselves. An
      // InvalidGraphException here is ignored, which leaves the element as a candidate.
      try
      {
        if (restrictToGroup)
        {
          if (document.hasNode(f))
          {
            if (!graph.isDescendantOf(graph.sourceOf((Edge2) possible), headVertex) || !graph.isDescendantOf(graph.targetOf((Edge2) possible), headVertex))
            {
              continue loop;
            }
          }
          else
          {
            if (!graph.isDescendantOf((Vertex) possible, headVertex))
            {
              continue loop;
            }
          }
        }
      }
      catch (InvalidGraphException x)
      {
      }

      Rect2 box = rotateBox(getShapeBox(f));

      // Keeps only candidates whose rotated box overlaps the base box's vertical range; touching
      // edges count as overlap.
      if (!(box.getMaxY() < baseBox.getY()) && !(box.getY() > baseBox.getMaxY()))
      {
        // For nodes the box is replaced by the bounds of the rotated outline clipped to the search
        // strip, so a long link is measured only by the part crossing the strip, and is dropped
        // when its outline misses the strip.
        if (document.hasNode(f))
        {
          Area area = getShapeArea(f);
          area = area.createTransformedArea(adjustedMatrix);

          if (!area.intersects(overlapRectPlane))
            continue loop;

          area.intersect(new Area(overlapRectPlane));

          Rectangle2D areaBox = area.getBounds2D();

          box = new Rect2(areaBox.getX(), areaBox.getY(), areaBox.getWidth(), areaBox.getHeight(), (byte) 0);
        }

        if (direction == 3)
        {
          // Going left, a candidate must end strictly before the base box starts; the largest
          // right edge, the closest, wins, and a tie keeps the first one found.
          if (!(box.getMaxX() >= baseBox.getX()) && (resultBox == null || box.getMaxX() > resultBox.getMaxX()))
          {
            resultElement = f;

            resultBox = box;
          }
        }
        else
        {
          // Going right, a candidate must start strictly after the base box ends; the smallest
          // left edge wins and a tie keeps the first found.
          if (!(box.getX() <= baseBox.getMaxX()) && (resultBox == null || box.getX() < resultBox.getX()))
          {
            resultElement = f;
            resultBox = box;
          }
        }
      }
    }

    if (resultElement == null)
    {
      return null;
    }

    Object resultPair[] = new Object[2];

    resultPair[0] = resultElement;
    resultPair[1] = resultBox;

    return resultPair;
  }

  
  /**
   * Moves the selection to a single element. With several selected it collapses to the extreme one
   * in the direction; with one selected it follows graph connections for 0 and 2 and searches
   * sideways with findNeighbor for 1 and 3, beeping when there is nowhere to go.
   */
  private void moveSelection(int direction)
  {
    ElementId selected = null;
    boolean selectedIsVertex = false;
    Rect2 sb = null;
    
    if (document.getImmutableSelection().size() > 1)
    {
      pendingSelection = null;

      for (ElementId s : (Set<ElementId>) document.getImmutableSelection())
      {
        if (document.hasOwner(s))
        {
          continue;
        }
      
        Rect2 b = rotateBox(view.getShape(s).getBaseRect());
        // Groups without a parent rank below all other elements: any other element replaces one,
        // and only elements of the same kind are compared by position in the rotated frame:
        // smallest top for 0, largest right edge for 1, largest bottom for 2, smallest left edge
        // for 3. Owned elements were skipped above.
        boolean testIsVertex = document.hasGroup(s) && !document.hasParent(s);

        switch (direction)
        {
        case 0:
          if (selected == null || (selectedIsVertex && !testIsVertex) || (selectedIsVertex == testIsVertex && sb.getY() > b.getY()))
          {
            selected = s;
            selectedIsVertex = testIsVertex;
            
            sb = b;
          }
          break;
        case 1:
          if (selected == null || (selectedIsVertex && !testIsVertex)
              || (selectedIsVertex == testIsVertex && sb.getMaxX() < b.getMaxX()))
          {
            selected = s;
            selectedIsVertex = testIsVertex;
            
            sb = b;
          }
          break;
        case 2:
          if (selected == null || (selectedIsVertex && !testIsVertex)
              || (selectedIsVertex == testIsVertex && sb.getMaxY() < b.getMaxY()))
          {
            selected = s;
            selectedIsVertex = testIsVertex;
            
            sb = b;
          }
          break;
        case 3:
          if (selected == null || (selectedIsVertex && !testIsVertex) || (selectedIsVertex == testIsVertex && sb.getX() > b.getX()))
          {
            selected = s;
            selectedIsVertex = testIsVertex;
            
            sb = b;
          }
          break;
        }
      }
      
      // When every selected element is owned nothing is chosen, and the method ends without
      // changing the selection or beeping.
      if (selected != null)
      {
        document.setSelectionTo(selected);
        view.revealSelection(false);
        return;
      }      
    }
    else
    {
      // One element is selected; navigate has already returned on an empty selection.
      selected = (ElementId) document.getImmutableSelection().iterator().next();
      
      switch (direction)
      {
      case 0:
      case 2:
      {
        pendingSelection = null;

        if (document.hasNode(selected))
        {
          Edge2 edge = graph.edgeOf(selected);
          boolean isBackward = direction == 2;
	      boolean isReversed = document.isLinkPresent(selected);
          Vertex v = null;
          
          // Direction 2 walks backward to the source, but when isLinkPresent holds for the node
          // the choice flips; direction 0 with the flag set therefore also goes to the source.
          if ((isBackward && !isReversed) || (!isBackward && isReversed))
          {
        	  v = graph.sourceOf(edge);
          }
          else
          {
            v = graph.targetOf(edge);
          }
          
          // A null endpoint beeps, while an endpoint that filterConnector turns into null leaves
          // the selection unchanged without a beep.
          if (v != null)
          {
            v = filterConnector(v);
            
            if (v != null)
            {
              document.setSelectionTo(v.getId());
              view.revealSelection(false);
            }
          }
          else
          {
            Toolkit.getDefaultToolkit().beep();
          }
          
          return;
        }

        ArrayList al = null;

        // Vertices collect incoming (direction 2) or outgoing (direction 0) edges from the mutable
        // graph, skipping those for which isLinkPresent holds; there is no hidden-edge check here.
        if (document.hasParent(selected) || document.hasOwner(selected))
        {
          al = new ArrayList();

          Iterable edges = direction == 2 ? graph.getMutableGraph().getInEdges(graph.vertexOf(selected)) : graph.getMutableGraph().getOutEdges(graph.vertexOf(selected));

          for (Iterator it = edges.iterator(); it.hasNext();)
          {
            Edge2 edge = (Edge2) it.next();

            if (document.isLinkPresent(edge.getId()))
            {
              continue;
            }

            al.add(edge.getId());
          }
        }
        else
        {
          // Anything else is handled as a group: collect edges crossing its boundary in the chosen
          // direction, the same filter selectNeighbors uses.
          al = new ArrayList();
          
          try
          {
            Vertex hv = graph.vertexOf(selected);
            
            for (Iterator vit = graph.nestedVertices(hv).iterator(); vit.hasNext();)
            {
              Vertex vertex = (Vertex) vit.next();
              
              Iterable edges = direction == 2 ? graph.inEdges(vertex) : graph.outEdges(vertex);
              
              for (Iterator eit = edges.iterator(); eit.hasNext();)
              {
                Edge2 possibleEdge = (Edge2) eit.next();
                
                if (document.isLinkPresent(possibleEdge.getId()))
                {
                  continue;
                }
                
                Vertex v = (direction == 2 ? graph.sourceOf(possibleEdge) : graph.targetOf(possibleEdge));

                if (!graph.isDescendantOf(v, hv))
                {
                	al.add(possibleEdge.getId());
                }
              }
            }
          }
          catch (InvalidGraphException e)
          {
          }
        }
        
        // Candidates are sorted by the x centre of their rotated boxes and the middle one is
        // chosen: with 4 edges, index 2, the third from the left, is selected; with 1 edge, index
        // 0.
        if (al.size() > 0)
        {
          Collections.sort(al, comparator);
			
          document.setSelectionTo((ElementId) al.get(al.size() / 2));
          view.revealSelection(false);
        }
        else
        {
          Toolkit.getDefaultToolkit().beep();
        }
        
        break;
      }
      
      case 1:
      case 3:
      {
        // original is true, so a node reached by the previous sideways move is searched from its
        // remembered landing box; pendingSelection is cleared only after the search has read it.
        Object[] neighbor = findNeighbor(direction, selected, true);
        
        pendingSelection = null;
        
        if (neighbor != null)
        {
          ElementId elementId = (ElementId) neighbor[0];
          Rect2 box = (Rect2) neighbor[1];
          
          document.setSelectionTo(elementId);
          view.revealSelection(false);

          // Only nodes keep a landing box; for other elements the next move starts from their own
          // shape.
          if (document.hasNode(elementId))
          {
            pendingSelection = elementId;
            // Inverts the quarter turn (1 becomes 3, 3 becomes 1, 0 and 2 stay) so the next line
            // turns the found box from the rotated frame back into document coordinates. The field
            // stays inverted until the next navigate call sets it again.
            this.direction = (4 - this.direction) & 3;
            
            pendingBounds = rotateBox(box);
          }
        }
        else
        {
          Toolkit.getDefaultToolkit().beep();
        }
        
        break;
      }
      }
    }
  }
  
  /**
   * Returns a drawn end point of an edge's link: the head point normally, the tail point when
   * reverse is set, with isLinkPresent flipping the choice. For the tail it prefers a TailShape
   * whose payload is "tail", else the last BaseLinkShape seen in the scan; for the head it takes
   * the first BaseLinkShape. The assertion expects one to be found.
   */
  private Point2 getConnectorPoint(Edge2 edge, boolean reverse)
  {
    LinkShape link = null;
    
    if (document.isLinkPresent(edge.getId()))
    {
      reverse = !reverse;
    }
    
    Vector v = view.getShapesOf(edge.getId());
    
    linkLoop:
    for (int i = 0; i < v.size(); ++i)
    {
      AbstractShape shape = (AbstractShape) v.get(i);
      
      if (reverse)
      {
        if (shape instanceof TailShape)
        {
          Marker drawing = shape.getDrawing();
          
          assert drawing instanceof EdgeKey;
          Object payload = ((EdgeKey) drawing).getPayload();
          if (!payload.equals("tail"))
          {
            continue linkLoop;
          }
          
          link = (LinkShape) shape;
          
          break;
        }
        
        // remember the plain link shape, but keep looking for the tail
        if (shape instanceof BaseLinkShape)
        {
          link = (LinkShape) shape;
        }
      }
      else
      {
        if (shape instanceof BaseLinkShape)
        {
          link = (LinkShape) shape;
          break;
        }
      }
    }
    
    assert link != null;
    
    if (reverse)
    {
      return link.tailPoint();
    }
    else
    {
      return link.headPoint();
    }
  }
  
  /**
   * Tests whether an atan2 angle lies strictly inside the 135-degree sector of a direction, with
   * up at negative angles: up (-7π/8, -π/8), right (-3π/8, 3π/8), down (π/8, 7π/8), left beyond
   * ±5π/8. Neighbouring sectors overlap by 45 degrees, so -π/4 counts as both up and right.
   * Unknown directions give false.
   */
  private static boolean isAngleInRange(double angle, int direction)
  {
    switch (direction)
    {
      case 0:
      // up
      {
        if ((angle < -Math.PI / 8 && angle > -7 * Math.PI / 8))
        {
          return true;
        }
        return false;
      }
      
      case 1:
      // right
      {
        if (angle < 3 * Math.PI / 8 && angle > -3 * Math.PI / 8)
        {
          return true;
        }
        return false;
      }

      case 2:
      // down
      {
        if ((angle > Math.PI / 8 && angle < 7 * Math.PI / 8))
        {
          return true;
        }
        return false;
      }
      
      case 3:
      // left
      {
        if ((angle > 5 * Math.PI / 8 || angle < -5 * Math.PI / 8))
        {
          return true;
        }
        return false;
      }
    }
    
    return false;
  }
  
  /**
   * Absolute gap between an angle and the direction's centre from quadrantAngles. Left sits on the
   * ±π seam, so positive angles are compared to π and negative ones to -π: an angle of -2.9 is
   * 0.24 from left rather than 6.04.
   */
  private static double angleDistance(double angle, int direction)
  {
    double incr = quadrantAngles[direction];
    
    if (direction == 3)
    {
      return Math.abs(angle - (angle > 0 ? incr : -incr));
    }
    else
    {
      return Math.abs(angle - incr);
    }
  }
  
  /**
   * Angle-based neighbour search used by radial orientations. From the element's centre it
   * measures angles to connected items: a vertex to its edges' link points, a node to its two
   * endpoint vertices, a group to edges crossing its boundary. With allEdges every item inside
   * isAngleInRange is added to selection, otherwise only the one with the smallest angleDistance.
   * Returns the chosen item's box, null in allEdges mode unless the fallback runs, or null when
   * nothing is found.
   */
  private Rect2 findAngularNeighbor(int direction, ElementId element, Set selection, boolean allEdges)
  {
    boolean selectMade = false;
    Rect2 selectedBox = null;
    double minAngle = 2 * Math.PI;
    
    if (document.hasParent(element) || document.hasOwner(element))
    {
      AbstractShape shape = view.getShape(element);
      final Rect2 baseRect = shape.getBaseRect();
      Point2 basePoint = baseRect.getCenter();
      Vertex v = document.getVertexFor(element);
      
      Edge2 selectedEdge = null;
      
      {
        // Both edge loops share selectedEdge and minAngle, so the closest edge wins whether it
        // comes in or goes out; in-edges are measured with reverse false and out-edges with
        // reverse true.
        for (Iterator it = graph.inEdges(v).iterator(); it.hasNext();)
        {
          Edge2 edge = (Edge2) it.next();
          
          Point2 np = getConnectorPoint(edge, false);
          double angle = Math.atan2(np.y - basePoint.y, np.x - basePoint.x);
          
          if (isAngleInRange(angle, direction))
          {
            if (allEdges)
            {
              selection.add(edge.getId());
              selectMade = true;
            }
            else
            {
              double dist = angleDistance(angle, direction);
              
              if (dist < minAngle)
              {
                selectedEdge = edge;
                minAngle = dist;
              }
            }
          }
        }
      }
      
      {
        for (Iterator it = graph.outEdges(v).iterator(); it.hasNext();)
        {
          Edge2 edge = (Edge2) it.next();
          
          Point2 np = getConnectorPoint(edge, true);
          double angle = Math.atan2(np.y - basePoint.y, np.x - basePoint.x);
          
          if (isAngleInRange(angle, direction))
          {
            if (allEdges)
            {
              selection.add(edge.getId());
              selectMade = true;
            }
            else
            {
              double dist = angleDistance(angle, direction);
              
              if (dist < minAngle)
              {
                selectedEdge = edge;
                minAngle = dist;
              }
            }
          }
        }
      }
      
      if (selectedEdge != null)
      {
        selection.add(selectedEdge.getId());
        selectMade = true;
        
        // The remembered box is a centre box of the chosen edge, so a later straight-line move
        // starts from its middle.
        selectedBox = makeCenterBox(selectedEdge.getId());
      }
    }
    else if (document.hasNode(element))
    {
      // For a node the candidates are its edge's source and target after filterConnector, measured
      // from the node's box centre to each vertex's shape centre; the chosen vertex's base
      // rectangle becomes the returned box.
      Edge2 edge = graph.edgeOf(element);
      Rect2 basePoint = getShapeBox(element);
      Point2 center = basePoint.getCenter();
      
      Vertex selectedVertex = null;
      
      {
      	Vertex v1 = graph.sourceOf(edge);
        v1 = filterConnector(v1);
        
        if (v1 != null)
        {
          AbstractShape connectorShape = view.getShape(v1.getId());
          final Rect2 connectorRect = connectorShape.getBaseRect();
          Point2 connectorPoint = connectorRect.getCenter();
          double angle = Math.atan2(connectorPoint.y - center.y, connectorPoint.x - center.x);
          
          if (isAngleInRange(angle, direction))
          {
            if (allEdges)
            {
              selection.add(v1.getId());
              selectMade = true;
            }
            else
            {
              double dist = angleDistance(angle, direction);
              
              if (dist < minAngle)
              {
                selectedVertex = v1;
                selectedBox = connectorRect;
                
                minAngle = dist;
              }
            }
          }
        }
        
      }
      
      {
      	Vertex v1 = graph.targetOf(edge);
        v1 = filterConnector(v1);
        
        if (v1 != null)
        {
          AbstractShape connectorShape = view.getShape(v1.getId());
          final Rect2 connectorRect = connectorShape.getBaseRect();
          Point2 connectorPoint = connectorRect.getCenter();
          double angle = Math.atan2(connectorPoint.y - center.y, connectorPoint.x - center.x);
          
          if (isAngleInRange(angle, direction))
          {
            if (allEdges)
            {
              selection.add(v1.getId());
              selectMade = true;
            }
            else
            {
              double dist = angleDistance(angle, direction);
              
              if (dist < minAngle)
              {
                selectedVertex = v1;
                selectedBox = connectorRect;
              }
            }
          }
        }
      }
      
      if (selectedVertex != null)
      {
        selection.add(selectedVertex.getId());
        selectMade = true;
      }
    }
    else if (document.hasGroup(element))
    {
      // For a group, edges entering or leaving it from outside are gathered, skipping those for
      // which isLinkPresent holds, and each is measured at getConnectorPoint(edge, true) from the
      // group's centre. An InvalidGraphException leaves selectMade as it was, so an early failure
      // leads to the fallback below.
      ArrayList possibleEdges = new ArrayList();
      
      AbstractShape shape = view.getShape(element);
      final Rect2 baseRect = shape.getBaseRect();
      Point2 basePoint = baseRect.getCenter();
      
      try
      {
        Vertex hv = graph.vertexOf(element);
        
        for (Iterator vit = graph.nestedVertices(hv).iterator(); vit.hasNext();)
        {
          Vertex vertex = (Vertex) vit.next();
          
          for (Iterator eit = graph.inEdges(vertex).iterator(); eit.hasNext();)
          {
            Edge2 possibleEdge = (Edge2) eit.next();
            
            if (document.isLinkPresent(possibleEdge.getId()))
            {
              continue;
            }
            
            Vertex v = graph.sourceOf(possibleEdge);

            if (!graph.isDescendantOf(v, hv))
            {
              possibleEdges.add(possibleEdge);
            }
          }
          
          for (Iterator eit = graph.outEdges(vertex).iterator(); eit.hasNext();)
          {
            Edge2 possibleEdge = (Edge2) eit.next();
            
            if (document.isLinkPresent(possibleEdge.getId()))
            {
              continue;
            }
            
            Vertex v = graph.targetOf(possibleEdge);

            if (!graph.isDescendantOf(v, hv))
            {
              possibleEdges.add(possibleEdge);
            }
          }
        }
        
        Edge2 selectedEdge = null;
        
        {
          for (Iterator eit = possibleEdges.iterator(); eit.hasNext();)
          {
            Edge2 possibleEdge = (Edge2) eit.next();
            
            Point2 np = getConnectorPoint(possibleEdge, true);
            double angle = Math.atan2(np.y - basePoint.y, np.x - basePoint.x);
            
            if (isAngleInRange(angle, direction))
            {
              if (allEdges)
              {
                selection.add(possibleEdge.getId());
                selectMade = true;
              }
              else
              {
                double dist = angleDistance(angle, direction);
                
                if (dist < minAngle)
                {
                  selectedEdge = possibleEdge;
                  minAngle = dist;
                }
              }
            }
          }
        }
        
        if (selectedEdge != null)
        {
          selection.add(selectedEdge.getId());
          selectMade = true;
          
          selectedBox = makeCenterBox(selectedEdge.getId());
        }
      }
      catch (InvalidGraphException e)
      {
      }
    }
    
    // nothing found by angle: fall back to a straight-line search
    if (!selectMade)
    {
      // Vertical directions borrow the sideways search by turning the frame a quarter: with the
      // field at 1, rotateBox maps (x, y) to (-y, x), so up (0, -1) becomes (1, 0) and search
      // direction 1, and down becomes direction 3.
      if (direction == 0 || direction == 2)
      {
        this.direction = 1;
        direction++;
      }
      
      Object[] neighbor = findNeighbor(direction, element, true);
      
      // Restores the field to 0, the value navigate sets for radial orientations before this
      // method can run.
      this.direction = (this.direction == 1) ? 0 : this.direction;
      
      if (neighbor == null)
        return null;

      ElementId neighborElement = (ElementId) neighbor[0];
      selection.add(neighborElement);
      
      selectedBox = (Rect2) neighbor[1];
    }
    
    return selectedBox;
  }

  /**
   * Widens the selection in radial layouts: each selected element stays selected and gains every
   * item whose angle fits the direction, or its straight-line neighbour when none does. Added
   * items are not expanded again, because the loop reads the document's selection, which is
   * replaced only at the end.
   */
  private void selectInDirection(int direction)
  {
    Set selection = new HashSet();
    
    pendingSelection = null;

    for (ElementId element : (Set<ElementId>) document.getImmutableSelection())
    {
      selection.add(element);
      findAngularNeighbor(direction, element, selection, true);
    }
    
    document.setSelection(selection);
    view.revealSelection(false);
  }
  
  /**
   * Single-step move in radial layouts. Several selected elements collapse through moveSelection;
   * one selected element moves to its best angular match, which is remembered with its box for the
   * next move, or the toolkit beeps when nothing is found.
   */
  private void navigateSingle(int direction)
  {
    if (document.getImmutableSelection().size() > 1)
    {
      moveSelection(direction);
    }
    else
    {      
      Set selection = new HashSet();

      Rect2 box = findAngularNeighbor(direction, (ElementId) document.getImmutableSelection().iterator().next(), selection, false);
      
      if (selection.size() == 0)
      {
        Toolkit.getDefaultToolkit().beep();
      }
      else
      {
        // With allEdges false each branch adds a single choice, so selection holds exactly one
        // item here.
        pendingSelection = (ElementId) selection.iterator().next();        
        pendingBounds = box;
        
        document.setSelection(selection);
        view.revealSelection(false);
      }
    }
  }

  /**
   * Entry point for an arrow key; does nothing with an empty selection. The key picks 0 to 3, any
   * other key counting as left, and selectNeighbors chooses between widening and moving the
   * selection.
   */
  public final void navigate(int keyCode, boolean selectNeighbors)
  {
    if (document.getImmutableSelection().isEmpty())
      return;
    
    // View, graph and a fresh bounds cache are fetched on every call, so cached boxes never
    // outlive one navigation and all helpers and the comparator can rely on them.
    this.view = document.getDocumentLayout();
    this.graph = document.getGraph();
    this.boundsCache = new HashMap();


    int direction = 0;
    
    switch (keyCode)
    {
    case KeyEvent.VK_UP:    direction = 0; break;
    case KeyEvent.VK_RIGHT: direction = 1; break;
    case KeyEvent.VK_DOWN:  direction = 2; break;

    default:
    case KeyEvent.VK_LEFT:  direction = 3; break;
    }

    // The orientation sets the quarter turn used by rotateBox and offsets the key direction by the
    // same count, so keys along the flow axis become 0 or 2 and keys across it 1 or 3. Example:
    // TOP_TO_BOTTOM turns up into 0 + 2 = 2, a backward step along the graph, and right into 3, a
    // sideways search.
    switch (document.getOrientation())
    {
      case TOP_TO_BOTTOM:
        this.direction = 2;
        direction += 2;
        break;
        
      case RIGHT_TO_LEFT:
        this.direction = 1;
        direction += 1;
        break;

      case BOTTOM_TO_TOP:
        this.direction = 0;
        break;

      case LEFT_TO_RIGHT:
        this.direction = 3;
        direction += 3;
        break;
      
      // Radial orientations use no rotation and no offset, passing the raw key direction to the
      // angle-based methods.
      case OUTER_TO_INNER:      
      case INNER_TO_OUTER:
        this.direction = 0;
  
        if (selectNeighbors)
          selectInDirection(direction);
        else
        	navigateSingle(direction);
  
        return;
    }
    
    // Wraps the offset direction into 0 to 3: left under LEFT_TO_RIGHT gives 3 + 3 = 6, which
    // becomes 2.
    int rotatedDirection = direction & 3;
    
    if (selectNeighbors)
    {
      selectNeighbors(rotatedDirection);
    }
    else
    {
      moveSelection(rotatedDirection);
    }
  }
  
  /**
   * Diagram panel of the current document, refreshed by navigate and used for shape lookups and
   * revealing the selection.
   */
  DiagramPanel view;
  
  /**
   * Orders edge candidates for moveSelection; it reads this navigator's rotation and bounds cache.
   */
  private Comparator comparator = new PositionComparator(this);

  
  private FLDocument	document;
	
  private LogicGraph graph;	
	
  /**
   * Element the last sideways or radial move landed on; findNeighbor checks it so the next move
   * from there starts at pendingBounds. Other selection changes clear it.
   */
  private ElementId pendingSelection;
  
  /**
   * Landing box belonging to pendingSelection, meaningful only while that field is set.
   */
  private Rect2 pendingBounds;
  
  /**
   * Quarter turns applied by rotateBox and findNeighbor: 0 none, 1 mapping (x, y) to (-y, x), 2 a
   * half turn, 3 the opposite quarter turn. Set by navigate; moveSelection and findAngularNeighbor
   * change it during their calls.
   */
  private int direction;
  
  /**
   * Cache of CachedBounds keyed by element id, replaced on each navigate call and filled lazily by
   * getShapeBox and getShapeArea.
   */
  private HashMap boundsCache;

  
  /**
   * Centre angle of each direction for angleDistance, indexed up, right, down, left, with up
   * negative to match the sectors of isAngleInRange.
   */
  private static final double[] quadrantAngles = {
    -Math.PI / 2, 0, Math.PI / 2, Math.PI
  };
}
