package unnamed;

/**
  * Cursor object to enumerate Arc frames.
  */
 public interface ArcCursorSource extends Cursor2, EdgeCursor, ArcIterator, ArcWalker {
   /**
    * Returns current Arc of enumeration.
    */
   Arc getArc();

   default Arc arc() { return getArc(); }
   default Arc edge() { return getArc(); }
 }
