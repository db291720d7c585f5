package unnamed;

/**
 * Receives the start of every page that a {@link PdfWriter} begins.
 */
public abstract class PdfPageStartListener {

  /**
   * Called when a new page starts, before anything else is placed on it.
   */
  public abstract void drawPageHeader(PdfWriter writer, PdfPage page) throws CloneNotSupportedException;
}
