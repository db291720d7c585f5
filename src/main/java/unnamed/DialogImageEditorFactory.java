/*
 * Editor factory that SymbolTable gives to its symbol generators. Each createEditor call opens a
 * new DialogImageEditor for the source it receives.
 */
package unnamed;

import com.lorrerel.graphics.Drawable;
import com.lorrerel.symbol.editor.AbstractImageEditor;
import com.lorrerel.symbol.editor.ImageEditorFactory;

final
class DialogImageEditorFactory
implements ImageEditorFactory
{
  @Override
  public
  final
  AbstractImageEditor
  createEditor(Object sourceObject, Drawable sourceDrawable)
  {
    return new DialogImageEditor(sourceObject, sourceDrawable);
  }
}
