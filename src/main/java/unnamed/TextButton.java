/*
 * Button labelled with the prefix, a colon and the caption, drawn by a RotatableButtonUI turned
 * 270 degrees. It has 6-pixel left and right insets and keeps its own selected flag apart from the
 * button model.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

final class TextButton extends JButton
{
	private Insets margins;
	private String prefix;
	private boolean selected;
	
	TextButton(String caption, Icon icon, String prefix)
    {
        // Prefix "Find" and caption "All" give the label "Find: All"; RotatableButtonUI underlines
        // the prefix part.
        super(prefix + ": " + caption, icon);
        this.prefix = prefix;
        setUI(new RotatableButtonUI(270));
    }

	public final String getPrefix()
    {
        return prefix;
    }
	
    @Override
    public final Insets getInsets()
    {
        // Computed on the first call from the insets in effect then, and cached. Top and bottom
        // are kept, and left and right become 6.
        if (margins == null) {
            Insets delta = super.getInsets();
            int TEXT_BUTTON_HORIZ_MARGIN = 6;
            margins = new Insets(delta.top, TEXT_BUTTON_HORIZ_MARGIN, delta.bottom, TEXT_BUTTON_HORIZ_MARGIN);
        }
        return margins;
    }
    
    @Override
    public final Insets getInsets(Insets insets)
    {
        Insets localInsets = getInsets();
        // With null the cached object itself is returned, so changing it changes this button's
        // insets.
        if (insets == null)
            return localInsets;
        insets.set(localInsets.top, localInsets.left, localInsets.bottom, localInsets.right);
        return insets;
    }
    
    @Override
    public final void setSelected(boolean b)
    {
        // Stored without firing events or repainting; RotatableButtonUI reads it to decide on the
        // gradient fill.
        selected = b;
    }

    @Override
    public final boolean isSelected()
    {
        return selected;
    }
}
