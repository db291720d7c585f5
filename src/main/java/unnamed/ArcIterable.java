package unnamed;

/**
  * A sequence of Arc frames.
  */
 public final class ArcIterable extends LinkedNodeList {
   /**
    * Constructs an empty arc set.
    */
   public ArcIterable() {
   }

   /**
    * Constructs an arc set filled from the given cursor.
    */
   public ArcIterable(ArcCursorSource source) {
     // The list is filled from the cursor at construction, not kept linked to it.
     super(source);
   }

   /**
    * Creates and returns a new cursor over this list.
    */
   public final ArcCursorSource newCursor() {
     return new ArcCursor(this);
   }

   /**
    * Same as newCursor.
    */
   public final ArcCursorSource arcs() {
     return new ArcCursor(this);
   }

   /**
    * Extracts the first arc from this list.
    */
   public final Arc firstArc() {
     // This removes the arc from the list, so repeated calls drain it. Use newCursor to read
     // without consuming.
     return (Arc) pollFirst();
   }
 
   /**
    * Puts the arc at the front of this list, so that popArc returns it next.
    */
   public final void pushArc(final Arc arc) {
     addFirst(arc);
   }

   /**
    * Removes and returns the arc at the front of this list, the one pushed last.
    */
   public final Arc popArc() {
     return (Arc) pollFirst();
   }
 
   /**
    * Appends the arc.
    */
   public final void addEdge(final Arc arc) {
     addLast(arc);
   }
 }
