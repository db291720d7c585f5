package com.lorrerel.shape;

/**
 * Return values from the <code>LineShape.hitTest2()</code> method.
 *
 */
public enum HitPart
 {
  /**
   * The parts a hitTest2 call can report, in addition to NONE for a miss.
   */
  NONE, BODY, HEAD, TAIL
}
