package unnamed;

/**
 * Thrown when content cannot be placed in a PDF document.
 */
public class PdfExportException extends Exception {

  /**
   * Without a message, getMessage returns null.
   */
  public PdfExportException() {
  }

  public PdfExportException(String message) {
    super(message);
  }
}
