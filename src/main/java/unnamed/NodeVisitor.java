package unnamed;

/**
 * Receives the nodes of a styled text tree; a visit may stop the walk with a PdfExportException.
 */
public interface NodeVisitor
{
  /**
   * One overload per node kind; the argument's static type picks which one runs.
   */
  boolean visit(BoxNode node) throws PdfExportException;

  boolean visit(Selector selector) throws PdfExportException;

  boolean visit(PdfElement element) throws PdfExportException;
}
