/*
 * Image editor that opens an ImageViewerPanel for the source object and drawable as soon as it is
 * constructed, with every createAllOptions flag true. Its bounds are whatever that panel currently
 * has selected.
 */
package unnamed;

import com.lorrerel.graphics.Drawable;
import com.lorrerel.symbol.editor.AbstractImageEditor;
import com.lorrerel.ui.ImageViewerPanel;

import java.awt.Rectangle;

final
class DialogImageEditor
implements AbstractImageEditor
{
  private ImageViewerPanel delegate;

  public DialogImageEditor(Object sourceObject, Drawable sourceDrawable)
  {
    this.delegate = ImageViewerPanel.show
    (
      sourceObject,
      sourceDrawable,
      ImageViewerPanel.createAllOptions(true, true, true, true, true),
      true
    );
  }


  @Override
  public
  final
  Rectangle
  getBounds()
  {
    return this.delegate.getSelection();
  }
}
