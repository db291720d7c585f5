package unnamed;

import com.lorrerel.ui.ActionMenuItem;

import javax.swing.Icon;

/**
 * Entry of an element inspector combo box: a domain header, a no-selection or multiple-selection
 * marker, or a group colour. The combo's renderer shows its text and icon.
 */
final class InspectorMenuItem extends ActionMenuItem
{
    InspectorMenuItem(ElementInspector owner, String text)
    {
        super(text, true);
    }

    InspectorMenuItem(ElementInspector owner, String text, Icon icon)
    {
        super(text, icon, true);
    }

    @Override
    public final String toString()
    {
        // Combo boxes fall back on toString for display and key selection, so this returns the
        // item's text.
        return getText();
    }
}
