/*
 * When its domain tree gains focus permanently, refreshes the edit menu's enabled state for that
 * tree; temporary focus changes leave the menu alone.
 */
package unnamed;

import com.lorrerel.app.EditMenu;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusSelectListener extends FocusAdapter
{
    private DomainTree owner;

    FocusSelectListener(DomainTree owner)
    {
        this.owner = owner;
    }

    public final void focusGained(FocusEvent evt)
    {
        if (!evt.isTemporary())
            EditMenu.updateEnabled(owner);
    }
}
