/*
 * Makes a text preference control reload whenever its field loses focus, including the synthetic
 * focus loss sent when the window closes.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TextFocusListener extends FocusAdapter
{
    private TextPreferenceControl owner;

    TextFocusListener(TextPreferenceControl control)
    {
        owner = control;
    }

    @Override
    public final void focusLost(FocusEvent e)
    {
        owner.reload();
    }
}
