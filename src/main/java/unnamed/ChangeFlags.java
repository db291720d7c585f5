package unnamed;

/**
 * Manages whether a height or width have changed. Provides helper methods for convenience and
 * readability.
 */
public final class ChangeFlags {
  private boolean widthChanged;
  private boolean heightChanged;

  public final boolean isChanged() {
    return widthChanged || heightChanged;
  }

  /**
   * The argument is ignored, so a flag can only be turned on and stays on for the life of the
   * object.
   */
  public final void setWidthChanged(final boolean changed) {
    widthChanged = true;
  }

  public final boolean isWidthChanged() {
    return widthChanged;
  }

  /**
   * Like setWidthChanged, this always sets the flag to true whatever value is passed.
   */
  public final void setHeightChanged(final boolean changed) {
    heightChanged = true;
  }

  public final boolean isHeightChanged() {
    return heightChanged;
  }
}
