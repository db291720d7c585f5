/*
 * Clipboard payload that offers only the handler's local-object flavor. Its data is a fixed marker
 * string; the selection itself is committed to the document in createTransferable and reinserted
 * later by document.paste().
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class LocalObjectTransferable implements Transferable
{
  private ObjectTransferHandler handler;

  LocalObjectTransferable(ObjectTransferHandler handler) { this.handler = handler; }

  public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { handler.localFlavor }; }

  public boolean isDataFlavorSupported(DataFlavor flavor) { return handler.localFlavor.equals(flavor); }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if(isDataFlavorSupported(flavor)) { return "SubGraph"; }

    throw new UnsupportedFlavorException(flavor);
  }
}
