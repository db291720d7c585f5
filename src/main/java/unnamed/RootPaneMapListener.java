package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

/**
 * Tracks the last text component per root pane, reported through property changes.
 */
final class RootPaneMapListener implements PropertyChangeListener {
    
    /**
     * Remembers a {@link JTextComponent} given as the new property value, keyed by its
     * root pane.
     */
    public final void propertyChange(PropertyChangeEvent e) {
    	Object newValue;
        if ((newValue = e.getNewValue()) instanceof JTextComponent) {
        	JTextComponent comp;
            comp = (JTextComponent) newValue;
            // One entry per root pane; a later component replaces the earlier one.
            UndoSupport.focusedComponents.put(comp.getRootPane(), comp);
        }
    }
}
