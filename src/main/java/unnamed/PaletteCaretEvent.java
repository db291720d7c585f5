package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.text.JTextComponent;

/**
 * A caret update whose dot and mark are read from the text component when asked. The palette is
 * not kept.
 */
final class PaletteCaretEvent extends CaretEvent
{
	private final JTextComponent textComponent;

	PaletteCaretEvent(Palette palette, JTextComponent textComponent)
	{
		// The text component, not the palette, is the event's source.
		super(textComponent);
		this.textComponent = textComponent;
	}

	@Override
	public final int getDot()
	{
		// The caret is read at call time, so a listener that reads the event late sees the caret
		// as it is then.
		return textComponent.getCaret().getDot();
	}

	@Override
	public final int getMark()
	{
		return textComponent.getCaret().getMark();
	}
}
