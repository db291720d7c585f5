package unnamed;

/**
  * Cursor object to enumerate Arc frames.
  */
 public interface ArcCursorSource extends TreeCursor, Cursor2 {
   /**
    * Returns current Arc of enumeration.
    */
   Arc getArc();
 }
