/*
 * Turns tooltips off through the shared ToolTipManager while a popup menu is showing and back on
 * as it hides; this affects tooltips for every component.
 */
package unnamed;

import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class TooltipPopupSuppressor implements PopupMenuListener {
	
	@Override
	public final void popupMenuCanceled(PopupMenuEvent e) {}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) { 
		ToolTipManager.sharedInstance().setEnabled(true); 
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		ToolTipManager.sharedInstance().setEnabled(false);
	}

}
