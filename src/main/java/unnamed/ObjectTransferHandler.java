/*
 * Connects the diagram panel to Swing copy, cut and paste through a JVM-local flavor. On export,
 * exportToClipboard records the effective action, and createTransferable then commits the
 * document's multi-selection and returns a marker transferable. On import, any transferable that
 * yields data for the local flavor makes the document paste. The clipboard carries only the
 * marker, so the transfer depends on the document's own commit and paste.
 */
package unnamed;

import com.lannetia.app.FLDocument;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class ObjectTransferHandler extends TransferHandler
{
  DataFlavor localFlavor;

  /**
   * The class parameter names LocalObjectTransferable, which makes that type the flavor's
   * representation class.
   */
  private String flavorMimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=" + LocalObjectTransferable.class.getName();

  private int sourceAction;

  private DiagramPanel view;

  public ObjectTransferHandler(DiagramPanel view)
  {
    this.view = view;

    try
    {
      localFlavor = new DataFlavor(this.flavorMimeType);
    }
    catch(ClassNotFoundException exception)
    {
      exception.printStackTrace();
    }
  }

  protected final void exportDone(JComponent component, Transferable transferable, int action)
  {

  }

  @Override
  public final void exportToClipboard(JComponent component, Clipboard clipboard, int action)
  {
    // This must be stored before the super call, because that call invokes createTransferable,
    // which reads sourceAction. Since getSourceActions is COPY_OR_MOVE, the stored value equals
    // action when action is COPY or MOVE.
    this.sourceAction = (getSourceActions(component) & action);
    super.exportToClipboard(component, clipboard, action);
  }

  public final boolean importData(JComponent component, Transferable transferable)
  {
    try
    {
      // Any exception from getTransferData, including an unsupported flavor, goes to the catch
      // below and skips the paste.
      if(transferable.getTransferData(localFlavor) != null)
      {
        FLDocument document = this.view.document;
        document.paste();
      }
    }
    catch(Exception exception)
    {
      System.err.println("Data transfer failed.");
      exception.printStackTrace();
    }

    return false;
  }

  public final boolean canImport(JComponent component, DataFlavor[] flavors)
  {
    boolean supported = false;

    for(DataFlavor flavor : flavors)
    {
      if(flavor.equals(localFlavor))
      {
        supported = true;
        break;
      }
    }

    return supported;
  }

  public final int getSourceActions(JComponent component) { return COPY_OR_MOVE; }

  protected final Transferable createTransferable(JComponent component)
  {
    FLDocument document = this.view.document;
    // A cut (MOVE) copies the selection with removal.
    document.commitMultiSelect(this.sourceAction == MOVE);

    return new LocalObjectTransferable(this);
  }
}
