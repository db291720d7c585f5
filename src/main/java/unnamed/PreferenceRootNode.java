/*
 * Hidden tree root grouping the top-level pages, with no page component of its own.
 */
package unnamed;

import java.util.Collection;

import javax.swing.JComponent;

final class PreferenceRootNode extends GroupNode
{
    PreferenceRootNode(PreferencesPanel panel, String title, Collection pages)
    {
        super(title, pages);
    }

    @Override
    public final JComponent getComponent()
    {
        return null;
    }
}
