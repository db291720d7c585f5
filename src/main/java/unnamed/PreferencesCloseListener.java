/*
 * Handles a request to close the preferences window. It first sends a synthetic focus-lost event
 * to the focused control, so that control can pick up a pending edit. It then asks the panel to
 * resolve unsaved changes. Only if that succeeds does it hide the window and sync the
 * application's preferences to the backing store.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;

import com.lorrerel.app.AbstractApplication;

final class PreferencesCloseListener extends WindowAdapter
{
    private PreferencesPanel owner;

    PreferencesCloseListener(PreferencesPanel preferencesPanel)
    {
        owner = preferencesPanel;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Let the focused control see a focus-lost event before the changes are checked.
        Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        // Skipped when no permanent focus owner exists when the window closes.
        if (component != null)
        {
            FocusEvent fe = new FocusEvent(component, FocusEvent.FOCUS_LOST, false, null);
            component.dispatchEvent(fe);
        }
        // A cancelled prompt leaves the window open, because DO_NOTHING_ON_CLOSE stops Swing from
        // hiding it.
        if (owner.confirmSaveChanges())
        {
            owner.frame.setVisible(false);
            try
            {
                AbstractApplication.getInstance().getPreferences().sync();
            }
            catch (BackingStoreException backingStoreException) { }
        }
    }

    @Override
    public final void windowClosed(WindowEvent e)
    {
        // Detaches the listener once the frame has been disposed.
        owner.frame.removeWindowListener(this);
    }
}
