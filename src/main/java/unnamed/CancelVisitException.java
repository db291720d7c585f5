/*
 * Because it extends PdfExportException, the accept methods that catch that type also return false
 * for this one.
 */
package unnamed;

public final
class CancelVisitException
extends PdfExportException
{
  CancelVisitException() {}


  public CancelVisitException(String message)
  {
    super(message);
  }
}
