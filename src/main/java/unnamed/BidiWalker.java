/*
 * Walks the arcs of one Node2 as a single sequence: first its incoming arcs from firstIn through
 * the nextIn links, then its outgoing arcs from firstOut through the nextOut links. The forward
 * flag records which of the two lists node is in, so moveNext and movePrev know which links to
 * follow and when to cross to the other list. Moving backwards mirrors this, from lastOut back to
 * lastIn.
 */
package unnamed;

class BidiWalker implements ArcCursorSource {
  public void moveNext()
    {
      if (!forward) {
        // When the incoming list runs out, the walk continues at the first outgoing arc. If there
        // are no outgoing arcs, node stays null and hasCurrent turns false.
        if ((node=node.nextIn) == null) {
          node=tree.firstOut;
          forward=true;
        }
      }
      else {
        node=node.nextOut;
      }
    }

  public void movePrev()
    {
      if (forward) {
        // Stepping back before the first outgoing arc lands on the last incoming arc.
        if ((node=node.prevOut) == null) {
          node=tree.lastIn;
          forward=false;
        }
      }
      else {
        node=node.prevIn;
      }
    }

  public void moveFirst()
    {
      if ((node=tree.firstIn) == null) {
        node=tree.firstOut;
        forward=true;
      }
      else {
        forward=false;
      }
    }

  public void moveLast()
    {
      if ((node=tree.lastOut) == null) {
        node=tree.lastIn;
        forward=false;
      }
      else {
        forward=true;
      }
    }

  public boolean hasCurrent()
    {
      return (node != null);
    }

  public Object current() { return node; }

  Arc node;

  // true while walking the outgoing list, false while walking the incoming one
  private boolean forward;

  private final Node2 tree;

  BidiWalker(Node2 tree)
    {
      this.tree = tree;
      moveFirst();
    }
  
  public final Arc getArc() { return node; }
  
}
