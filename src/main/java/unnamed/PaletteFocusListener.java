/*
 * Responds only to permanent focus changes. For a JTextPane, gaining focus attaches the menu
 * target and the pending document listeners, and losing focus updates the menu listener and
 * removes those listeners. Any permanent focus loss also writes dirty text to the current element,
 * unless focus moves to a component marked BLOCK_FOCUS_IN_TOOLBAR. Temporary focus changes are
 * ignored entirely.
 */
package unnamed;

import com.lorrerel.app.RichTextUtils;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;

final class PaletteFocusListener implements FocusListener
{
	private Palette palette;

	PaletteFocusListener(Palette palette)
	{
		this.palette = palette;
	}

	@Override
	public final void focusGained(FocusEvent evt)
	{
		if (!evt.isTemporary())
		{
			if (palette.textComponent instanceof JTextPane)	// Not for text fields
			{
				RichTextUtils.attachMenuTarget(palette.menuListener, palette.document.getView().getMainWindow());

				// Each recorded listener is added on every gain and removed again on the matching
				// loss, so it stays attached only while the pane has focus.
				Iterator iter = palette.pendingListeners.iterator();
				while (iter.hasNext())
				{
					DocumentListener documentListener = (DocumentListener)iter.next();
					palette.textComponent.getDocument().addDocumentListener(documentListener);
				}
			}
		}
	}

	@Override
	public final void focusLost(FocusEvent evt)
	{
		if (!evt.isTemporary())
		{
			if (palette.textComponent instanceof JTextPane)	// Not for text fields
			{
				RichTextUtils.updateMenuListener(palette.menuListener);

				Iterator iter = palette.pendingListeners.iterator();
				while (iter.hasNext())
				{
					DocumentListener documentListener = (DocumentListener)iter.next();
					palette.textComponent.getDocument().removeDocumentListener(documentListener);
				}
			}
			
			boolean ignore = false;
			Component oppositeComponent = evt.getOppositeComponent();
			if (oppositeComponent instanceof JComponent)
			{
				JComponent oc = (JComponent)oppositeComponent;
				// Only the Boolean.TRUE instance marks the opposite component, because this is an
				// identity comparison. When it matches, focus moving there keeps the edits pending
				// instead of committing them.
				if (oc.getClientProperty("BLOCK_FOCUS_IN_TOOLBAR") == Boolean.TRUE)
					ignore = true;
			}
			if(!ignore)
			{
				// With no selected element there is nothing to write, so the pending text is left
				// as it is.
				if (palette.elementId != null && palette.dirty)
				{
					palette.textAccessor.setText(palette.document, palette.textComponent.getText(), palette.elementId);
					// The pending edits are committed, so the palette is no longer dirty.
					palette.dirty = false;
				}
			}
		}
	}
}
