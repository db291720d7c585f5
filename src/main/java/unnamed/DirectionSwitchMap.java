/*
 * Assigns a fixed case number to each listed Orientation constant at class load, so a switch on
 * orientation can look the number up by ordinal.
 */
package unnamed;

/**
 * Maps Orientation constants to switch case numbers 1 to 6; a missing constant leaves its slot 0.
 */
final class DirectionSwitchMap {
  /**
   * Each assignment below is guarded on its own, so if one constant cannot be resolved the others
   * are still filled.
   */
  static final int[] TABLE = new int[Orientation.values().length];

  static  {
    try {
      TABLE[Orientation.LEFT_TO_RIGHT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
      ;
    }

    try {
      TABLE[Orientation.INNER_TO_OUTER.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
      ;
    }

    try {
      TABLE[Orientation.OUTER_TO_INNER.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
      ;
    }

    try {
      TABLE[Orientation.BOTTOM_TO_TOP.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
      ;
    }

    try {
      TABLE[Orientation.RIGHT_TO_LEFT.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
      ;
    }

    try {
      TABLE[Orientation.TOP_TO_BOTTOM.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
      ;
    }

  }
}
